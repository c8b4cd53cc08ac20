/* Stand-in for the Umeng share SDK's WXCallbackActivity (not served by any registry): there is
 * no WeChat response to handle, so the screen closes at once. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
