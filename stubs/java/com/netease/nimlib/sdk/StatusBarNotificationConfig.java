/* Stand-in for the NIM SDK's StatusBarNotificationConfig (not served by any registry): plain
 * settings holder for new-message notifications. */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public boolean notificationFolded;
    public int notificationColor;
    public int notificationSmallIconId;
    public String notificationSound;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean showBadge;
    public boolean ring = true;
    public boolean vibrate = true;
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
}
