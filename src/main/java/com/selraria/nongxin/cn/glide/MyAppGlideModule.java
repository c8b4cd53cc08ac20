/*
 * Configures Glide for the app: an LRU memory cache sized by Glide's own calculator, a disk cache
 * in a "glide" folder under internal cache capped at 256 MB, and no manifest module scanning.
 * Static helpers clear either cache.
 */
package com.selraria.nongxin.cn.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    public static final String TAG = "MyAppGlideModule";

    /**
     * 类型：磁盘缓存, 作用：默认路径的基础上添加文件夹名称
     */
    public static final String DISK_CACHE_DIR = "glide";

    /**
     * 类型：内存缓存, 1M
     */
    public static final int MEMORY_CACHE_SIZE = 1024 * 1024;

    /**
     * 类型：磁盘缓存, 作用：设置Glide磁盘缓存大小, 256M
     */
    public static final int DISK_CACHE_SIZE = 1024 * 1024 * 256;

    /**
     * 清除Glide内存缓存
     */
    public static void clearMemoryCache(Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * 清除Glide磁盘缓存
     */
    public static void clearDiskCache(Context context) {
        // Glide requires this call off the main thread, because it deletes files.
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void applyOptions(final Context context, com.bumptech.glide.GlideBuilder builder) {
        // The calculator derives a size from the device's memory and screen.
        MemorySizeCalculator memoryCalculator = new MemorySizeCalculator.Builder(context).build();

        //设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache(memoryCalculator.getMemoryCacheSize()));

        //设置磁盘缓存路径与大小
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_DIR, DISK_CACHE_SIZE));

        String message = "MyAppGlideModule apply options, disk cached path=" + context.getExternalCacheDir() + File.pathSeparator + DISK_CACHE_DIR;
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading GlideModule entries from the manifest, so only
        // this annotated module applies.
        return false;
    }
}
