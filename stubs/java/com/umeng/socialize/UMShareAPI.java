/* Stand-in for the Umeng share SDK's UMShareAPI (not served by any registry): no share
 * platforms are reachable here, so it only keeps one shared instance and ignores results. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No platform flow is ever started, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
