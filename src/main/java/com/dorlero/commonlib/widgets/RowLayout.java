package com.dorlero.commonlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit,
 * like words on a page. Gaps between children and between rows are set with
 * setHorizontalSpacing and setVerticalSpacing, in pixels; both start at 0. Each row is as high
 * as its tallest child.
 */
public class RowLayout extends ViewGroup {

    public int horizontalSpacing;
    public int verticalSpacing;

    public RowLayout(Context context) {
        super(context);
    }

    public RowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean lineHasChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineHasChild && lineWidth + horizontalSpacing + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
                lineHasChild = false;
            }
            lineWidth += (lineHasChild ? horizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineHasChild = true;
        }
        if (lineHasChild) {
            usedWidth = Math.max(usedWidth, lineWidth);
            totalHeight += lineHeight;
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineHasChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineHasChild && x + horizontalSpacing + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
                lineHasChild = false;
            }
            if (lineHasChild) {
                x += horizontalSpacing;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineHasChild = true;
        }
    }

    /**
     * Height, without padding, of the first maxLine rows, spacing between them included, as the
     * children were last measured. Asking for more rows than there are gives the height of all
     * rows; 0 or fewer rows give 0.
     */
    public int getRowHeight(int maxLine) {
        if (maxLine <= 0) {
            return 0;
        }
        int maxLineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int rows = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        boolean lineHasChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            if (lineHasChild && lineWidth + horizontalSpacing + childWidth > maxLineWidth) {
                rows++;
                height += lineHeight;
                if (rows == maxLine) {
                    return height;
                }
                height += verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
                lineHasChild = false;
            }
            lineWidth += (lineHasChild ? horizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            lineHasChild = true;
        }
        // The last row is still open here; with no visible child at all it is empty and 0 high.
        return lineHasChild ? height + lineHeight : 0;
    }
}
