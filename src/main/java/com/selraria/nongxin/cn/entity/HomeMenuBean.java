package com.selraria.nongxin.cn.entity;

import android.view.View;

/**
 * One entry of the publish menu: a title, an icon and the action run once the menu has closed.
 */
public class HomeMenuBean {

    public String title;
    /**
     * Drawable resource id of the entry icon.
     */
    public int icon;
    /**
     * Called with a null view after the closing animation, so it must not use its argument.
     */
    public View.OnClickListener mListener;

    public HomeMenuBean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * Returns this bean so it can be chained right after the constructor.
     */
    public HomeMenuBean setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
        return this;
    }
}
