/*
 * Exposes two methods that JavaScript in a WebView can call: one writes a message to the debug
 * log, tagged with this class's name, and the other opens an image URL through the held activity.
 */
package app.news.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.luck.picture.lib.tools.IntentUtils;
import com.selraria.nongxin.cn.base.utils.AppLog;

public class JsBridge {
    public Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void log(String message) {
        AppLog.printD(JsBridge.class.getSimpleName(), message);
    }

    @JavascriptInterface
    public void clickImage(String url) {
        IntentUtils.showImage(activity, url);
    }
}
