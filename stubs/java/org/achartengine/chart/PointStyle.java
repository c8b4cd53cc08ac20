/* Stand-in for achartengine's PointStyle (not served by any registry). */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
