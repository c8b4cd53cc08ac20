/*
 * Part of the stand-in for the AMap search SDK (not served by any registry): the searches answer
 * from small data files shipped as resources (/amap/pois.json, /amap/weather.json) instead of the
 * AMap servers, and report on the main looper.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class LocalData {

    /** Result code of a search that was answered. */
    public static final int SUCCESS = 1000;
    /** Result code of a search whose parameters match nothing that can be answered. */
    public static final int INVALID_PARAMS = 1901;

    private LocalData() {
    }

    /** Runs the task later on the main looper, the way search answers arrive. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Reads a JSON resource; null when it is missing or unreadable. */
    public static String read(String path) {
        try (InputStream in = LocalData.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The places of /amap/pois.json; empty when the file is missing or malformed. */
    public static JSONArray pois() {
        String text = read("/amap/pois.json");
        try {
            return text == null ? new JSONArray() : new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static PoiItem toPoiItem(JSONObject o) {
        PoiItem item = new PoiItem(o.optString("id"),
                new LatLonPoint(o.optDouble("lat"), o.optDouble("lng")),
                o.optString("name"), o.optString("address"));
        item.provinceCode = o.optString("pcode");
        item.setProvinceName(o.optString("province"));
        item.setCityName(o.optString("city"));
        item.setCityCode(o.optString("citycode"));
        item.setAdName(o.optString("district"));
        item.setAdCode(o.optString("adcode"));
        return item;
    }

    /** True when the keyword is empty or contained in the place's name or address. */
    public static boolean matchesKeyword(JSONObject poi, String keyword) {
        return keyword == null || keyword.isEmpty()
                || poi.optString("name").contains(keyword) || poi.optString("address").contains(keyword);
    }

    /** True when the city is empty or names the place's city by name, city code or adcode. */
    public static boolean matchesCity(JSONObject poi, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        String name = poi.optString("city");
        return city.equals(poi.optString("citycode")) || city.equals(poi.optString("adcode"))
                || (!name.isEmpty() && (name.startsWith(city) || city.startsWith(name)));
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
