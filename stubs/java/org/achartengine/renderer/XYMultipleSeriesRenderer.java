/* Stand-in for achartengine's XYMultipleSeriesRenderer (not served by any registry): axis
 * ranges, margins and the per-series renderers of a chart. The stand-in chart draws only the
 * series lines, so the show and pan switches and the point size are kept but change nothing. */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    /** Top, left, bottom, right, in pixels. */
    private int[] margins = {0, 0, 0, 0};
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private boolean showLegend = true;
    private boolean showGrid;
    private boolean showAxes = true;
    private boolean showLabels = true;
    private boolean zoomButtonsVisible;
    private boolean panX = true;
    private boolean panY = true;
    private float pointSize = 3f;

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    /** Margins as {top, left, bottom, right}, in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins.clone();
    }

    public int[] getMargins() {
        return margins.clone();
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }
}
