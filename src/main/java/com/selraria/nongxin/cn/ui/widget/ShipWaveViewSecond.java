/*
 * Moves a ship bitmap along a wavy path that is itself stroked in a transparent colour. The first
 * layout builds a row of control points that alternate above and below a base line. Each draw
 * joins those points into quadratic curves, loads the path into the shared PathMeasure and paints
 * the ship at position. An endless 50-second animator, started shortly after attach, samples the
 * path by distance into position and redraws. It starts over from the beginning whenever the ship
 * passes the right edge.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.selraria.nongxin.cn.R;

import java.util.ArrayList;
import java.util.List;

public class ShipWaveViewSecond extends View {
    public Paint paint;
    public Bitmap shipBitmap;
    public PathMeasure pathMeasure;
    public int waveColor = Color.parseColor("#378DCC");
    public Path path;
    public List<PointF> points;
    /**
     * Holds the ship's top-left x and y. It starts at the first control point and is then
     * overwritten by getPosTan on each animator update.
     */
    public float[] position = new float[2];
    public ValueAnimator animator, idleAnimator;
    public int waveHeight = 50;
    public int period = 500;//周期
    public int offset = 0;
    public int width;
    public int height;
    public int baseY;
    public float startX;
    public float startY;
    /**
     * Points are built only on the first layout. Later layouts recompute baseY but leave the
     * points, and so the path, where they were.
     */
    public boolean initialized;

    public int spacing = 5;
    public float speed = 5f;

    public ShipWaveViewSecond(Context context) {
        this(context, null);
    }

    public ShipWaveViewSecond(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShipWaveViewSecond(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
        initPaint();
    }


    private void initResources(Context context) {
        points = new ArrayList<>();
        shipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ship);
        pathMeasure = new PathMeasure();
    }


    /**
     * 拟合出一条带波动的曲线
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();

        // The base line sits two and a half wave heights above the middle: height 400 and
        // waveHeight 6 give 200 - 15 = 185.
        baseY = height / 2 - (int) (waveHeight * 2.5);
        startX = (float) Math.floor(Math.random() * width);
        startY = baseY;

        if (!initialized) {
            initialized = true;
            // width / period is integer division before the 0.5 is added. Width 1080 and period
            // 500 give 2 + 0.5, which rounds to 3, so 3 * 4 + 5 = 17 points are built.
            int count = (int) Math.round(width / period + 0.5);
            for (int i = 0; i < (count * 4 + 5); i++) {
                // Points are a quarter period apart and shifted left by the bitmap width, so the
                // path, and the ship, begin off the left edge.
                float pointX = (i * period / 4) - shipBitmap.getWidth();
                float pointY = 0;
                // The y values repeat every four points: base, one wave height lower, base, one
                // wave height higher.
                switch (i % 4) {
                    case 0:
                        pointY = baseY;
                        break;
                    case 1:
                        pointY = baseY + waveHeight;
                        break;
                    case 2:
                        pointY = baseY;
                        break;
                    case 3:
                        pointY = baseY - waveHeight;
                        break;
                }
                points.add(new PointF(pointX, pointY));
                position[0] = points.get(0).x;
                position[1] = points.get(0).y;
            }
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置线宽
        paint.setStrokeWidth(1.5f);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(points.get(0).x, points.get(0).y);
        // Odd points serve as quadratic control points and even points as end points. With 17
        // points this makes 8 curves ending at point 16.
        for (int i = 0; i < points.size() - 2; i = i + 2) {
            path.quadTo(points.get(i + 1).x, points.get(i + 1).y,
                    points.get(i + 2).x, points.get(i + 2).y);
        }
        // forceClosed is true, so the measured length also counts a straight return segment from
        // the last point back to the first, and the animator range covers it.
        pathMeasure.setPath(path, true);

        drawWave(canvas);
        drawShip(canvas);
    }


    /**
     * 画水波
     */
    private void drawWave(Canvas canvas) {
        // With a fully transparent colour the stroke adds nothing visible, so only the ship shows.
        paint.setColor(Color.TRANSPARENT);
        canvas.drawPath(path, paint);
    }

    /**
     * 画船
     */
    private void drawShip(Canvas canvas) {
        paint.setColor(Color.BLUE);
        // The ship is clamped to the right edge for this frame, and the animation is restarted
        // from distance 0.
        if (position[0] > width) {
            position[0] = width;
            restartAnimation();
        }
        canvas.drawBitmap(shipBitmap, position[0], position[1], paint);
    }

    private void startAnimation() {
        cancelAnimation();
        // The end value is the path length measured in the most recent onDraw, so a draw must have
        // run first for the range to be non-zero.
        animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        animator.setDuration(50000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // getPosTan writes the x and y at this distance along the path into position; the
                // tangent is not requested.
                pathMeasure.getPosTan(value, position, null);
                postInvalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (null != animator) {
            animator.cancel();
            animator = null;
        }
    }

    private void restartAnimation() {
        if (animator == null) {
            return;
        }
        // A restart happens only while the animator is running; otherwise position stays clamped
        // at the edge.
        if (animator.isRunning()) {
            animator.cancel();
            startAnimation();
        }
    }

    /**
     * This takes effect only if it is called before the first layout, because the points are built
     * once.
     */
    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 500);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
        // The second cancel is posted with the same 500 ms delay as the start posted on attach.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelAnimation();
            }
        }, 500);
    }


}
