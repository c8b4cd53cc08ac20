package com.selraria.nongxin.cn.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorlero.commonlib.utils.storage.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bitmap file helpers.
 */
public class BitmapUtil {

    /** JPEG quality used by saveBitmap. */
    public static final int JPEG_QUALITY = 90;

    /**
     * Writes the bitmap as a JPEG with a new random name, for example a video's first frame
     * before it is uploaded as the thumbnail, into the app's image cache folder. Returns the
     * file's path, or "" when the bitmap is null or cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return "";
        }
        File dir = new File(StorageUtil.getImageCachePath(context));
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, UUID.randomUUID().toString().replace("-", "") + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                out.close();
                out = null;
                file.delete();
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
