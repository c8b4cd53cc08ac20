package com.dorlero.commonlib.utils.storage;

/**
 * Kinds of files kept under the storage root. Each has its own sub folder, ending in "/", and
 * the least free space, in bytes, needed before writing it.
 */
public enum StorageType {
    TYPE_LOG("log/", StorageUtil.THRESHOLD_MIN_SPACE),
    TYPE_TEMP("temp/", StorageUtil.THRESHOLD_MIN_SPACE),
    TYPE_FILE("file/", StorageUtil.THRESHOLD_MIN_SPACE),
    TYPE_AUDIO("audio/", StorageUtil.THRESHOLD_MIN_SPACE),
    TYPE_IMAGE("image/", StorageUtil.THRESHOLD_MIN_SPACE),
    TYPE_THUMB_IMAGE("thumb/", StorageUtil.THRESHOLD_MIN_SPACE),
    TYPE_VIDEO("video/", StorageUtil.THRESHOLD_WARNING_SPACE),
    TYPE_THUMB_VIDEO("thumb/", StorageUtil.THRESHOLD_MIN_SPACE);

    private final String storagePath;
    private final long storageMinSize;

    StorageType(String storagePath, long storageMinSize) {
        this.storagePath = storagePath;
        this.storageMinSize = storageMinSize;
    }

    /**
     * The sub folder under the storage root, for example "image/".
     */
    public String getStoragePath() {
        return storagePath;
    }

    /**
     * Free bytes needed before a file of this kind is written.
     */
    public long getStorageMinSize() {
        return storageMinSize;
    }
}
