package com.selraria.nongxin.cn.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * One layer of water: a filled sine wave whose crest line sits at the middle of the view and
 * which drifts sideways. WaveMoveView stacks several with different speeds, colors, heights and
 * wave widths. startAnimation and stopAnimation start and stop the drift.
 */
public class ShipWaveView extends View {

    public Paint paint;
    public Path path;
    public int color = Color.parseColor("#8800a9ff");
    /** Height of a crest above the middle line, in pixels. */
    public int waveHeight = 50;
    /** Length of one whole wave, in pixels. */
    public int waveWidth = 500;
    /** Pixels the wave moves per frame, about 60 frames a second. */
    public int speed = 3;
    /** Current sideways shift, from 0 up to one wave width. */
    public float offset;
    public ValueAnimator animator;

    public ShipWaveView(Context context) {
        this(context, null);
    }

    public ShipWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShipWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        path = new Path();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
        invalidate();
    }

    public void setWaveWidth(int waveWidth) {
        this.waveWidth = Math.max(1, waveWidth);
        invalidate();
    }

    /**
     * Starts the drift, or restarts it when already running.
     */
    public void startAnimation() {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (offset + speed) % waveWidth;
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float baseY = height / 2f;
        path.reset();
        // Starts one wave left of the view so the shifted wave still covers the left edge.
        float startX = offset - waveWidth;
        path.moveTo(startX, height);
        for (float x = startX; x <= width + 10; x += 10) {
            double angle = 2 * Math.PI * (x - startX) / waveWidth;
            path.lineTo(x, (float) (baseY - waveHeight * Math.sin(angle)));
        }
        path.lineTo(width + 10, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
