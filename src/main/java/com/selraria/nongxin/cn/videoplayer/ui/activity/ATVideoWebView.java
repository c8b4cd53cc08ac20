/*
 * Opens the URL passed in the data extra in a web view set up to play video. initView gives the
 * view's extension its video parameters and turns on JavaScript, zoom, DOM storage, geolocation
 * and multiple-window settings. It also exposes a logging callback to pages under the name
 * Android. initData loads the URL or finishes when the extra is empty. onNewIntent sends a new
 * intent through that same path, so a reused activity loads the new URL.
 */
package com.selraria.nongxin.cn.videoplayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.videoplayer.R;

public class ATVideoWebView extends BaseActivity {

    public WebView webView;

    @Override
    public void initArgs(Bundle args) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_activity_video_webview;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.webView);

        // Sets a translucent pixel format on the window before the view is configured.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
        data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗
        data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始，2：以全屏开始
        // The Bundle keys are passed by name to the extension's setVideoParams call, with the
        // meanings given in the comments beside them.
        webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        //support javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Returns false so the long click is only logged and default handling still runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppLog.printD("ddd","onLongClick");
                return false;
            }
        });
        // Scripts on the page reach this object as Android; each call only logs its parameter.
        webView.addJavascriptInterface(new JsCallback() {
            @Override
            public void onScriptCall(String param) {
                AppLog.printD("ddd","onJsFunctionCalled : " + param);
            }
        }, "Android");
    }

    /**
     * A null intent does nothing, and an empty or missing data extra closes the activity.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            if (TextUtils.isEmpty(data)) {
                finish();
            } else {
                webView.loadUrl(data);
            }
        }
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int type, Object arg, int arg2) {

    }


    /**
     * Passes data through unchecked; if it is empty, initData finishes the new activity.
     */
    public static void start(Context context, String data) {
        Intent intent = new Intent(context, ATVideoWebView.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    /**
     * Any exception from the superclass call or the orientation check is caught and printed, not
     * propagated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {

            } else {
                int a = this.getResources().getConfiguration().orientation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * setIntent must come before initData, which reads getIntent, or the old URL would load again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    /**
     * Callback exposed to page scripts through addJavascriptInterface.
     */
    public interface JsCallback {
        public void onScriptCall(String param);

    }
}
