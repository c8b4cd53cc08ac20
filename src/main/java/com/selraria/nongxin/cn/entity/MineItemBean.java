package com.selraria.nongxin.cn.entity;

import android.view.View;

/**
 * One row of a settings-style menu (mine page, settings, discovery, person info). The row carries
 * its own click handler, which the screen's item click forwards to through {@link #onClick(View)}.
 */
public class MineItemBean {

    /**
     * Handler run when the row is tapped.
     */
    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * Right-hand value text, e.g. the current nickname or the cache size.
     */
    public String tv_description;
    public String title;
    /**
     * Icon resource id; 0 means the row has no icon.
     */
    public int imageSrc;
    /**
     * Extra space above the row, in pixels.
     */
    public int topMargin;
    /**
     * Unread badge count; only a positive value is shown.
     */
    public int msgCount;
    public OnClickListener listener;

    public MineItemBean(String tv_description, String title, int imageSrc) {
        this(tv_description, title, imageSrc, 0);
    }

    public MineItemBean(String tv_description, String title, int imageSrc, int topMargin) {
        this.tv_description = tv_description;
        this.title = title;
        this.imageSrc = imageSrc;
        this.topMargin = topMargin;
    }

    /**
     * Returns this bean so it can be chained right after the constructor.
     */
    public MineItemBean setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs the row's handler; a row without one does nothing.
     */
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public String getTv_description() {
        return tv_description;
    }

    public void setTv_description(String tv_description) {
        this.tv_description = tv_description;
    }
}
