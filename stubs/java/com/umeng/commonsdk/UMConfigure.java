/* Stand-in for the Umeng common SDK's UMConfigure (not served by any registry): nothing is
 * reported anywhere; it only remembers that init was called. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static boolean initialized;
    private static boolean logEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
