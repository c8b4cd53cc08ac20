/*
 * Draws the image clipped to a rounded rectangle: the constructors set a 6dp radius in pixels, and
 * onDraw clips the canvas to a rounded path of the view's current size before the image view
 * draws, then restores it.
 */
package com.selraria.nongxin.cn.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners, 6dp by default, as
 * used for the home banner pictures.
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * In pixels; zero or below skips the clipping.
     */
    public float radius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Rebuilt on each draw so the clip follows size changes.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Restoring to this count removes the clip before any later drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
