/*
 * Stand-in for the AMap location SDK's AMapLocationClient (not served by any registry): the
 * device's position comes from Java system properties (amap.latitude, amap.longitude,
 * amap.province, amap.city, amap.district, amap.street, amap.adcode, amap.citycode,
 * amap.address), with a default in Zhengzhou. startLocation() reports one successful fix to the
 * listener, later on the main looper; stopLocation() and onDestroy() cancel a fix not yet reported.
 * With amap.error set to an AMap error code (12: location permission or service off) the fix
 * reports that error instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }

    private void report() {
        AMapLocationListener l = listener;
        if (l == null) {
            return;
        }
        AMapLocation location = new AMapLocation();
        location.latitude = number("amap.latitude", 34.75);
        location.longitude = number("amap.longitude", 113.62);
        location.province = System.getProperty("amap.province", "河南省");
        location.city = System.getProperty("amap.city", "郑州市");
        location.district = System.getProperty("amap.district", "中原区");
        location.street = System.getProperty("amap.street", "中原中路");
        location.adCode = System.getProperty("amap.adcode", "410102");
        location.cityCode = System.getProperty("amap.citycode", "0371");
        location.address = System.getProperty("amap.address", "河南省郑州市中原区中原中路1号");
        location.errorCode = (int) number("amap.error", 0);
        location.errorInfo = location.errorCode == 0 ? "success" : "location error " + location.errorCode;
        l.onLocationChanged(location);
    }

    private static double number(String key, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
