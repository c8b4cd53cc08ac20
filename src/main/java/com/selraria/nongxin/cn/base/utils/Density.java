/*
 * Rescales the app's display metrics so that a layout drawn for the 360 dp design width fills the
 * screen width, while text still follows the user's font scale. The static fields keep the
 * device's original densities across calls, so later calls derive the font ratio from them and not
 * from metrics already rewritten here.
 */
package com.selraria.nongxin.cn.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public class Density {

    /**
     * 设计图UI宽度
     */
    public static final float UI_WIDTH = 360;

    /**
     * Zero until the first setCustomDensity call; it marks that first call and is also the divisor
     * of the font scale ratio.
     */
    public static float sNoncompatDensity;
    public static float sNoncompatScaledDensity;

    public static void setCustomDensity(@NonNull Activity activity) {
        final Application application = activity.getApplication();
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // The first call records the unscaled values and registers the callback; every call
        // rewrites the application's and the activity's metrics.
        if (sNoncompatDensity == 0) {
            //用户设备适配前的默认 density 与 scaledDensity
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {

                //监听系统切换字体变化，此方法在系统配置改变时调用
                @Override
                public void onConfigurationChanged(Configuration config) {
                    // Only a configuration with a positive fontScale refreshes the saved
                    // scaledDensity; the new value applies from the next setCustomDensity call.
                    if (config != null && config.fontScale > 0) {
                        //非默认直接赋值
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }

        //目标 density = 屏幕宽 px / 设计图宽 dp
        final float targetDensity = appDisplayMetrics.widthPixels / UI_WIDTH;
        //scaledDensity = 目标 density * 系统字体缩放比例
        final float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        // Example: a 1080 px wide screen gives density 1080 / 360 = 3.0 and densityDpi 480; with
        // original density 2.75 and scaledDensity 3.025 (font scale 1.1), scaledDensity becomes
        // 3.0 * 1.1 = 3.3.
        final int targetDensityDpi = (int) (160 * targetDensity);

        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        // The activity's Resources have their own metrics, so they get the same three values;
        // without this, views inflated by the activity would keep the device density.
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

}
