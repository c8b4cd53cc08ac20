/*
 * start stamps segmentStart and schedules tick every 50 ms; each tick runs update, which calls
 * measure to stretch the data's last segment to the elapsed time, redraws, and checks the
 * thresholds against the data's total. stop measures one last time and cancels the tick. Without
 * data set, update returns at once and the tick stops posting.
 */
package com.selraria.nongxin.cn.editvideo.record.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import media.video.recorder.core.lib.camera.record.RecordData;

/**
 * The recording bar: one block per segment over the maximum duration, the running segment
 * growing while the recorder records. It measures the running segment's time, and tells the
 * listener when the minimum duration (5 s) is reached, when the countdown's stop time is
 * reached, and when the maximum duration is reached.
 */
public class ProgressView extends View {

    public interface OverTimeClickListener {
        void onMaxDurationReached();

        void onMinDurationReached();

        void onCountDownTimeReached();
    }

    /**
     * Footage shorter than this (ms) can't be finished yet.
     */
    public static final int MIN_DURATION = 5 * 1000;
    private static final int TICK = 50;

    public RecordData recordData;
    public int maxDuration = 30 * 1000;
    public boolean showMinDuration;
    public boolean showEnoughTime;
    /**
     * Stop time (ms) chosen in the countdown dialog; 0 when none.
     */
    public float countDownTime;
    public boolean running;
    public long segmentStart;
    public OverTimeClickListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RecordData recordData) {
        this.recordData = recordData;
        invalidate();
    }

    public void setMaxDuration(int maxDuration, boolean showMinDuration) {
        this.maxDuration = maxDuration;
        this.showMinDuration = showMinDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setOverTimeClickListener(OverTimeClickListener listener) {
        this.listener = listener;
    }

    public void setShowEnoughTime(boolean showEnoughTime) {
        this.showEnoughTime = showEnoughTime;
        invalidate();
    }

    public void setCountDownTime(float countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * Starts timing the last segment of the data.
     */
    public void start() {
        running = true;
        segmentStart = SystemClock.uptimeMillis();
        // Any pending tick is removed first so two loops never run at once.
        removeCallbacks(tick);
        postDelayed(tick, TICK);
    }

    public void stop() {
        if (running) {
            // Takes the final time before running goes false; a second stop skips it.
            measure();
        }
        running = false;
        removeCallbacks(tick);
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Sets the running segment's duration from the clock, capped so the total stays within the
     * maximum.
     */
    private void measure() {
        RecordData.Segment segment = recordData == null ? null : recordData.getLastSegment();
        if (segment == null) {
            return;
        }
        // before is the footage of the earlier segments. With maxDuration 30000, total 22000 and a
        // last segment of 2000, before is 20000; 12000 ms elapsed gives min(12000, 10000) = 10000,
        // so the total lands on exactly 30000.
        int before = recordData.getDuration() - segment.duration;
        int elapsed = (int) (SystemClock.uptimeMillis() - segmentStart);
        segment.duration = Math.min(elapsed, Math.max(0, maxDuration - before));
    }

    private void update() {
        if (!running || recordData == null) {
            return;
        }
        measure();
        int total = recordData.getDuration();
        invalidate();
        // Fires once: showEnoughTime stays true afterwards.
        if (!showEnoughTime && total >= MIN_DURATION) {
            setShowEnoughTime(true);
            if (listener != null) {
                listener.onMinDurationReached();
            }
        }
        // countDownTime is cleared so this fires once; on that tick the max check is skipped.
        if (countDownTime > 0 && total >= countDownTime) {
            countDownTime = 0;
            if (listener != null) {
                listener.onCountDownTimeReached();
            }
        } else if (total >= maxDuration) {
            if (listener != null) {
                listener.onMaxDurationReached();
            }
        }
        // A listener that called stop has cleared running, so no new tick is posted.
        if (running) {
            postDelayed(tick, TICK);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(0x33000000);
        // Only the dim background is drawn without data or with a non-positive cap, which also
        // avoids dividing by zero.
        if (recordData == null || maxDuration <= 0) {
            return;
        }
        float x = 0;
        for (RecordData.Segment segment : recordData.getSegments()) {
            // Width is in proportion to the cap: 6000 ms of 30000 on a 1000 px bar is 200 px.
            // Deleted segments draw red, the rest yellow, each closed by a 2 px white line.
            float w = width * (float) segment.duration / maxDuration;
            paint.setColor(segment.deleted ? Color.RED : 0xfffaca15);
            canvas.drawRect(x, 0, x + w, height, paint);
            x += w;
            paint.setColor(Color.WHITE);
            canvas.drawRect(x - 2, 0, x, height, paint);
        }
        if (showMinDuration && !showEnoughTime) {
            // Marks 5 s, e.g. about 167 px on a 1000 px bar with a 30000 ms cap, shown until the
            // minimum is met.
            float min = width * (float) MIN_DURATION / maxDuration;
            paint.setColor(Color.WHITE);
            canvas.drawRect(min - 2, 0, min, height, paint);
        }
    }
}
