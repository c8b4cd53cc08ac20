package app.build.video.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorlero.commonlib.utils.storage.StorageUtil;

import app.http.HttpManager;
import app.http.ResponseCallback;

import java.io.File;

/**
 * Saves videos into the system movies folder so they can be played offline. A video is stored
 * under the last segment of its URL, so the same URL always maps to the same local file.
 */
public class VideoCache {

    public Context context;

    public VideoCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The file name for a video URL: its last path segment, or the URL's hash plus ".mp4" when it
     * has none.
     */
    private String buildFileName(String url) {
        String name = null;
        try {
            name = Uri.parse(url).getLastPathSegment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            name = Integer.toHexString(String.valueOf(url).hashCode()) + ".mp4";
        }
        return name;
    }

    /**
     * @return where the video of url is (or will be) saved; the file may not exist yet
     */
    public String getCachePath(String url) {
        return StorageUtil.getVideoFile(buildFileName(url)).getAbsolutePath();
    }

    /**
     * Downloads url to getCachePath(url) in the background. When the file is saved it is announced
     * to the media scanner so it appears in the gallery.
     */
    public void download(String url) {
        File target = new File(getCachePath(url));
        HttpManager.getInstance(context).downloadFile(0, url, target.getParent(), target.getName(),
                new ResponseCallback() {
                    @Override
                    public void onError(int requestCode, String msg, Throwable e) {
                    }

                    @Override
                    public void onSuccess(int requestCode, File file, Object tag) {
                        if (file != null) {
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                    }

                    @Override
                    public void onNoNetwork(int requestCode) {
                    }

                    @Override
                    public void onStart(int requestCode, String url) {
                    }

                    @Override
                    public void onFinish(int requestCode) {
                    }

                    @Override
                    public void onProgress(int requestCode, long current, long total) {
                    }
                }, null);
    }
}
