/*
 * Receives the events of a download started by HttpManager.downloadFile: onStart, onProgress as
 * bytes arrive, then onSuccess with the File or onError, and onFinish last; when offline, only
 * onNoNetwork and onFinish are sent.
 */
package app.http;

import java.io.File;

public interface ResponseCallback {
    void onError(int requestCode, String msg, Throwable e);

    void onSuccess(int requestCode, File file, Object tag);

    void onNoNetwork(int requestCode);

    void onStart(int requestCode, String url);

    void onFinish(int requestCode);

    void onProgress(int requestCode, long current, long total);
}
