/* Stand-in for achartengine's ChartFactory (not served by any registry): builds the chart view. */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    /** A line chart of the dataset; the stand-in joins the points with straight lines, so the
     *  smoothness is not applied. */
    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                     XYMultipleSeriesRenderer renderer, float smoothness) {
        return new GraphicalView(context, dataset, renderer);
    }
}
