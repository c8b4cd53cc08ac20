/*
 * Vertical wheel picker that draws every string around the selected index, with text size and
 * alpha falling off with distance from the centre. Dragging accumulates scrollOffset, and each
 * time it passes half an item spacing the selection steps by one. In loop mode the items list
 * itself is rotated while selectedIndex stays put; otherwise selectedIndex moves and stops at both
 * ends. On release a Timer posts to a Handler every 10 ms, which eases the offset back to zero and
 * then reports the centred string. Text sizes come from the measured height, and drawing waits for
 * onMeasure.
 */
package com.selraria.nongxin.cn.job.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlero.commonlib.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {
    /**
     * Pixels removed from scrollOffset per 10 ms settle tick; ITEM_SPACE_RATIO times minTextSize
     * gives the spacing between rows.
     */
    public static final float SCROLL_STEP = 10;
    public static final float ITEM_SPACE_RATIO = 2.8f;

    /**
     * Defaults only; onMeasure overwrites both from the view height.
     */
    public float maxTextSize = 80;
    public float minTextSize = 40;

    public float maxAlpha = 255;
    public float minAlpha = 120;

    public int viewHeight;
    public int viewWidth;

    public Paint centerPaint;
    public Paint otherPaint;

    public boolean isLoop = true;
    /**
     * Vertical displacement of the rows from rest, in pixels; stepping keeps it within about half
     * a spacing while dragging.
     */
    public float scrollOffset = 0;
    public List<String> items;

    public float lastTouchY;
    public OnItemSelectListener onSelectListener;
    /**
     * Created lazily by startAutoScroll and cancelled and nulled on detach; a cancelled Timer
     * cannot schedule again, so a fresh one is made after reattach.
     */
    public Timer timer;

    public int selectedIndex;
    public boolean measured = false;
    public ScrollTask scrollTask;
    public boolean canScroll = true;
    public Context context;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false when scrolling is disabled means the view takes no touch sequence at
        // all.
        return this.canScroll ? super.dispatchTouchEvent(event) : false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are meaningless before onMeasure, and drawing an empty list would fail on
        // get(selectedIndex).
        if (measured && !items.isEmpty()) {
            drawCenterItem(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Settles any offset left over from before the view was detached.
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // For example, a height of 700 gives maxTextSize 100, minTextSize about 45.5, a spacing of
        // about 127 and a step threshold of about 64.
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;
                if (scrollOffset > (minTextSize * ITEM_SPACE_RATIO / 2f)) {
                    // In non-loop mode at the first item no step happens and the offset keeps
                    // growing; release then eases it back.
                    if (!this.isLoop && this.selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }

                    if (!this.isLoop) {
                        this.selectedIndex--;
                    }
                    rotateDown();
                    // Shifting the offset by one spacing keeps the rows visually continuous; for
                    // example, 70 with a spacing of 127 becomes -57.
                    scrollOffset -= minTextSize * ITEM_SPACE_RATIO;
                } else if (scrollOffset < (-minTextSize * ITEM_SPACE_RATIO / 2f)) {
                    if (!this.isLoop && this.selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!this.isLoop) {
                        this.selectedIndex++;
                    }
                    rotateUp();
                    scrollOffset += minTextSize * ITEM_SPACE_RATIO;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
        }
        return true;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Keeps the caller's list rather than a copy, so loop rotations reorder that list; the start
     * index is size/4, for example 3 for 12 items.
     */
    public void setData(List<String> items) {
        this.items = items;
        this.selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public interface OnItemSelectListener {
        void onItemSelected(String str);
    }

    public void setOnSelectListener(OnItemSelectListener onItemSelectListener) {
        onSelectListener = onItemSelectListener;
    }

    /**
     * In loop mode it rotates the list until the chosen item sits at index size/2. For example,
     * with 10 items, choosing 7 gives distance -2, two rotateUp calls and a final index of 5
     * holding that item. It does not notify the listener.
     */
    public void setSelected(int selected) {
        this.selectedIndex = selected;
        if (this.isLoop) {
            int distance = (items.size() / 2) - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    rotateUp();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    rotateDown();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * Selects the first equal string and does nothing if none matches.
     */
    public void setSelected(String text) {
        int i = 0;
        while (i < items.size()) {
            if (items.get(i).equals(text)) {
                setSelected(i);
                return;
            }
            i++;
        }
    }

    private void init() {
        items = new ArrayList<String>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ThemeUtil.accentColor(getContext()));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawCenterItem(Canvas canvas) {
        // A scale of 1 at zero offset gives maxTextSize and full alpha; it falls to 0, and thus
        // the minimum values, at a quarter of the view height.
        float scale = computeScale(((float) viewHeight) / 4f, scrollOffset);
        centerPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        centerPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float x = (float) (((double) viewWidth) / 2.0d);
        float y = (float) (((double) viewHeight / 2.0d) + scrollOffset);
        Paint.FontMetricsInt fontMetricsInt = centerPaint.getFontMetricsInt();
        // Subtracting the average of the font's top and bottom centres the glyphs vertically on y
        // rather than placing the baseline there.
        canvas.drawText(items.get(selectedIndex), x, (float) ((double) y - ((((double) fontMetricsInt.bottom / 2.0d) + (((double) fontMetricsInt.top) / 2.0d)))), centerPaint);
        int index = 1;
        // Draws every item above and below the selection, not only the visible ones.
        while (selectedIndex - index >= 0) {
            drawItem(canvas, index, -1);
            index++;
        }
        index = 1;
        while (selectedIndex + index < items.size()) {
            drawItem(canvas, index, 1);
            index++;
        }
    }

    private void drawItem(Canvas canvas, int offset, int rowNum) {
        // rowNum is -1 above and +1 below; because rowNum is squared in y, every row moves by the
        // same scrollOffset as the centre.
        float itemOffset = (minTextSize * ITEM_SPACE_RATIO * ((float) offset)) + (((float) rowNum) * scrollOffset);
        float scale = computeScale(((float) viewHeight) / 4f, itemOffset);
        otherPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        otherPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float x = (float) (((double) viewWidth) / 2.0d);
        float y = (float) (((double) viewHeight / 2.0d) + (((double) rowNum) * ((double) itemOffset)));
        Paint.FontMetricsInt fontMetricsInt = otherPaint.getFontMetricsInt();
        canvas.drawText(items.get(selectedIndex + (offset * rowNum)), x, (float) ((double) y - ((((double) fontMetricsInt.bottom / 2.0d) + (((double) fontMetricsInt.top) / 2.0d)))), otherPaint);
    }

    private float computeScale(float max, float distance) {
        // Falls off as 1 - (distance/max)^2, clamped at 0; half of max gives 0.75.
        float scale = (float) (1.0d - Math.pow((double) (distance / max), 2.0d));
        return scale < 0 ? 0 : scale;
    }

    /**
     * Loop mode only: moves the first item to the end so the content shifts up while selectedIndex
     * stays fixed.
     */
    private void rotateUp() {
        if (this.isLoop) {
            String str = items.get(0);
            items.remove(0);
            items.add(str);
        }
    }

    private void rotateDown() {
        if (this.isLoop) {
            String str = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, str);
        }
    }

    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void startAutoScroll() {
        // Nothing to settle, so no task is started and the listener is not called.
        if (Math.abs(scrollOffset) < 0.0001d) {
            scrollOffset = 0;
            return;
        }
        // Cancels any running task so that two tasks never step the offset at once.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * Built without a Looper argument, so it runs on the thread that created the view and can
     * touch view state, while ScrollTask runs on the Timer thread and only posts messages.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Snaps to zero once within one step. Notification happens only while a task exists,
            // so each settle reports once; for example, 25 goes to 15, then 5, then 0 and reports.
            if (Math.abs(scrollOffset) < SCROLL_STEP) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifyListener();
                }
            } else {
                // Moves the offset one step toward zero whatever its sign.
                scrollOffset -= (scrollOffset / Math.abs(scrollOffset)) * SCROLL_STEP;
            }
            invalidate();
        }
    };

    private void notifyListener() {
        if (onSelectListener != null) {
            onSelectListener.onItemSelected(items.get(selectedIndex));
        }
    }

    /**
     * Runs on the Timer thread and only sends a message, so all state changes happen in the
     * handler.
     */
    public class ScrollTask extends TimerTask {
        public Handler handler;

        public ScrollTask(Handler h) {
            handler = h;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

}
