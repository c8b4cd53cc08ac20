/* Stand-in for achartengine's XYMultipleSeriesDataset (not served by any registry): the series
 * a chart draws. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<>();

    public synchronized void addSeries(XYSeries s) {
        series.add(s);
    }

    public synchronized void removeSeries(XYSeries s) {
        series.remove(s);
    }

    /** A copy of the current series, for drawing. */
    public synchronized XYSeries[] getSeries() {
        return series.toArray(new XYSeries[0]);
    }
}
