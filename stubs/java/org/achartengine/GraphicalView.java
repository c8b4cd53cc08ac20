/* Stand-in for achartengine's GraphicalView (not served by any registry): a View that draws each
 * series of the dataset as a polyline inside the renderer's axis ranges and margins. Axis ranges
 * left unset follow the data. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws each series only as a straight-line path inside the area the margins leave, with no axes,
 * labels, grid, legend or points, and no touch handling, unlike achartengine's GraphicalView,
 * which draws through its chart and pans and zooms on touch.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] m = renderer.getMargins();
        float left = m[1];
        float top = m[0];
        float width = getWidth() - m[1] - m[3];
        float height = getHeight() - m[0] - m[2];
        if (width <= 0 || height <= 0) {
            return;
        }
        XYSeries[] all = dataset.getSeries();
        for (int s = 0; s < all.length; s++) {
            XYSeries series = all[s];
            int count = series.getItemCount();
            if (count < 2) {
                continue;
            }
            double[] xs = new double[count];
            double[] ys = new double[count];
            for (int i = 0; i < count; i++) {
                xs[i] = series.getX(i);
                ys[i] = series.getY(i);
            }
            // An unset range comes from this series alone, so each series gets its own scale,
            // whereas achartengine takes an unset range over all series together.
            double xMin = orElse(renderer.getXAxisMin(), min(xs));
            double xMax = orElse(renderer.getXAxisMax(), max(xs));
            double yMin = orElse(renderer.getYAxisMin(), min(ys));
            double yMax = orElse(renderer.getYAxisMax(), max(ys));
            double xSpan = xMax > xMin ? xMax - xMin : 1;
            double ySpan = yMax > yMin ? yMax - yMin : 1;

            path.reset();
            for (int i = 0; i < count; i++) {
                float px = (float) (left + (xs[i] - xMin) / xSpan * width);
                float py = (float) (top + height - (ys[i] - yMin) / ySpan * height);
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            int n = renderer.getSeriesRendererCount();
            if (n > 0) {
                XYSeriesRenderer r = renderer.getSeriesRendererAt(s % n);
                paint.setColor(r.getColor());
                paint.setStrokeWidth(r.getLineWidth());
            }
            canvas.save();
            canvas.clipRect(left, top, left + width, top + height);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    private static double orElse(double value, double fallback) {
        return Double.isNaN(value) ? fallback : value;
    }

    private static double min(double[] values) {
        double result = values[0];
        for (double v : values) {
            result = Math.min(result, v);
        }
        return result;
    }

    private static double max(double[] values) {
        double result = values[0];
        for (double v : values) {
            result = Math.max(result, v);
        }
        return result;
    }
}
