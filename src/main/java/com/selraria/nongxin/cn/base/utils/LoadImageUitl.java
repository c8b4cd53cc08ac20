package com.selraria.nongxin.cn.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selraria.nongxin.cn.base.R;

import e.e.a.b;
import e.e.a.p.r.f.c_2;
import e.e.a.t.h_2;
import e.e.a.t.l.n;
import e.e.a.t.m.f_2;

import java.io.File;

/**
 * 图片加载工具类
 */
public class LoadImageUitl {

    /**
     * Falls back to R.drawable.image_default as the holder resource.
     */
    public static void loadImage(String mImgUrl, ImageView mImg) {
        loadImage(mImgUrl, mImg, R.drawable.image_default);
    }

    /**
     * 加载头像方法
     */
    public static void loadAvator(String mImgUrl, ImageView mImg) {
        loadImage(mImgUrl, mImg, R.drawable.base_default_avatar);
    }

    /**
     * 加载图片(加载没图片不会显示图片框)
     */
    public static void loadImgeNoHolder(String mImgUrl, ImageView mImg) {
        // No options are passed here, so no holder resource is involved.
        b.a(mImg)
                .a(mImgUrl)
                .a(mImg);
    }

    /**
     * 加载圆形图片
     */
    public static void loadImageCircle(String mImgUrl, ImageView mImg) {
        b.a(mImg)
                .a(mImgUrl)
                .a(h_2.T())
                .a(mImg);
    }

    /**
     * 加载图片
     */
    public static void loadImage(String mImgUrl, ImageView mImg, int holderRes) {
        h_2 options = new h_2();
        // The same holderRes goes to all three option calls.
        options.e(holderRes).b(holderRes).c(holderRes);
        b.a(mImg)
                .a(mImgUrl)
                .a(options)
                .a(mImg);
    }

    /**
     * 加载图片(渐显动画)
     */
    public static void loadImageFade(String mImgUrl, ImageView mImg) {
        b.a(mImg)
                .a(mImgUrl)
                .a(new c_2().b(200))
                .a(mImg);
    }

    /**
     * 加载图片（渐现动画、加载失败显示默认图）
     */
    public static void loadImageFade(String mImgUrl, ImageView mImg, int holderRes) {
        h_2 options = new h_2();
        // Here holderRes goes to only two of the option calls, not the three used in loadImage.
        options.e(holderRes).b(holderRes);
        b.a(mImg)
                .a(mImgUrl)
                .a(options)
                .a(new c_2().b(200))
                .a(mImg);
    }

    /**
     * 加载本地图片
     */
    public static void loadImage(File pic, ImageView imageView) {
        b.a(imageView).a(pic).a(imageView);
    }

    /**
     * Result callback for downloadBitmap and downloadDrawable.
     */
    public interface OnDownload<T> {
        void onDownloadSucceed(T t);

        void onDownloadFailed();
    }


    /**
     * The load is started from a Context rather than a view, so no ImageView is involved.
     * onDownload may be null, in which case the result is dropped.
     */
    public static void downloadBitmap(Context context, String url, OnDownload<Bitmap> onDownload) {
        b.e(context)
                .a()
                .a(url)
                .b(new n<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, f_2<? super Bitmap> transition) {
                        if (onDownload != null) {
                            onDownload.onDownloadSucceed(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (onDownload != null) {
                            onDownload.onDownloadFailed();
                        }
                    }
                });
    }

    /**
     * Same as downloadBitmap except for the chained b() call and the Drawable result type.
     */
    public static void downloadDrawable(Context context, String url, OnDownload<Drawable> onDownload) {
        b.e(context)
                .b()
                .a(url)
                .b(new n<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, f_2<? super Drawable> transition) {
                        if (onDownload != null) {
                            onDownload.onDownloadSucceed(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (onDownload != null) {
                            onDownload.onDownloadFailed();
                        }
                    }
                });
    }
}
