/*
 * A circular progress indicator drawn on a Canvas, with a filled circle, a rim, two contour rings,
 * an arc bar and centred multi-line text. It has two modes: determinate, where progress out of max
 * sets the bar's sweep, and spinning, where a fixed-length bar rotates. Both modes redraw through
 * the handler: each message invalidates the view, and while spinning the handler also advances
 * degree and reposts itself after delayMillis. Attributes are read once in the constructor, but
 * paints and bounds are rebuilt only in onSizeChanged, so most setters only store a value that
 * takes effect after the next size change.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.selraria.nongxin.cn.R;

public class ProgressWheel extends View {

    public static final String TAG = "ProgressWheel";
    public static final boolean IS_ENABLED = true;
    public int height = 0;
    public int width = 0;
    public int barColor = 0xAA000000;
    public int barLength = 60;
    public int barWidth = 20;
    public int centerX = 100;
    public int circleColor = 0;
    public int circleRadius = 80;
    public int contourColor = 0xAA000000;
    /**
     * Current bar angle in degrees: the sweep from the top in determinate mode, or the rotating
     * start offset while spinning.
     */
    public int degree;
    public int delayMillis = 0;
    /**
     * Drives every redraw, and all messages use code 0, which is what removeMessages(0) elsewhere
     * clears. With spinSpeed 2, degree 358 becomes 360 and is kept; the next tick gives 362, which
     * exceeds 360 and resets to 0. The chain ends once spinning is false, because no new message
     * is posted.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            invalidate();
            if (spinning) {
                degree = degree + spinSpeed;
                if (degree > 360) {
                    degree = 0;
                }
                handler.sendEmptyMessageDelayed(0, delayMillis);
            }
        }

    };
    public int max = 100;

    /**
     * Filled by setText from the text split on newlines. onDraw draws these lines rather than
     * text, and draws nothing while the array is empty.
     */
    public String[] textLines = new String[0];

    public OnSizeChangedListener onSizeChangedListener;

    /**
     * Effective paddings stored by calculateBounds. Each is the value read through the padding
     * getter plus half of the slack that centres a square inside a non-square view. The getPadding
     * overrides return these fields.
     */
    public int paddingBottom;

    public int paddingLeft;

    public int paddingRight;

    public int paddingTop;
    public Paint barPaint = new Paint();
    public Paint circlePaint = new Paint();
    public Paint contourPaint = new Paint();
    public float contourWidth = 0;
    public Paint rimPaint = new Paint();
    public Paint textPaint = new Paint();
    public int progress;
    public String text = "";
    public int textColor = 0xFF000000;
    public int textSize = 20;
    public int rimColor = 0xAADDDDDD;
    public RectF bounds = new RectF();
    public RectF circleBounds = new RectF();

    public RectF outerContourBounds = new RectF();
    public RectF innerContourBounds = new RectF();

    public int rimWidth = 20;
    public int spinSpeed = 2;
    public boolean spinning = false;

    public ProgressWheel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressWheel);
        readAttributes(typedArray);
    }

    /**
     * Adds one to progress and recomputes degree from it; callers handle any wrap of the angle.
     */
    private void incrementProgress() {
        progress++;
        degree = getDegree();
    }


    /**
     * Fits a square drawing area into the view. For example, 300 wide by 200 high gives min 200
     * and horizontal slack 100, so 50 is added to the left and right paddings and nothing to top
     * and bottom. circleBounds is inset by barWidth, so the bar stroke, which is centred on that
     * path, stays inside bounds.
     */
    private void calculateBounds() {
        int min = Math.min(width, height);
        int paddingX = width - min;
        int paddingY = height - min;
        paddingTop = getPaddingTop() + (paddingY / 2);
        paddingBottom = getPaddingBottom() + (paddingY / 2);
        paddingLeft = getPaddingLeft() + (paddingX / 2);
        paddingRight = getPaddingRight() + (paddingX / 2);
        int width = getWidth();
        int height = getHeight();
        bounds = new RectF(paddingLeft,
                paddingTop,
                width - paddingRight,
                height - paddingBottom);
        circleBounds = new RectF(paddingLeft + barWidth,
                paddingTop + barWidth,
                width - paddingRight - barWidth,
                height - paddingBottom - barWidth);
        // The contour rings lie half the rim width plus half the contour width inside and outside
        // the rim's centre path, so their strokes just meet the rim's inner and outer edges. For
        // example, rimWidth 20 and contourWidth 2 give an offset of 11.
        innerContourBounds = new RectF(circleBounds.left + (rimWidth / 2.0F) + (contourWidth / 2.0F),
                circleBounds.top + (rimWidth / 2.0F) + (contourWidth / 2.0F),
                circleBounds.right - (rimWidth / 2.0F) - (contourWidth / 2.0F),
                circleBounds.bottom - (rimWidth / 2.0F) - (contourWidth / 2.0F));
        outerContourBounds = new RectF(circleBounds.left - (rimWidth / 2.0F) - (contourWidth / 2.0F),
                circleBounds.top - (rimWidth / 2.0F) - (contourWidth / 2.0F),
                circleBounds.right + (rimWidth / 2.0F) + (contourWidth / 2.0F),
                circleBounds.bottom + (rimWidth / 2.0F) + (contourWidth / 2.0F));
        // centerX and circleRadius are derived from the width and barWidth; onDraw draws from the
        // RectF bounds instead.
        centerX = (getWidth() - paddingRight - barWidth) / 2;
        circleRadius = centerX - barWidth + 1;
    }

    /**
     * Copies the stored colors and widths into the five paints: the bar, rim and contour paints
     * stroke, while the circle and text paints fill.
     */
    private void initPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        contourPaint.setColor(contourColor);
        contourPaint.setAntiAlias(true);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeWidth(contourWidth);
    }

    /**
     * Maps progress onto degrees, dividing in float before truncating. Progress 25 with max 100
     * gives 90; progress above max gives more than 360.
     */
    private int getDegree() {
        return (int) ((progress / (float) max) * 360.0F);
    }

    private void setProgressInternal(int progress) {
        this.progress = progress;
        degree = getDegree();
    }


    public int getBarColor() {
        return barColor;
    }

    public int getBarLength() {
        return barLength;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public int getMax() {
        return max;
    }

    /**
     * Returns the computed field, not the View's own padding. onMeasure and calculateBounds
     * therefore read the values stored by the last calculateBounds, which are 0 before the first
     * one.
     */
    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public int getProgress() {
        return progress;
    }

    public int getRimColor() {
        return rimColor;
    }

    public Shader getRimShader() {
        return rimPaint.getShader();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public int getSpinSpeed() {
        return spinSpeed;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Restarts the tick chain after reattachment when the wheel was spinning. Any queued tick is
     * cleared first, so only one chain runs.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (spinning) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Drops queued ticks so a detached view stops reposting; spinning keeps its value for
     * onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A start of 360 with a sweep of 360 draws each full ring. The order puts the fill under
        // the rim and the contours over both.
        canvas.drawArc(circleBounds, 360.0F, 360.0F, false, circlePaint);
        canvas.drawArc(circleBounds, 360.0F, 360.0F, false, rimPaint);
        canvas.drawArc(outerContourBounds, 360.0F, 360.0F, false, contourPaint);
        canvas.drawArc(innerContourBounds, 360.0F, 360.0F, false, contourPaint);
        // Canvas angles start at three o'clock, so subtracting 90 starts at twelve. When spinning,
        // a bar of barLength degrees begins at degree minus 90 and rotates as degree grows.
        // Otherwise the sweep is degree from the top, so 90 fills a quarter clockwise.
        if (spinning) {
            canvas.drawArc(circleBounds, degree - 90, barLength, false, barPaint);
        } else {
            canvas.drawArc(circleBounds, -90.0F, degree, false, barPaint);
        }
        // Offset from the vertical center to the text baseline
        float textHeight = (textPaint.descent() - textPaint.ascent()) / 2.0F - textPaint.descent();
        // Lines are stacked one line height apart, centred as a block.
        float lineHeight = textPaint.descent() - textPaint.ascent();
        // Moves the first baseline up by half the height of the extra lines so the block centres
        // vertically. For example, three lines of height 20 give baselines 20 above, at, and 20
        // below the single-line baseline.
        float lineY = (getHeight() / 2) + textHeight - (textLines.length - 1) * lineHeight / 2.0F;
        for (String line : textLines) {
            // Each line is centred horizontally by starting half its measured width left of the
            // middle.
            float halfTextWidth = textPaint.measureText(line) / 2.0F;
            canvas.drawText(line,
                    getWidth() / 2 - halfTextWidth,
                    lineY,
                    textPaint);
            lineY += lineHeight;
        }
    }

    /**
     * Reduces the measurement to a square: the smaller content side plus padding. For example, 300
     * by 200 with zero padding becomes 200 by 200.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int minSize = width - getPaddingLeft() - getPaddingRight();
        if (minSize > (height - getPaddingTop() - getPaddingBottom()))
            minSize = height - getPaddingTop() - getPaddingBottom();
        setMeasuredDimension(getPaddingLeft() + minSize + getPaddingRight(), getPaddingTop() + minSize + getPaddingBottom());
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.width = width;
        this.height = height;
        // The listener runs before calculateBounds and initPaints, so it sees the new width and
        // height but the old bounds and paints. invalidate then draws with the rebuilt ones.
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(this);
        }
        calculateBounds();
        initPaints();
        invalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * Leaves spinning mode and queues one tick. Because spinning is now false, that tick redraws
     * without reposting.
     */
    public void setProgress(int progress) {
        spinning = false;
        setProgressInternal(progress);
        handler.sendEmptyMessage(0);
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
    }

    public void setRimShader(Shader shader) {
        rimPaint.setShader(shader);
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    /**
     * Text without newlines gives a one-element array. The redraw is left to the next tick or
     * invalidate.
     */
    public void setText(String text) {
        this.text = text;
        textLines = text.split("\n");
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }


    public boolean isSpinning() {
        if (spinning)
            return true;

        return false;
    }

    public void startSpinning() {
        spinning = true;
        // Any pending tick is dropped so only one repost chain runs.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    /**
     * Sets progress and degree to 0 and removes queued ticks. It does not invalidate, so the
     * stopped state appears on the next redraw.
     */
    public void stopSpinning() {
        spinning = false;
        setProgressInternal(0);
        handler.removeMessages(0);
    }

    /**
     * Keeps the field defaults for missing attributes. Dimension values come back in pixels and
     * are truncated to int, and this includes the spin speed. The array is recycled at the end, so
     * it is read only once.
     */
    private void readAttributes(TypedArray typedArray) {
        barWidth = (int) typedArray.getDimension(R.styleable.ProgressWheel_wheelBarWidth, barWidth);
        rimWidth = (int) typedArray.getDimension(R.styleable.ProgressWheel_wheelRimWidth, rimWidth);
        spinSpeed = (int) typedArray.getDimension(R.styleable.ProgressWheel_wheelSpinSpeed, spinSpeed);
        delayMillis = typedArray.getInteger(R.styleable.ProgressWheel_wheelDelayMillis, delayMillis);
        // A negative delay is clamped to 0, so each repost is queued without delay.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        barColor = typedArray.getColor(R.styleable.ProgressWheel_wheelBarColor, barColor);
        barLength = (int) typedArray.getDimension(R.styleable.ProgressWheel_wheelBarLength, barLength);
        textSize = (int) typedArray.getDimension(R.styleable.ProgressWheel_wheelTextSize, textSize);
        textColor = typedArray.getColor(R.styleable.ProgressWheel_wheelTextColor, textColor);
        if (typedArray.hasValue(R.styleable.ProgressWheel_wheelText)) {
            setText(typedArray.getString(R.styleable.ProgressWheel_wheelText));
        }
        rimColor = typedArray.getColor(R.styleable.ProgressWheel_wheelRimColor, rimColor);
        circleColor = typedArray.getColor(R.styleable.ProgressWheel_wheelCircleColor, circleColor);
        contourColor = typedArray.getColor(R.styleable.ProgressWheel_wheelContourColor, contourColor);
        contourWidth = typedArray.getDimension(R.styleable.ProgressWheel_wheelContourSize, contourWidth);
        typedArray.recycle();
    }

    /**
     * Sets progress and degree to 0 without changing the spinning mode. It can optionally show 0%,
     * and it invalidates directly rather than through the handler.
     */
    public void resetProgress(boolean resetText) {
        setProgressInternal(0);
        if (resetText) {
            setText("0%");
        }
        invalidate();
    }

    /**
     * Steps progress by one and redraws through one tick. With max 100, progress 101 gives degree
     * 363, which wraps to 0.
     */
    public void advanceProgress() {
        spinning = false;
        incrementProgress();
        if (degree > 360) {
            degree = 0;
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Called from onSizeChanged with the wheel itself.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(ProgressWheel progressWheel);
    }

}
