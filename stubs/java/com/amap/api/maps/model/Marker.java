/*
 * Stand-in for the AMap map SDK's Marker (not served by any registry): a marker kept in its map's
 * in-memory list, shown by a small view of its icon that the map places inside the map view; info
 * windows and animations do nothing.
 */
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.TranslateAnimation;

import java.util.List;

public class Marker {

    private final AMap map;
    private final List<Marker> owner;
    private final ImageView view;
    private LatLng position;
    private Point pixels;
    private final String snippet;
    private BitmapDescriptor icon;
    private Object object;
    private TranslateAnimation animation;

    /**
     * Made by AMap.addMarker; owner is the map's marker list, which holds it once added. view
     * (sized already) shows the icon; it is shifted by the anchor, so that the map places its
     * top-left corner at the marker's point.
     */
    public Marker(AMap map, List<Marker> owner, MarkerOptions options, ImageView view) {
        this.map = map;
        this.owner = owner;
        this.view = view;
        this.position = options.position;
        this.snippet = options.snippet;
        view.setTranslationX(-options.anchorU * view.getLayoutParams().width);
        view.setTranslationY(-options.anchorV * view.getLayoutParams().height);
        view.setContentDescription(options.title);
        setIcon(options.icon);
    }

    /** A marker fixed to screen pixels reports the coordinate currently under them. */
    public LatLng getPosition() {
        return pixels != null ? map.getProjection().fromScreenLocation(pixels) : position;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        view.requestLayout();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (icon == null) {
            view.setImageDrawable(null);
        } else if (icon.bitmap != null) {
            view.setImageBitmap(icon.bitmap);
        } else {
            view.setImageResource(icon.resourceId);
        }
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Moves the marker to the end of the map's list, which is drawn last, and its view to the front. */
    public void setToTop() {
        if (owner.remove(this)) {
            owner.add(this);
            view.bringToFront();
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
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void destroy() {
        icon = null;
        object = null;
    }
}
