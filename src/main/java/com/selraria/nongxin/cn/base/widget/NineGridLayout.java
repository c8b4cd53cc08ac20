package com.selraria.nongxin.cn.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selraria.nongxin.cn.base.R;

import e.e.a.b;
import e.e.a.k_2;
import e.e.a.p.r.f.c_2;
import e.e.a.t.h_2;

import java.util.List;

public class NineGridLayout extends AbsNineGridLayout {
    //最大宽高比
    public static final int MAX_W_H_RATIO = 3;
    public h_2 options = new h_2().e(R.drawable.image_default)
            .a(500,500)
            .f().g();
    public k_2 mGlid;
    public OnItemClickListener mOnItemClickListener;

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGlid = b.e(context);
    }

    public NineGridLayout(Context context) {
        super(context);
        mGlid = b.e(context);
    }

    /**
     * Only non-empty URLs without a query string get the processing suffix. URLs that already
     * carry parameters, and empty or null ones, are returned unchanged.
     */
    private String formatUrl(String url) {
        if(!TextUtils.isEmpty(url) && !url.contains("?")) {
            return url + "?imageMogr2/auto-orient/thumbnail/300x300>/blur/1x0/quality/75|imageslim";
        }
        return url;
    }

    @Override
    public void displayImage(ImageView imageView, String url) {
        mGlid.a(formatUrl(url)).a(options).a(new c_2().b(200)).a(imageView);
    }

    @Override
    public boolean displayOneImage(final ImageView imageView, String url, final int parentWidth) {
        // The single image takes 0.618 of the parent width, and its height is 0.618 of that width.
        // For example, parentWidth 1000 gives 618 wide and 381 high.
        final int w = (int) (parentWidth * 0.618);
        setOneImageLayoutParams(imageView, w, (int) (w * 0.618));
        // The URL is loaded as given, without the formatUrl suffix.
        mGlid.a(url).a(options).a(imageView);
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
