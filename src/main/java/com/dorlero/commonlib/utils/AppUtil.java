package com.dorlero.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * Device helpers: screen and bar sizes, dp conversion, network state, installed apps and a
 * double-click guard.
 */
public class AppUtil {

    /** Two clicks closer than this, in milliseconds, count as a fast double click. */
    public static final long DOUBLE_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the display in pixels, without the bars the system keeps for itself.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar in pixels, or 0 when the system does not say.
     */
    public static int getStatusHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * Height of the navigation bar in pixels, or 0 when the system does not say.
     */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same as isNetworkConnection: true when some network can be used right now.
     */
    public static boolean getNetState(Context context) {
        return isNetworkConnection(context);
    }

    /**
     * True when a package of this name is installed, for example "com.baidu.BaiduMap".
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the previous call was less than DOUBLE_CLICK_INTERVAL ago. Every call restarts
     * the interval, so a burst of taps lets only the first one through.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
