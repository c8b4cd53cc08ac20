/*
 * Lays out a grid of images that Glide loads from URLs and passes taps to an optional listener.
 * The base layout calls displayImage for each cell and displayOneImage for a lone image, and
 * reports taps through onClickImage. The shared request options give every load a placeholder, a
 * 500x500 override and centre-inside scaling.
 */
package com.selraria.nongxin.cn.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selraria.nongxin.cn.base.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class NineGridLayout extends AbsNineGridLayout {
    //最大宽高比
    public static final int MAX_W_H_RATIO = 3;
    public RequestOptions options = new RequestOptions().placeholder(R.drawable.image_default)
            .override(500,500)
            .dontAnimate().centerInside();
    public RequestManager mGlide;
    public OnItemClickListener mOnItemClickListener;

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Glide requests are tied to the context given at construction.
        mGlide = Glide.with(context);
    }

    public NineGridLayout(Context context) {
        super(context);
        mGlide = Glide.with(context);
    }

    private String formatUrl(String url) {
        // A URL that is null, empty or already has a query string is passed through unchanged. Any
        // other URL gets a fixed image-processing query appended.
        if(!TextUtils.isEmpty(url) && !url.contains("?")) {
            return url + "?imageMogr2/auto-orient/thumbnail/300x300>/blur/1x0/quality/75|imageslim";
        }
        return url;
    }

    @Override
    public void displayImage(ImageView imageView, String url) {
        mGlide.load(formatUrl(url)).apply(options).transition(new DrawableTransitionOptions().crossFade(200)).into(imageView);
    }

    @Override
    public boolean displayOneImage(final ImageView imageView, String url, final int parentWidth) {
        // Sizes a lone image by applying the 0.618 ratio twice: a parent 1000 px wide gives an
        // image 618 px wide and 381 px high.
        final int w = (int) (parentWidth * 0.618);
        setOneImageLayoutParams(imageView, w, (int) (w * 0.618));
        // Unlike displayImage, this loads the URL unchanged and without the cross-fade.
        mGlide.load(url).apply(options).into(imageView);
        return false;
    }

    @Override
    public void onClickImage(View v, int position, String url, List<String> urlList) {
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onItemClick(v, position, url, urlList);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, String url, List<String> urlList);
    }
}
