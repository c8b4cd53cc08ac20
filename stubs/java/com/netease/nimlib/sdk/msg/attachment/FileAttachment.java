/* Stand-in for the NIM SDK's FileAttachment (not served by any registry): a file kept on this
 * device (there is no server to download from). */
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String fileName;
    protected String extension;

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getExtension() {
        return extension;
    }
}
