package app.job.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dorlero.commonlib.utils.storage.StorageUtil;

import app.http.HttpManager;
import app.http.ResponseCallback;

import java.io.File;

/**
 * Downloads resume attachments into the app's download cache. Each file is kept per user, resume
 * and attachment name, so an attachment already downloaded can be opened without downloading it
 * again.
 */
public class AttachmentLogic {

    private AttachmentLogic() {
    }

    /**
     * The folder for one user's attachment of one resume, for example
     * ".../cache/download/resume/&lt;user&gt;/&lt;resumeId&gt;".
     */
    private static String buildDir(Context context, String user, String resumeId) {
        return StorageUtil.getDownloadPath(context) + File.separator + "resume" + File.separator
                + user + File.separator + resumeId;
    }

    /**
     * A missing attachment name is stored as "attach".
     */
    private static String buildFileName(String attachName) {
        return TextUtils.isEmpty(attachName) ? "attach" : attachName;
    }

    /**
     * @return where the attachment is (or will be) stored locally
     */
    public static String getLocalPath(Context context, String user, String resumeId, String attachName) {
        return buildDir(context, user, resumeId) + File.separator + buildFileName(attachName);
    }

    /**
     * Downloads url to getLocalPath(context, user, resumeId, attachName). callback receives the
     * HttpManager.downloadFile events under requestCode.
     */
    public static void download(Context context, int requestCode, String user, String resumeId, String attachName,
                                String url, ResponseCallback callback) {
        HttpManager.getInstance(context).downloadFile(requestCode, url, buildDir(context, user, resumeId),
                buildFileName(attachName), callback, null);
    }
}
