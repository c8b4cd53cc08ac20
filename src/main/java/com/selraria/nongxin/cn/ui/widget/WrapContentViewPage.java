/*
 * A ViewPager whose height follows the page currently shown. onMeasure first lets ViewPager
 * measure as usual, then re-measures the child at the current item index and takes the height from
 * it through measureHeight. A listener registered only while attached requests a new layout on
 * each page selection, so the height follows the newly shown page.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPage extends ViewPager {
    public WrapContentViewPage(@NonNull Context context) {
        super(context);
    }

    public WrapContentViewPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private int measureHeight(int measureSpec, View view) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // With EXACTLY the given size is kept, so a fixed height wins over the child's height.
        if (specMode == MeasureSpec.EXACTLY) {
        } else {
            int result = 0;
            // With no child at that index the height falls back to 0.
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            // AT_MOST caps the child's height at the limit: a limit of 800 and a child of 300 give
            // 300, while a child of 1000 gives 800. UNSPECIFIED takes the child's height as it is.
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(result, specSize);
            } else {
                specSize = result;
            }
        }
        return specSize;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnPageChangeListener(pageChangeListener);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child is chosen by the index equal to the current item and measured with this
        // pager's own specs.
        View view = getChildAt(getCurrentItem());
        if (view != null) {
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, view));
    }


    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The new layout reruns onMeasure, so the height is taken from the newly selected
            // page.
            requestLayout();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
