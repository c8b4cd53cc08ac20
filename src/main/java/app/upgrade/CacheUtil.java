package app.upgrade;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's cache directories: the internal cache dir and, while external
 * storage is mounted, the external cache dir.
 */
public class CacheUtil {

    /**
     * Total size of both cache directories as text, e.g. "0K", "512.0K", "12.35M" or "1.2G".
     * Walks the directories, so call it off the UI thread.
     */
    public static String getCacheSize(Context context) {
        long size = getDirSize(context.getCacheDir());
        if (isExternalMounted()) {
            size += getDirSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * Deletes the contents of both cache directories; the directories themselves stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        if (isExternalMounted()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getDirSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        if (bytes <= 0) return "0K";
        DecimalFormat format = new DecimalFormat("#.##");
        double kb = bytes / 1024.0;
        if (kb < 1024) return format.format(kb) + "K";
        double mb = kb / 1024.0;
        if (mb < 1024) return format.format(mb) + "M";
        return format.format(mb / 1024.0) + "G";
    }
}
