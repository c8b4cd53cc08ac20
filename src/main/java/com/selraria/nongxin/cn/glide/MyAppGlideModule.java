package com.selraria.nongxin.cn.glide;

import android.content.Context;

import e.e.a.b;
import e.e.a.m.c_2;
import e.e.a.p.p.b0.g_2;
import e.e.a.p.p.b0.i_2;
import e.e.a.p.p.b0.l_2;
import e.e.a.r.a;

import java.io.File;

/**
 * App-wide Glide setup. The disk cache is placed under DISK_CACHE_DIR and limited to
 * DISK_CACHE_SIZE.
 */
@c_2
public class MyAppGlideModule extends a {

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
        b.a(context).a();
    }

    /**
     * 清除Glide磁盘缓存
     */
    public static void clearDiskCache(Context context) {
        b.a(context).b();
    }

    /**
     * DISK_CACHE_SIZE is 1024 × 1024 × 256 = 268,435,456 bytes. Raising it to 2048 MB or more
     * would overflow the int.
     */
    @Override
    public void a(final Context context, e.e.a.c_2 builder) {
        l_2 mGlideMemoryCalculator = new l_2.a(context).a();

        //设置内存缓存大小
        builder.a(new i_2(mGlideMemoryCalculator.c()));

        //设置磁盘缓存路径与大小
        builder.a(new g_2(context, DISK_CACHE_DIR, DISK_CACHE_SIZE));

        String message = "MyAppGlideModule apply options, disk cached path=" + context.getExternalCacheDir() + File.pathSeparator + DISK_CACHE_DIR;
    }

    @Override
    public boolean a() {
        return false;
    }
}
