/* Stand-in for the NIM AVChatKit's LogUtil (not served by any registry): writes to logcat. */
package com.netease.nim.avchatkit.common.log;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
