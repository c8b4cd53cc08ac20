/* Stand-in for Bugly's Beta upgrade service (remote): the settings are kept, a check finds no
 * new version. */
package com.tencent.bugly.beta;

public class Beta {
    public static boolean autoInit;
    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch;
    public static boolean canNotifyUserRestart;
    public static boolean canAutoPatch;
    public static boolean autoCheckUpgrade;
    public static int largeIconId;
    public static int smallIconId;

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
