/*
 * Stand-in for the AMap map SDK's Projection (not served by any registry): converts between
 * coordinates and screen pixels of the map view with the Web Mercator projection (256-pixel
 * tiles), for the camera at the time it was obtained.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {

    private final double scale;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.scale = 256 * Math.pow(2, camera.zoom);
        this.centerX = worldX(camera.target.longitude) * scale;
        this.centerY = worldY(camera.target.latitude) * scale;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng.longitude) * scale - centerX + width / 2.0),
                (int) Math.round(worldY(latLng.latitude) * scale - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (centerX + point.x - width / 2.0) / scale;
        double y = (centerY + point.y - height / 2.0) / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, 0))));
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
