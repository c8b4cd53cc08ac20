/* Stand-in for the Tencent TBS X5 SDK's QbSdk (not served by any registry): there is no X5
 * core here, so init only reports that the core did not load; pages use the system WebView. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onViewInitFinished(false);
        }
    }

    /** Nothing is ever downloaded. */
    public static void setDownloadWithoutWifi(boolean enabled) {
    }
}
