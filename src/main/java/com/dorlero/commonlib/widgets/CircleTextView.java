/*
 * A TextView that draws a filled circle, with an optional ring around it, behind centred text.
 * configPaint reads the ring colour, fill colour and ring width from XML attributes once and
 * builds the paints. onDraw sizes both circles from the smaller half-dimension of the view, draws
 * the ring, then the fill, then the text through super.onDraw. The public fields feed the paints
 * only in configPaint, so changing them later does not recolour the drawing.
 */
package com.dorlero.commonlib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorlero.commonlib.R;

public class CircleTextView extends AppCompatTextView {

    /**
     * Default 0 is a fully transparent colour, so without attributes the fill is invisible and no
     * ring is drawn.
     */
    public int storkColor = 0;
    public int circleBgColor = 0;
    public float storkWidth;
    public Paint circlePaint, bgPaint, textPaint;

    public CircleTextView(Context context) {
        this(context, null);
        configPaint(null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configPaint(attrs);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configPaint(attrs);
    }

    private void configPaint(AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        storkWidth = 0f;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleTextView);
            storkColor = typedArray.getColor(R.styleable.CircleTextView_storkColor, storkColor);
            circleBgColor = typedArray.getColor(R.styleable.CircleTextView_bgColor, circleBgColor);
            storkWidth = typedArray.getDimension(R.styleable.CircleTextView_storkWidth, storkWidth);
            typedArray.recycle();
        }
        // With zero width the stroke paint is left unset, and onDraw skips the ring.
        if (storkWidth != 0)
        {
            circlePaint.setStrokeWidth(storkWidth);
            circlePaint.setColor(storkColor);
        }
        bgPaint.setColor(circleBgColor);
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // get parameter
        int h = getHeight();
        int w = getWidth();
        int centerX = w / 2;
        int centerY = h / 2;
        // For a 100×60 view, centerX=50 and centerY=30, so r=30. With a 4px stroke, extLength=26
        // and extZoom=25.
        float r = Math.min(centerX, centerY);

        int extLength = (int) (r - storkWidth);
        int extZoom = extLength - 1;

        if (storkWidth != 0) {
            canvas.drawCircle(centerX, centerY, extLength, circlePaint);
        }
        // The stroke is centred on its radius, so the ring above covers 24–28px. This fill, drawn
        // after it, covers 0–25px and so hides the ring's innermost pixel.
        canvas.drawCircle(centerX, centerY, extZoom, bgPaint);

        // The text is drawn last so it sits on top of both circles.
        super.onDraw(canvas);

    }

}
