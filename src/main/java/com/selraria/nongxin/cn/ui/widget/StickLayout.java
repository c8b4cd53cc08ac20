/*
 * A LinearLayout whose touch interception can be handed to an outside callback. When an
 * InterceptListener is set, its answer alone decides whether this layout takes a gesture from its
 * children; otherwise the normal LinearLayout rule applies.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class StickLayout extends LinearLayout {

    public InterceptListener interceptListener;

    public StickLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes the rest of the gesture to this layout's onTouchEvent and sends
        // the children a cancel event. Setting a null listener restores the default behaviour.
        return interceptListener != null ? interceptListener.intercept(ev) : super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchEvent(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public StickLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StickLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface InterceptListener {
        boolean intercept(MotionEvent event);
    }
}
