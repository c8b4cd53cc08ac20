/*
 * Puts remote or local images into ImageViews through Glide, and downloads images as a Bitmap or
 * Drawable for callers that handle the result themselves. The view-bound methods tie each request
 * to the ImageView they are given and differ only in options: placeholder, error and fallback
 * drawables, circle cropping, or a 200 ms cross-fade. The download methods report the decoded
 * resource or a failure through the OnDownload callback, and a null callback is allowed.
 */
package com.selraria.nongxin.cn.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selraria.nongxin.cn.base.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * 图片加载工具类
 */
public class LoadImageUitl {

    /**
     * Delegates to the three-argument overload with R.drawable.image_default as placeholder, error
     * and fallback drawable.
     */
    public static void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, R.drawable.image_default);
    }

    /**
     * 加载头像方法
     */
    public static void loadAvator(String url, ImageView imageView) {
        // Same as loadImage, with the default avatar resource as placeholder, error and fallback.
        loadImage(url, imageView, R.drawable.base_default_avatar);
    }

    /**
     * 加载图片(加载没图片不会显示图片框)
     */
    public static void loadImgeNoHolder(String url, ImageView imageView) {
        // No placeholder, error or fallback drawable is set, so unlike loadImage nothing stands in
        // while loading or after a failure.
        Glide.with(imageView)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadImageCircle(String url, ImageView imageView) {
        // circleCropTransform crops the loaded image to a circle and sets no placeholder.
        Glide.with(imageView)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadImage(String url, ImageView imageView, int holderRes) {
        RequestOptions options = new RequestOptions();
        // The same resource is shown while loading (placeholder), after a failed load (error) and
        // when url is null (fallback).
        options.placeholder(holderRes).error(holderRes).fallback(holderRes);
        Glide.with(imageView)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载图片(渐显动画)
     */
    public static void loadImageFade(String url, ImageView imageView) {
        // 200 is the cross-fade duration in milliseconds.
        Glide.with(imageView)
                .load(url)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(imageView);
    }

    /**
     * 加载图片（渐现动画、加载失败显示默认图）
     */
    public static void loadImageFade(String url, ImageView imageView, int holderRes) {
        RequestOptions options = new RequestOptions();
        // Sets placeholder and error only; no fallback drawable is given, unlike loadImage with a
        // holder.
        options.placeholder(holderRes).error(holderRes);
        Glide.with(imageView)
                .load(url)
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(imageView);
    }

    /**
     * 加载本地图片
     */
    public static void loadImage(File pic, ImageView imageView) {
        Glide.with(imageView).load(pic).into(imageView);
    }

    /**
     * Callback for downloadBitmap and downloadDrawable, receiving either the decoded resource or a
     * failure notice.
     */
    public interface OnDownload<T> {
        void onDownloadSucceed(T t);

        void onDownloadFailed();
    }


    public static void downloadBitmap(Context context, String url, OnDownload<Bitmap> onDownload) {
        // The request is bound to context rather than to a view; the SimpleTarget only forwards
        // the outcome and does nothing when onDownload is null.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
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

    public static void downloadDrawable(Context context, String url, OnDownload<Drawable> onDownload) {
        // Same flow as downloadBitmap, but asks Glide to decode a Drawable.
        Glide.with(context)
                .asDrawable()
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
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
