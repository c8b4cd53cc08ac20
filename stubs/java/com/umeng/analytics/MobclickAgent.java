/* Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry): no
 * statistics are collected; the settings are only kept. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static boolean catchUncaughtExceptions;
    private static boolean activityDurationTrack;

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }
}
