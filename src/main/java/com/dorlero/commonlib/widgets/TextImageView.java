package com.dorlero.commonlib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Round avatar. It shows the picture at a URL, or, without a URL, the first character of a name
 * on a colored circle. The circle's color is picked from the name, so one name always gets the
 * same color.
 */
public class TextImageView extends AppCompatImageView {

    /** Circle colors, one chosen by the name's hash. */
    public static final int[] COLORS = {
            0xFF4FC3F7, 0xFF81C784, 0xFFFFB74D, 0xFFE57373, 0xFF9575CD, 0xFF4DB6AC
    };
    /** Circle color when there is neither a URL nor a name. */
    public static final int EMPTY_COLOR = 0xFFDDDDDD;

    /** The character drawn, or null while a picture is shown. */
    public String text;
    public boolean showText;
    public Paint circlePaint, textPaint;

    public TextImageView(Context context) {
        super(context);
        init();
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Loads the picture at url cropped to a circle. With an empty or null url the picture is
     * cleared and the first character of name is drawn instead; with no name either, an empty
     * gray circle is drawn.
     */
    public void loadImage(String url, String name) {
        if (!TextUtils.isEmpty(url)) {
            showText = false;
            text = null;
            Glide.with(this)
                    .load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .into(this);
        } else {
            Glide.with(this).clear(this);
            setImageDrawable(null);
            showText = true;
            String trimmed = name == null ? "" : name.trim();
            if (trimmed.isEmpty()) {
                text = null;
                circlePaint.setColor(EMPTY_COLOR);
            } else {
                text = trimmed.substring(0, trimmed.offsetByCodePoints(0, 1));
                circlePaint.setColor(COLORS[Math.abs(trimmed.hashCode() % COLORS.length)]);
            }
        }
        invalidate();
    }

    /**
     * A resource image replaces the drawn character.
     */
    @Override
    public void setImageResource(int resId) {
        showText = false;
        text = null;
        super.setImageResource(resId);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!showText) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (text != null) {
            textPaint.setTextSize(radius);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, cx, baseline, textPaint);
        }
    }
}
