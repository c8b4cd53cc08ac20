/* Stand-in for the NIM SDK's CustomNotificationConfig (not served by any registry). */
package com.netease.nimlib.sdk.msg.model;

public class CustomNotificationConfig {
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
    public boolean enablePushNick;
}
