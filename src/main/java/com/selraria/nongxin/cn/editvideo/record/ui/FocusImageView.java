package com.selraria.nongxin.cn.editvideo.record.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The focus ring shown where the preview was touched: white while focusing, green when the
 * camera focused, red when it failed; it hides itself a moment later.
 */
public class FocusImageView extends AppCompatImageView {

    private static final int HIDE_DELAY = 1000;
    private final GradientDrawable ring = new GradientDrawable();
    private final Runnable hide = () -> setVisibility(View.GONE);

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(Color.TRANSPARENT);
        setImageDrawable(ring);
        setVisibility(View.GONE);
    }

    /**
     * Shows the ring centred on point (screen coordinates).
     */
    public void startFocus(Point point) {
        removeCallbacks(hide);
        ring.setStroke(4, Color.WHITE);
        setX(point.x - getWidth() / 2f);
        setY(point.y - getHeight() / 2f);
        setVisibility(View.VISIBLE);
        postDelayed(hide, 3 * HIDE_DELAY);
    }

    public void onFocusSuccess() {
        ring.setStroke(4, Color.GREEN);
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY);
    }

    public void onFocusFailed() {
        ring.setStroke(4, Color.RED);
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY);
    }
}
