/*
 * Stand-in for the AMap search SDK's GeocodeSearch (not served by any registry): reverse
 * geocoding answers the address of the nearest place in /amap/pois.json, on the main looper.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LocalData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the point at once and searches later; a missing query or point, or no places, gives a null
 * result with INVALID_PARAMS. The query's radius is ignored, so the nearest place answers at any
 * distance.
 */
public class GeocodeSearch {

    /** Coordinate system of AMap's own maps. */
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final double lat = query == null || query.point == null ? Double.NaN : query.point.getLatitude();
        final double lng = query == null || query.point == null ? Double.NaN : query.point.getLongitude();
        LocalData.post(() -> {
            OnGeocodeSearchListener l = listener;
            if (l == null) {
                return;
            }
            JSONObject nearest = null;
            double best = Double.MAX_VALUE;
            JSONArray pois = LocalData.pois();
            for (int i = 0; i < pois.length() && !Double.isNaN(lat); i++) {
                JSONObject poi = pois.optJSONObject(i);
                if (poi == null) {
                    continue;
                }
                double d = LocalData.distance(lat, lng, poi.optDouble("lat"), poi.optDouble("lng"));
                if (d < best) {
                    best = d;
                    nearest = poi;
                }
            }
            if (nearest == null) {
                l.onRegeocodeSearched(null, LocalData.INVALID_PARAMS);
                return;
            }
            String province = nearest.optString("province");
            String city = nearest.optString("city");
            String district = nearest.optString("district");
            RegeocodeAddress address = new RegeocodeAddress(
                    province + city + district + nearest.optString("address"),
                    province, city, nearest.optString("citycode"), district, nearest.optString("adcode"));
            l.onRegeocodeSearched(new RegeocodeResult(address), LocalData.SUCCESS);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
