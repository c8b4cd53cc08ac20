/* Stand-in for the Alipay SDK's PayTask (not served by any registry): no payment can be made
 * here, so every payment ends unpaid, as cancelled by the user (resultStatus "6001"). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Returns resultStatus "6001" (cancelled), a memo and an empty result; nothing is paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "Alipay is not available; payment cancelled");
        result.put("result", "");
        return result;
    }
}
