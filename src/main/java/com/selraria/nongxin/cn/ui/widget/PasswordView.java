package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Pay password input: a row of equal boxes, one per digit (6 by default), each typed digit shown
 * as a dot. Style it with initStyle. When the last box is filled the listener gets the whole
 * password; a later edit that fills it again reports it again. Boxes are square unless the
 * height is fixed.
 */
public class PasswordView extends AppCompatEditText {

    public int passwordLength = 6;
    /** Width of the lines between boxes and of the border, in pixels. */
    public float splitLineWidth;
    public int splitLineColor = Color.parseColor("#999999");
    public int dotColor = Color.parseColor("#999999");
    /** Radius of a dot in pixels. */
    public float dotRadius;
    public Paint linePaint, dotPaint;
    public OnTextFinishListener onTextFinishListener;

    public PasswordView(Context context) {
        super(context);
        init();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        splitLineWidth = dp(1);
        dotRadius = dp(5);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                if (s.length() == passwordLength && onTextFinishListener != null) {
                    onTextFinishListener.onTextFinish(s.toString());
                }
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Sets the look in one call.
     *
     * @param bgDrawable     drawable resource behind the boxes, 0 for none
     * @param passwordLength number of digits, for example 6
     * @param splitLineWidth width of the border and the lines between boxes, in dp
     * @param splitLineColor color resource of those lines
     * @param dotColor       color resource of the dots
     * @param dotRadius      radius of a dot, in pixels
     */
    public void initStyle(int bgDrawable, int passwordLength, float splitLineWidth,
                          int splitLineColor, int dotColor, int dotRadius) {
        if (bgDrawable != 0) {
            setBackgroundResource(bgDrawable);
        }
        this.passwordLength = Math.max(1, passwordLength);
        this.splitLineWidth = dp(splitLineWidth);
        this.splitLineColor = ContextCompat.getColor(getContext(), splitLineColor);
        this.dotColor = ContextCompat.getColor(getContext(), dotColor);
        this.dotRadius = dotRadius;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.passwordLength)});
        requestLayout();
        invalidate();
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.onTextFinishListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int boxWidth = getMeasuredWidth() / passwordLength;
            setMeasuredDimension(getMeasuredWidth(), boxWidth);
        }
    }

    /**
     * Keeps the caret at the end so digits are only added or removed at the last box.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The typed text itself is never drawn, only boxes and dots.
        int width = getWidth();
        int height = getHeight();
        float half = splitLineWidth / 2f;
        linePaint.setColor(splitLineColor);
        linePaint.setStrokeWidth(splitLineWidth);
        if (splitLineWidth > 0) {
            canvas.drawRect(half, half, width - half, height - half, linePaint);
        }
        float boxWidth = width / (float) passwordLength;
        for (int i = 1; i < passwordLength && splitLineWidth > 0; i++) {
            float x = boxWidth * i;
            canvas.drawLine(x, 0, x, height, linePaint);
        }
        int length = getText() == null ? 0 : getText().length();
        dotPaint.setColor(dotColor);
        float cy = height / 2f;
        for (int i = 0; i < length && i < passwordLength; i++) {
            float cx = boxWidth * i + boxWidth / 2f;
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        }
    }

    public interface OnTextFinishListener {
        void onTextFinish(String str);
    }
}
