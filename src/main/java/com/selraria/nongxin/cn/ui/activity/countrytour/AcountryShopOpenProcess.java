/*
 * Shows one web page inside an in-app WebView, with the given title in an action bar and a
 * progress bar that tracks loading. start puts the address and title into the Intent, initView
 * reads them back into fields and configures the WebView settings and clients, and initData then
 * loads the address, so initView has to run before initData. Links clicked in the page open in the
 * same WebView, the back key steps through its page history before leaving the screen, and
 * onPause/onResume are passed on to the WebView.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dorlero.commonlib.widgets.ActionBar;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;

public class AcountryShopOpenProcess extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String url;
    /**
     * Starts the screen with both values as extras; initView reads them back under the same keys
     * "url" and "title".
     */
    public static void start(Activity context, String url,String title) {
        Intent intent = new Intent(context, AcountryShopOpenProcess.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_open;
    }
    @Override
    public void initData() {
        // An empty address skips loading, so the screen shows only the action bar and a blank
        // WebView.
        if (url.isEmpty()){
            return;
        }
        webView.loadUrl(url);
    }
    @Override
    public void addListener() {

    }
    @Override
    public void initView() {
        Intent intent = getIntent();

        // The fields are filled here because initData reads url and has no Intent access of its
        // own.
        this.url = intent.getStringExtra("url");
        this.title = intent.getStringExtra("title");
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        // Appending "" makes a missing title show as the text "null" instead of passing null to
        // setTitle.
        actionBar.setTitle(title+"");
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressbar);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport, together with overview mode set below on KitKat and later, zooms the
        // page out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        settings.setDefaultFontSize(12); // 设置默认字体大小

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android 5.0 以上默认不支持 Mixed Content
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 兼容模式: 图片可加载, 不安全的脚本不加载
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setUseWideViewPort(true);//适配
            settings.setLoadWithOverviewMode(true);//适配
        }

        settings.setBlockNetworkImage(false);

        // 是否支持缩放，默认 true
        settings.setSupportZoom(true);
        // 是否显示缩放按钮，默认 false
        settings.setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        /**缓存*/
        settings.setAppCacheEnabled(false);
        // LOAD_NO_CACHE sends every load to the network, so each visit fetches the current page
        // rather than a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {// 获得网页加载进度 进度条加载-模拟一个进度条
                // At 100 the bar is hidden. Any lower value shows it again if an earlier finished
                // load hid it, so a link followed later still shows progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(webView, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning true after loading the address here keeps every link inside this
                // WebView instead of handing it to another app; a request whose URL is null is
                // dropped and nothing loads.
                if(webResourceRequest.getUrl()!=null){
                    webView.loadUrl(webResourceRequest.getUrl().toString());
                }
                return true;
            }

            /**
             * shouldOverrideUrlLoading是否加载网页中所有的链接，点击任何链接都会回调此方法，因此如果重写了此方法，后面所有操作都需要写在此方法中
             * */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Older string-based callback, handled the same way as the request-based one
                // above: load in place and report the navigation as handled.
                webView.loadUrl(s);
                return true;
            }
        });
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; the activity only closes when there is no
        // earlier page.
        if (webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Pausing keeps the current page, its history and scroll position; onResume continues it.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the WebView that onPause paused, so the page's timers and scripts run again.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int errorType) {
        
    }
}
