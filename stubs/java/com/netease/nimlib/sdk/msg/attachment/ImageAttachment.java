/* Stand-in for the NIM SDK's ImageAttachment (not served by any registry). */
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    protected String thumbPath;

    public String getThumbPath() {
        return thumbPath;
    }
}
