/* Stand-in for Android-PickerView's WheelView (not served by any registry): a View that draws the
 * adapter's items around the current one, between two divider lines, and turns by dragging. */
package com.contrarywind.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Unlike the library's WheelView, which flings with inertia after a swipe and draws its items on a
 * curved wheel, this stub moves only while a finger drags it, snaps to the nearest item on
 * release, and draws every item flat at one size.
 */
public class WheelView extends View {

    public enum DividerType { FILL }

    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private boolean cyclic = true;
    private int textColorCenter = Color.BLACK;
    private int textColorOut = Color.GRAY;
    private float dragOffset;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        dragOffset = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** May be called before setAdapter; the index is kept within the items when read. */
    public void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(0, currentItem);
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        return count == 0 ? 0 : Math.min(currentItem, count - 1);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** Dividers always span the full width. */
    public void setDividerType(DividerType type) {
        // This stub ignores the type and always draws full-width dividers, unlike the library's
        // WheelView, whose WRAP type draws dividers only about as wide as the text.
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int count = count();
        if (count == 0) {
            return;
        }
        int shift = Math.round(-dragOffset / itemHeight);
        float rest = dragOffset + shift * itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = getCurrentItem() + shift + k;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + k * itemHeight + rest;
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? textColorCenter : textColorOut);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(textOf(adapter.getItem(index)), getWidth() / 2f,
                    y - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    private static String textOf(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Snaps to the nearest item and reports it if it changed. */
    private void settle() {
        int count = count();
        int before = getCurrentItem();
        int target = before + Math.round(-dragOffset / itemHeight());
        dragOffset = 0;
        if (count > 0) {
            target = cyclic ? ((target % count) + count) % count : Math.max(0, Math.min(count - 1, target));
            currentItem = target;
            if (target != before && listener != null) {
                listener.onItemSelected(target);
            }
        }
        invalidate();
    }
}
