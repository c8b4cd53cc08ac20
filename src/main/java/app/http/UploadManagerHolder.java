/*
 * Holds one shared UploadManager, created when the class loads and returned by getInstance.
 */
package app.http;

import com.qiniu.android.storage.UploadManager;

public class UploadManagerHolder {

    public static UploadManager instance = new UploadManager();

    public static UploadManager getInstance() {
        return instance;
    }


}
