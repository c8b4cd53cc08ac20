/*
 * Stand-in for the AMap search SDK's PoiSearch (not served by any registry): searches the places
 * of /amap/pois.json by keyword (in name or address), city and, when a bound is set, distance
 * from its centre, nearest first (or from the query's location, when only that is set), and pages
 * the matches. Answers on the main looper.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalData;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final LatLonPoint centre = b != null ? b.center : q == null ? null : q.location;
        // The centre point may be changed in place by the caller, so it is read now.
        final double lat = centre == null ? 0 : centre.getLatitude();
        final double lng = centre == null ? 0 : centre.getLongitude();
        final int pageNum = q == null ? 1 : Math.max(1, q.pageNum);
        final int pageSize = q == null ? 0 : Math.max(1, q.pageSize);
        LocalData.post(() -> {
            OnPoiSearchListener l = listener;
            if (l == null) {
                return;
            }
            if (q == null) {
                l.onPoiSearched(null, LocalData.INVALID_PARAMS);
                return;
            }
            List<JSONObject> matches = new ArrayList<>();
            JSONArray pois = LocalData.pois();
            for (int i = 0; i < pois.length(); i++) {
                JSONObject poi = pois.optJSONObject(i);
                if (poi != null && LocalData.matchesKeyword(poi, q.query) && LocalData.matchesCity(poi, q.city)
                        && (b == null || distanceTo(lat, lng, poi) <= b.radius)) {
                    matches.add(poi);
                }
            }
            if (centre != null) {
                matches.sort(Comparator.comparingDouble(poi -> distanceTo(lat, lng, poi)));
            }
            ArrayList<PoiItem> page = new ArrayList<>();
            for (int i = (pageNum - 1) * pageSize; i < matches.size() && page.size() < pageSize; i++) {
                page.add(LocalData.toPoiItem(matches.get(i)));
            }
            l.onPoiSearched(new PoiResult(q, page), LocalData.SUCCESS);
        });
    }

    private static double distanceTo(double lat, double lng, JSONObject poi) {
        return LocalData.distance(lat, lng, poi.optDouble("lat"), poi.optDouble("lng"));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String query;
        final String ctgr;
        final String city;
        int pageNum = 1;
        int pageSize = 20;
        boolean cityLimit;
        LatLonPoint location;

        /** ctgr (category codes) is kept but not used to filter. */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCity() {
            return city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        /** Results are sorted by distance from location. */
        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        /** A circle of radius metres around center. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
