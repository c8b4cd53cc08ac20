/* Stand-in for the AMap map SDK's MyLocationStyle (not served by any registry): how the own-position dot is drawn; a value, nothing is drawn. */
package com.amap.api.maps.model;

public class MyLocationStyle {

    /** Shows the position once without moving the map. */
    public static final int LOCATION_TYPE_SHOW = 0;

    private boolean showMyLocation = true;
    private long interval;
    private int myLocationType;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }
}
