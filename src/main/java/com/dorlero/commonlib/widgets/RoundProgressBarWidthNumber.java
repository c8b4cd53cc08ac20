/*
 * Draws determinate progress as a ring. onMeasure asks for the default diameter plus padding.
 * onDraw fits the ring into the padded area, sweeps an arc for the progress and centres the
 * rounded percentage. The public colour, width and size fields are read on every draw, so a change
 * shows on the next draw.
 */
package com.dorlero.commonlib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Determinate round progress bar: a gray ring, an arc over it for the progress, and the
 * percentage as a number in the middle, for example "42%". Without a fixed size it is 48dp
 * across.
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

    public int reachedColor = 0xFF10A1EA;
    public int unreachedColor = 0x33FFFFFF;
    public int textColor = Color.WHITE;
    public float ringWidth;
    public float textSize;
    public int defaultDiameter;
    public Paint paint;
    private final RectF arcBounds = new RectF();

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        // The horizontal style is determinate; the default one only spins and ignores progress.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Forces determinate mode so that getProgress drives the arc.
        setIndeterminate(false);
        ringWidth = dp(3);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        defaultDiameter = Math.round(dp(48));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the exact size under EXACTLY and otherwise the wanted size, capped by
        // any AT_MOST limit. For example, at density 2 a 48dp diameter is 96px, and 8px of padding
        // on each side asks for 112px.
        int wanted = defaultDiameter + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(wanted, widthMeasureSpec);
        int height = resolveSize(defaultDiameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Subtracting the stroke width keeps the outer half of the stroke inside the padded area:
        // a width of 96 with a 6px ring gives radius 45, and the stroke reaches 48. A diameter of
        // 0 or less draws nothing.
        float diameter = Math.min(width, height) - ringWidth;
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = diameter / 2f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(unreachedColor);
        canvas.drawCircle(cx, cy, radius, paint);

        int max = getMax();
        // Progress is clamped to the range 0 to max, and a max of 0 gives fraction 0 instead of a
        // division by zero. For example, 21 of 50 gives 0.42, a 151.2-degree arc and "42%".
        int progress = Math.max(0, Math.min(getProgress(), max));
        float fraction = max > 0 ? progress / (float) max : 0f;
        paint.setColor(reachedColor);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starting at -90 degrees puts the arc's start at the top, and a positive sweep runs
        // clockwise.
        canvas.drawArc(arcBounds, -90, 360 * fraction, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so with an ascent of -11 and a descent of 3 the baseline sits 4px
        // below cy, which centres the glyph box on cy.
        float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(Math.round(fraction * 100) + "%", cx, baseline, paint);
    }
}
