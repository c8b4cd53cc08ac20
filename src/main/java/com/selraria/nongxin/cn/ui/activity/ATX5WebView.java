package com.selraria.nongxin.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.ui.widget.ProgressX5WebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Web page screen: a title bar over an X5 web view with a progress bar. The title bar shows the
 * page title. With a share url a "分享" button shares that url; with back enabled the back key
 * first walks back through the pages opened inside the view before closing the screen.
 */
public class ATX5WebView extends BaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SHARE_URL = "shareUrl";
    public static final String EXTRA_BACK = "back";

    public ActionBar actionBar;
    public ProgressX5WebView webView;
    public String url;
    public String shareUrl;
    public boolean backInPage = true;

    /**
     * Opens url with in-page back navigation and no share button.
     */
    public static Intent createIntent(Context context, String url) {
        return createIntentWithBack(context, url, true);
    }

    /**
     * back: whether the back key goes back through the pages opened inside the view first.
     */
    public static Intent createIntentWithBack(Context context, String url, boolean back) {
        Intent intent = new Intent(context, ATX5WebView.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_BACK, back);
        return intent;
    }

    /**
     * shareUrl: the url shared from the title bar; empty or null shows no share button.
     */
    public static Intent createIntentWithShare(Context context, String url, String shareUrl, boolean back) {
        Intent intent = createIntentWithBack(context, url, back);
        intent.putExtra(EXTRA_SHARE_URL, shareUrl);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_x5_webview;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
        backInPage = intent.getBooleanExtra(EXTRA_BACK, true);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        if (!TextUtils.isEmpty(shareUrl)) {
            actionBar.setRightBtn("分享", v -> share());
        }

        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new TitleChromeClient(this));
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    private void share() {
        CharSequence title = actionBar.getTitleView().getText();
        String shareTitle = TextUtils.isEmpty(title) ? getString(R.string.app_name) : title.toString();
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, shareUrl, shareTitle,
                getString(R.string.base_share_description), ""), shareUrl).open();
    }

    @Override
    public void onBackPressed() {
        if (backInPage && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    public void onPause() {
        if (webView != null) webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int errorcode) {

    }

    /**
     * Keeps the progress bar of ProgressX5WebView and shows the page title in the title bar.
     */
    public static class TitleChromeClient extends ProgressX5WebView.X5ProgressChromeClient {

        public ATX5WebView activity;

        public TitleChromeClient(ATX5WebView activity) {
            super(activity.webView.getProgressbar());
            this.activity = activity;
        }

        /**
         * The X5 WebChromeClient callback for the page title.
         */
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title)) {
                activity.actionBar.setTitle(title);
            }
        }
    }
}
