/*
 * A ScrollView whose measured height, when its first child is a RowLayout, is set to what that
 * layout's getRowHeight returns for maxLine plus the vertical padding, so taller content scrolls.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dorlero.commonlib.widgets.RowLayout;

public class RecipientScrollView extends ScrollView {

    public int maxLine;

    public RecipientScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxLine() {
        return maxLine;
    }

    /**
     * requestLayout makes the new limit apply on the next measure pass.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With any other first child, or none, the superclass measurement stands; maxLine starts
        // at 0.
        if (getChildAt(0) instanceof RowLayout) {
            int maxH = ((RowLayout) getChildAt(0)).getRowHeight(maxLine) + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), maxH);
        }
    }
}
