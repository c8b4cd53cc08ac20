package com.dorlero.commonlib.utils.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * Holds the storage root chosen in init and resolves paths of each StorageType under it. Until
 * init has run there is no root: paths come back "" and the storage is not ready.
 */
public class ExternalStorage {

    private static ExternalStorage instance;

    /** Absolute root ending in "/", or null before init. */
    private String sdkStorageRoot;

    private ExternalStorage() {
    }

    public static synchronized ExternalStorage getInstance() {
        if (instance == null) {
            instance = new ExternalStorage();
        }
        return instance;
    }

    /**
     * Uses rootPath as the root when it is given and can be created. Otherwise the app's own
     * external files folder is used, or its internal files folder when there is no external one.
     * The sub folders of every StorageType are created.
     */
    public synchronized void init(Context context, String rootPath) {
        sdkStorageRoot = null;
        if (!TextUtils.isEmpty(rootPath)) {
            File dir = new File(rootPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.isDirectory()) {
                sdkStorageRoot = withSlash(dir.getAbsolutePath());
            }
        }
        if (sdkStorageRoot == null && context != null) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            sdkStorageRoot = withSlash(dir.getAbsolutePath());
        }
        createSubFolders();
    }

    private static String withSlash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    private void createSubFolders() {
        if (sdkStorageRoot == null) {
            return;
        }
        for (StorageType type : StorageType.values()) {
            File dir = new File(sdkStorageRoot + type.getStoragePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Creates again any folder that was deleted since init, for example by a cleaner app.
     */
    public synchronized void checkStorageValid() {
        createSubFolders();
    }

    /**
     * The folder of the type, ending in "/", or "" before init.
     */
    public String getDirectoryByDirType(StorageType type) {
        if (sdkStorageRoot == null || type == null) {
            return "";
        }
        return sdkStorageRoot + type.getStoragePath();
    }

    /**
     * Path of an existing file of this name under the type's folder, or "" when there is none.
     */
    public String getReadPath(String fileName, StorageType type) {
        if (TextUtils.isEmpty(fileName) || sdkStorageRoot == null) {
            return "";
        }
        String path = getDirectoryByDirType(type) + fileName;
        return new File(path).exists() ? path : "";
    }

    /**
     * Path to write a file of this name under the type's folder, or "" before init or for an
     * empty name. Nothing is created here.
     */
    public String getWritePath(String fileName, StorageType type) {
        if (TextUtils.isEmpty(fileName) || sdkStorageRoot == null) {
            return "";
        }
        return getDirectoryByDirType(type) + fileName;
    }

    /**
     * True when there is a root that can be written. A root on external storage also needs that
     * storage to be mounted.
     */
    public boolean isSdkStorageReady() {
        if (sdkStorageRoot == null) {
            return false;
        }
        File external = Environment.getExternalStorageDirectory();
        if (external != null && sdkStorageRoot.startsWith(withSlash(external.getAbsolutePath()))
                && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File root = new File(sdkStorageRoot);
        return root.isDirectory() && root.canWrite();
    }

    /**
     * Free bytes on the volume of the root, or 0 when it is not ready.
     */
    public long getAvailableExternalSize() {
        if (!isSdkStorageReady()) {
            return 0;
        }
        try {
            return new StatFs(sdkStorageRoot).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
