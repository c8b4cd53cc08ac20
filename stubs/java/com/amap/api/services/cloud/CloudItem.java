/* Stand-in for the AMap search SDK's CloudItem (not served by any registry): one stored row with its custom fields. */
package com.amap.api.services.cloud;

import com.amap.api.services.core.LatLonPoint;

import java.util.HashMap;

/**
 * Holds one cloud row as CloudSearch builds it; getCustomfield hands out the same map it was
 * given, not a copy.
 */
public class CloudItem {

    private final String id;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final HashMap<String, String> customfield;

    CloudItem(String id, LatLonPoint latLonPoint, String title, String snippet, HashMap<String, String> customfield) {
        this.id = id;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.customfield = customfield;
    }

    public String getID() {
        return id;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public HashMap<String, String> getCustomfield() {
        return customfield;
    }
}
