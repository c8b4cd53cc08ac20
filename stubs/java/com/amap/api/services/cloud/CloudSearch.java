/*
 * Stand-in for the AMap search SDK's CloudSearch (not served by any registry): the rows are the
 * places of /amap/pois.json that carry a "customfield" object. A query keeps the rows inside its
 * rectangle whose name or address contains the keyword and whose custom fields equal every
 * filter, and answers the first page on the main looper. The table id is not used.
 */
package com.amap.api.services.cloud;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CloudSearch {

    private OnCloudSearchListener listener;

    public CloudSearch(Context context) {
    }

    public void setOnCloudSearchListener(OnCloudSearchListener listener) {
        this.listener = listener;
    }

    public void searchCloudAsyn(final Query query) {
        final String keyword = query.query;
        final double south = query.bound.lowerLeft.getLatitude();
        final double west = query.bound.lowerLeft.getLongitude();
        final double north = query.bound.upperRight.getLatitude();
        final double east = query.bound.upperRight.getLongitude();
        final Map<String, String> filters = new LinkedHashMap<>(query.filters);
        final int pageSize = Math.max(1, query.pageSize);
        LocalData.post(() -> {
            OnCloudSearchListener l = listener;
            if (l == null) {
                return;
            }
            ArrayList<CloudItem> items = new ArrayList<>();
            JSONArray pois = LocalData.pois();
            for (int i = 0; i < pois.length() && items.size() < pageSize; i++) {
                JSONObject poi = pois.optJSONObject(i);
                JSONObject fields = poi == null ? null : poi.optJSONObject("customfield");
                if (fields == null || !LocalData.matchesKeyword(poi, keyword)) {
                    continue;
                }
                double lat = poi.optDouble("lat");
                double lng = poi.optDouble("lng");
                if (lat < south || lat > north || lng < west || lng > east) {
                    continue;
                }
                HashMap<String, String> custom = new HashMap<>();
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    custom.put(key, fields.optString(key));
                }
                boolean matches = true;
                for (Map.Entry<String, String> filter : filters.entrySet()) {
                    matches &= filter.getValue().equals(custom.get(filter.getKey()));
                }
                if (matches) {
                    items.add(new CloudItem(poi.optString("id"), new LatLonPoint(lat, lng),
                            poi.optString("name"), poi.optString("address"), custom));
                }
            }
            l.onCloudSearched(new CloudResult(items), LocalData.SUCCESS);
        });
    }

    public interface OnCloudSearchListener {
        void onCloudSearched(CloudResult result, int rCode);

        void onCloudItemDetailSearched(CloudItemDetail item, int rCode);
    }

    public static class Query {
        final String tableId;
        final String query;
        final SearchBound bound;
        final Map<String, String> filters = new LinkedHashMap<>();
        int pageSize = 20;

        /** Throws when the table id or the bound is missing. */
        public Query(String tableId, String query, SearchBound bound) throws AMapException {
            if (tableId == null || tableId.isEmpty() || bound == null) {
                throw new AMapException("invalid cloud query", LocalData.INVALID_PARAMS);
            }
            this.tableId = tableId;
            this.query = query;
            this.bound = bound;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Keeps only rows whose custom field key equals value. */
        public void addFilterString(String key, String value) {
            filters.put(key, value);
        }
    }

    public static class SearchBound {
        final LatLonPoint lowerLeft;
        final LatLonPoint upperRight;

        /** The rectangle from its south-west to its north-east corner. */
        public SearchBound(LatLonPoint lowerLeft, LatLonPoint upperRight) {
            this.lowerLeft = lowerLeft;
            this.upperRight = upperRight;
        }
    }
}
