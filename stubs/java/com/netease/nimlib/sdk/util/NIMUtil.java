/* Stand-in for the NIM SDK's NIMUtil (not served by any registry). */
package com.netease.nimlib.sdk.util;

import android.app.Application;
import android.content.Context;

public class NIMUtil {
    /** True when this process is the app's main process (or its name can't be read). */
    public static boolean isMainProcess(Context context) {
        String name = Application.getProcessName();
        return name == null || name.equals(context.getPackageName());
    }
}
