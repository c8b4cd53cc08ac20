/*
 * Stand-in for the AMap map SDK's AMap controller (not served by any registry). No map is drawn:
 * the map keeps its markers, camera and settings in memory. Like a real map it reports, later on
 * the main looper: that it has loaded (once, shortly after creation), one own-position fix after
 * setMyLocationEnabled(true) (from the amap.latitude/amap.longitude system properties, default
 * 34.75/113.62), and the end of camera moves (moves made in one go are reported once). Each
 * marker shows as a small view of its icon inside the map view, at its place under the camera
 * (hidden while outside the view), and a tap on it calls the OnMarkerClickListener.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;
    /** The side of a marker's view, in dp. */
    private static final int MARKER_SIZE = 32;

    private final ViewGroup view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private boolean cameraChangePending;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;

    AMap(ViewGroup view) {
        this.view = view;
        this.camera = new CameraPosition(new LatLng(number("amap.latitude", 34.75), number("amap.longitude", 113.62)), 10);
        handler.post(() -> {
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView pin = new ImageView(view.getContext());
        int size = Math.round(MARKER_SIZE * view.getResources().getDisplayMetrics().density);
        pin.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        Marker marker = new Marker(this, markers, options, pin);
        pin.setTag(marker);
        pin.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        markers.add(marker);
        view.addView(pin);
        return marker;
    }

    /**
     * Places each marker's view (laid out by the map view) at its point under the camera; the
     * view's translation holds the marker's anchor. A marker outside the map view is hidden.
     */
    void layoutMarkers() {
        Projection projection = getProjection();
        for (int i = 0; i < view.getChildCount(); i++) {
            View pin = view.getChildAt(i);
            if (!(pin.getTag() instanceof Marker)) {
                continue;
            }
            LatLng position = ((Marker) pin.getTag()).getPosition();
            if (position == null) {
                pin.setVisibility(View.INVISIBLE);
                continue;
            }
            Point p = projection.toScreenLocation(position);
            pin.layout(p.x, p.y, p.x + pin.getMeasuredWidth(), p.y + pin.getMeasuredHeight());
            float left = p.x + pin.getTranslationX();
            float top = p.y + pin.getTranslationY();
            boolean inside = left < view.getWidth() && left + pin.getMeasuredWidth() > 0
                    && top < view.getHeight() && top + pin.getMeasuredHeight() > 0;
            pin.setVisibility(inside ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        if (update.bounds != null) {
            target = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
            zoom = fitZoom(update.bounds, update.padding);
        }
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        view.requestLayout();
        if (!cameraChangePending) {
            cameraChangePending = true;
            handler.post(() -> {
                cameraChangePending = false;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
            });
        }
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            handler.post(() -> {
                if (myLocationEnabled && myLocationChangeListener != null) {
                    Location location = new Location("amap");
                    location.setLatitude(number("amap.latitude", 34.75));
                    location.setLongitude(number("amap.longitude", 113.62));
                    location.setTime(System.currentTimeMillis());
                    myLocationChangeListener.onMyLocationChange(location);
                }
            });
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    /** Called once when the map has loaded, if set before that. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    /** Drops pending reports and listeners; called by the map view's onDestroy. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        cameraChangePending = false;
        mapLoadedListener = null;
        cameraChangeListener = null;
        markerClickListener = null;
        myLocationChangeListener = null;
        infoWindowClickListener = null;
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
    }

    private float fitZoom(LatLngBounds bounds, int padding) {
        double dx = Math.abs(Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude)) * 256;
        double dy = Math.abs(Projection.worldY(bounds.northeast.latitude) - Projection.worldY(bounds.southwest.latitude)) * 256;
        int w = width() > 2 * padding ? width() - 2 * padding : width();
        int h = height() > 2 * padding ? height() - 2 * padding : height();
        double zoom = Math.log(Math.min(w / dx, h / dy)) / Math.log(2);
        return Double.isNaN(zoom) ? MAX_ZOOM : (float) Math.min(MAX_ZOOM, zoom);
    }

    /** The view's size, or the screen's while the view is not laid out. */
    private int width() {
        int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, w);
    }

    private int height() {
        int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        return Math.max(1, h);
    }

    private static double number(String key, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
