/*
 * Resolves the app's storage paths for cache, download, image and video files, and builds video
 * file handles. Every cache-based path comes from getCachePath, which prefers the external cache
 * directory and falls back to internal cache. Questions about SDK-managed storage (validity, read
 * and write paths, directory by type, readiness and free space) are forwarded to the
 * ExternalStorage singleton, which init configures with a context and root path.
 */
package com.dorlero.commonlib.utils.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 目录存储管理工具类
 */
public class StorageUtil {
    /**
     * K and M are binary units, so THRESHOLD_WARNING_SPACE is 100 * 1024 * 1024 = 104,857,600
     * bytes and THRESHOLD_MIN_SPACE is 20,971,520 bytes.
     */
    public final static long K = 1024;
    public final static long M = 1024 * K;
    /**存储阈值，单位Byte*/
    public final static long THRESHOLD_WARNING_SPACE = 100 * M;
    /**存储阈值，单位Byte*/
    public final static long THRESHOLD_MIN_SPACE = 20 * M;


    /**
     * 检查外部存储目录是否有效
     */
    public static void checkValid() {
        ExternalStorage.getInstance().checkStorageValid();
    }


    /**
     * 性质：普通缓存
     * 生命周期：App安装期间
     *
     * @param context context
     * @return absolutePath 结尾没/
     */
    public static String getCachePath(Context context) {
        // Starting at null means that a missing external cache dir, or an IOException while
        // canonicalising it, both leave the value empty and trigger the internal fallback below.
        String cachePath = null;
        try {
            if ( context.getExternalCacheDir() != null ) {
                // The canonical form resolves "." and ".." segments and symbolic links, and has no
                // trailing separator, so callers can append "/name" directly.
                cachePath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty treats both null and "" as empty.
        if ( TextUtils.isEmpty(cachePath) ) {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 获取download路径
     * @param context app上下文
     * @return 下载文件路径
     */
    public static String getDownloadPath(Context context) {
        // Only builds the string, for example "<cache>/download"; the directory is not created
        // here.
        return getCachePath(context) + "/download";
    }

    /**
     * 获取图片缓存路径
     */
    public static String getImageCachePath(Context context) {
        return getCachePath(context) + "/image";
    }

    /**
     * 系统默认图片路径获取
     */
    public static String getSystemImagePath() {
        // This is the shared public Pictures directory, not an app-specific one, and it is not
        // created by this call.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return dir.getAbsolutePath();
    }

    /**
     * 系统默认视频路径获取
     */
    public static String getSystemVideoPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        return dir.getAbsolutePath();
    }

    /**
     * Ensures the public Movies directory exists, then returns a file named from the current time;
     * the file itself is not created.
     */
    public static File getVideoFile() {
        String path = getSystemVideoPath();
        File dest = new File(path);
        if (!dest.exists()) {
            // mkdir creates only the last path segment and its boolean result is ignored.
            dest.mkdir();
        }
        // Pattern gives an 8-digit date, "_" and a 6-digit time, so the name is "zhb_" plus 15
        // characters plus ".mp4", and two calls within the same second return the same File.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String date = dateFormat.format(new Date());
        return new File(path, "zhb_" + date + ".mp4");

    }

    /**
     * The given name is appended as-is under the Movies directory and may contain a relative
     * subpath.
     */
    public static File getVideoFile(String name) {
        String path = getSystemVideoPath();
        File dest = new File(path);
        if (!dest.exists()) {
            dest.mkdir();
        }
        return new File(path, name);
    }

    /**
     * 获取视频缓存路径
     */
    public static String getVideoCachePath(Context context) {
        return getCachePath(context) + "/video";
    }

    /**
     * Same naming as getVideoFile, but under "<cache>/video", whose folder mkdir creates if it is
     * missing.
     */
    public static File getVideoCacheFile(Context context) {
        String path = getVideoCachePath(context);
        File dest = new File(path);
        if (!dest.exists()) {
            dest.mkdir();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String date = dateFormat.format(new Date());
        return new File(path, "zhb_" + date + ".mp4");

    }

    public static File getVideoCacheFile(Context context, String name) {
        String path = getVideoCachePath(context);
        File dest = new File(path);
        if (!dest.exists()) {
            dest.mkdir();
        }
        return new File(path, name);
    }

    /**
     * Checks only the string suffix, case-insensitively: "CLIP.MP4" and "a.3gp" match, "a.mp4.tmp"
     * does not.
     */
    public static boolean isVideoFile(String file) {
        return file.toLowerCase().endsWith(".3gp") || file.toLowerCase().endsWith(".mp4");
    }

    /**
     * 获取指定路径，用于文件读取
     * @param fileName 文件名，可携带相对路径
     * @param storageType 写文件类型, sdk内外存储
     */
    public static String getReadPath(final String fileName,final StorageType storageType) {
        return ExternalStorage.getInstance().getReadPath(fileName, storageType);
    }

    /**
     * 获取指定路径，用于文件写入
     * @param context
     * @param fileName 文件名，可携带相对路径
     * @param storageType
     */
    public static String getWritePath(final Context context, final String fileName,
                                      final StorageType storageType) {
        return getWritePath(context, fileName, storageType, true);
    }

    public static String getWritePath(final Context context, final String fileName,
                                      final StorageType storageType, boolean withCheckStorage) {
        // A null or empty path from ExternalStorage is returned as null, and no directory work is
        // done.
        String writePath = ExternalStorage.getInstance().getWritePath(fileName, storageType);
        if ( TextUtils.isEmpty(writePath) ) {
            return null;
        }
        File file = new File(writePath);
        // getParentFile is null when the path has no separator, so nothing is created in that
        // case.
        File parent = file.getParentFile();

        if ( parent != null && !parent.exists() ) {
            // mkdirs creates the whole missing chain, so callers can open the returned path for
            // writing directly.
            parent.mkdirs();
        }
        return  writePath;

    }

    public static String getWritePath(final String fileName, final StorageType storageType) {
        // Passes a null context and false for the storage-check flag.
        return getWritePath(null, fileName, storageType, false);
    }


    /**
     * 获取指定存储类型对应的目录路径
     * @param type 存储类型
     */
    public static String getDirectoryByDirType(final StorageType type) {
        return ExternalStorage.getInstance().getDirectoryByDirType(type);

    }

    /**
     * 当前类型的存储是否有满足最小存储空间
     * 注意：
     *     1、isExternalStorageExist()为true
     *     2、当前可用存储大小不小于 {@link StorageType#getStorageMinSize()}
     *
     * @param context
     * @param type
     */
    public static boolean hasEnoughSpaceForWrite(Context context, StorageType type,boolean skipCheckValide) {
        // Not-ready storage returns false before the free size is queried.
        if (!ExternalStorage.getInstance().isSdkStorageReady()) {
            return false;
        }
        // The comparison is inclusive: free bytes exactly equal to the type's minimum count as
        // enough.
        return ExternalStorage.getInstance().getAvailableExternalSize() >= type.getStorageMinSize();
    }

    /**
     * 是否有外存的存储
     * @return {@code true} sdk管理的外存可写，否则false
     */
    public static boolean isExternalStorageExist() {
        return ExternalStorage.getInstance().isSdkStorageReady();
    }

    public static void init(Context context, String externalStorageRootPath) {
        ExternalStorage.getInstance().init(context, externalStorageRootPath);
    }

}
