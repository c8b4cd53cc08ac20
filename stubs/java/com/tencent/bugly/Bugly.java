/* Stand-in for Bugly (crash reporting and upgrade checks, a remote service): nothing is sent. */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
    }

    public static void setUserId(Context context, String userId) {
    }
}
