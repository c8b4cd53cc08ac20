/* Stand-in for the NIM AVChatKit's AVChatOptions (not served by any registry). */
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public abstract class AVChatOptions {
    public Class<? extends Activity> entranceActivity;
    public int notificationIconRes;

    /** Called when the kit needs the user to log in again. */
    public abstract void logout(Context context);
}
