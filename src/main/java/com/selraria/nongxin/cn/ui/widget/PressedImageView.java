/*
 * An image view that can derive its height from its width and darkens its picture while pressed.
 * When ratio is nonzero, onMeasure turns the offered width into an exact height. onTouchEvent puts
 * a gray multiply filter on the drawable on touch down and clears it on up or cancel. It then
 * always hands the event to the superclass, so normal click handling still runs.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.selraria.nongxin.cn.R;

public class PressedImageView extends AppCompatImageView {
    /**
     * Width divided by height; 0 leaves measuring entirely to the superclass. Only the
     * two-argument constructor reads it from attributes, and setRatio changes it afterwards.
     */
    public float ratio = 0.0F;

    public PressedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PressedImageView);
        ratio = a.getFloat(0, 0f);
        a.recycle();
    }

    public PressedImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (0 != ratio) {
            // For example, width 300 and ratio 1.5 give an exact height of 200; any fraction is
            // truncated by the int cast.
            int height = (int) (width / ratio);
            int exactHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, exactHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable d = getDrawable();
                if (null != d) {
                    // mutate keeps the filter on this drawable rather than on state it may share
                    // with other views loading the same resource. This case has no break, so it
                    // falls through to the move case's break.
                    d.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Drawable drawable = getDrawable();
                if (null != drawable) {
                    drawable.mutate().clearColorFilter();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

}
