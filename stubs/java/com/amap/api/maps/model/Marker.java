/*
 * Stand-in for the AMap map SDK's Marker (not served by any registry): a marker kept in its map's
 * in-memory list; nothing is drawn, info windows and animations do nothing.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.TranslateAnimation;

import java.util.List;

public class Marker {

    private final AMap map;
    private final List<Marker> owner;
    private LatLng position;
    private Point pixels;
    private final String snippet;
    private BitmapDescriptor icon;
    private Object object;
    private TranslateAnimation animation;

    /** Made by AMap.addMarker; owner is the map's marker list, which already holds it. */
    public Marker(AMap map, List<Marker> owner, MarkerOptions options) {
        this.map = map;
        this.owner = owner;
        this.position = options.position;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    /** A marker fixed to screen pixels reports the coordinate currently under them. */
    public LatLng getPosition() {
        return pixels != null ? map.getProjection().fromScreenLocation(pixels) : position;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Moves the marker to the end of the map's list, which is drawn last. */
    public void setToTop() {
        if (owner.remove(this)) {
            owner.add(this);
        }
    }

    public void showInfoWindow() {
    }

    public void setAnimation(TranslateAnimation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
    }

    public void remove() {
        owner.remove(this);
    }

    public void destroy() {
        icon = null;
        object = null;
    }
}
