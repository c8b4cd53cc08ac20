/* Stand-in for Bugly's CrashReport: a caught exception is logged here instead of uploaded. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.BuglyStrategy;

public class CrashReport {

    public static void postCatchedException(Throwable throwable) {
        Log.w("CrashReport", "caught", throwable);
    }

    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }
    }
}
