/*
 * Small file helpers for media: deleting a path, copying one file to another through NIO channels,
 * and building output paths for recorded video under the cache directory that StorageUtil gives.
 * The methods share no state; copyFile reports failure by returning null rather than throwing, and
 * createVideoPath only builds a name without creating the file.
 */
package app.media.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorlero.commonlib.utils.storage.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    public static void deleteFile(String path) {
        // An empty or null path is ignored, and the result of delete is discarded, so a failed
        // delete goes unnoticed.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    //用过NIO进行文件的复制
    public static String copyFile(@NonNull String srcFilepath, @NonNull String dstFilePath) {
        // Paths that are equal ignoring case count as the same file, so nothing is copied and the
        // source path is returned as if the copy succeeded.
        if (srcFilepath.equalsIgnoreCase(dstFilePath)) {
            return srcFilepath;
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(new File(srcFilepath)).getChannel();
            outChannel = new FileOutputStream(new File(dstFilePath)).getChannel();
            long size = inChannel.size();
            long position = 0;
            long count;
            // transferTo may move fewer bytes than asked, so the loop continues from the new
            // position; it also stops when a call moves 0 bytes, which the check below turns into
            // a null result.
            while (position < size && (count = inChannel.transferTo(position, size - position, outChannel)) > 0) {
                position += count;
            }
            if (position < size) {
                throw new IOException("Incomplete copy");
            }
            inChannel.close();
            return dstFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String createVideoPath(Context context) {
        String fileName = "";
        String dirPath = StorageUtil.getVideoCachePath(context);
        File path = new File(dirPath);
        if (!path.exists()) {
            path.mkdir();
        }
        // Names have one-second resolution, so two calls within the same second return the same
        // path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String time = dateFormat.format(new Date());
        fileName += "zhb" + time + ".mp4";
        File file = new File(dirPath, fileName);
        return file.getPath();
    }


    public static String defaultVideoPath() {
        return StorageUtil.getVideoFile().getAbsolutePath();
    }
}
