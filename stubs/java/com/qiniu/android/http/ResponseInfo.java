/* Stand-in for the Qiniu upload SDK's ResponseInfo (not served by any registry): the outcome of
 * one UploadManager.syncPut. */
package com.qiniu.android.http;

public final class ResponseInfo {

    /** Why the upload failed, or null when it succeeded. */
    public final String error;
    private final String key;

    public ResponseInfo(String key, String error) {
        this.key = key;
        this.error = error;
    }

    public boolean isOK() {
        return error == null;
    }

    @Override
    public String toString() {
        return isOK() ? "{ResponseInfo ok, key:" + key + "}" : "{ResponseInfo error:" + error + ", key:" + key + "}";
    }
}
