/*
 * Shows the description page of one HealthPackageBean in a ProgressWebView and offers a buy button
 * that opens ATBuyPackage for that package. startWithType stores the bean under "data" and the
 * button flag under "type". initArgs reads both, initView sets the title and the button visibility
 * from them, and initData closes the page when no package arrived or else loads the bean's
 * description URL. The activity passes pause and resume on to the web view and tears it down in
 * onDestroy.
 */
package com.selraria.nongxin.cn.ui.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.entity.HealthPackageBean;
import com.selraria.nongxin.cn.ui.widget.ProgressWebView;

/**
 * 体检套餐详情
 */
public class ATHealthPackageDetail extends BaseActivity {
    public HealthPackageBean healthPackage;
    public boolean showBuyButton = true;

    public ProgressWebView webView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_health_package_detail;
    }

    @Override
    public void initView() {
        final ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        // The title and the button visibility below come from fields filled in initArgs, so they
        // match the intent only if initArgs has run before initView.
        if (healthPackage != null) {
            actionBar.setTitle(healthPackage.getTitle());
        }

        View btnBuy = findViewById(R.id.btnbuy);
        btnBuy.setVisibility(showBuyButton?View.VISIBLE:View.GONE);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getHealthPackage() != null){
                    ATBuyPackage.start(ATHealthPackageDetail.this, getHealthPackage());
                }
            }
        });


        webView = findViewById(R.id.webView);
        // Returning true after loadUrl means every link the page follows is loaded again into this
        // same web view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Mixed content mode exists only from API 21, hence the version check. Compatibility mode
        // lets an https page still load some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setJavaScriptEnabled(true);//这里设为true
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); //设置是否支持手势缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        healthPackage = getIntent().getParcelableExtra("data");
        // An intent without "type" keeps the button visible, so start and startWithType(..., true)
        // behave the same.
        showBuyButton = getIntent().getBooleanExtra("type", true);//默认为true
    }

    @Override
    public void initData() {
        if (healthPackage == null) {
            finish();
            return;
        }
        webView.loadUrl(healthPackage.getDesc_url());
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resultCode) {

    }

    public HealthPackageBean getHealthPackage() {
        return healthPackage;
    }

    @Override
    public void onDestroy() {
        // The web view is detached from its parent and stopped first, then destroyed inside a
        // separate try. A failure in any cleanup step therefore still lets destroy run, and
        // swallowed exceptions never stop super.onDestroy from being reached.
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
            } catch (Exception e) {
                // Ignore
            }
            try {
                webView.destroy();
            } catch (Exception e) {
                // Ignore
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Passes the activity lifecycle on to the web view so the page pauses while the activity
        // is paused; onResume below undoes this.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    public static void start(Context context, HealthPackageBean healthPackage) {
        startWithType(context, healthPackage, true);
    }

    /**
     * Passing false opens the same page for viewing only, with the buy button hidden.
     */
    public static void startWithType(Context context, HealthPackageBean healthPackage, boolean showBuyButton) {
        Intent starter = new Intent(context, ATHealthPackageDetail.class);
        starter.putExtra("data", healthPackage);
        starter.putExtra("type", showBuyButton);//true:显示购买，false:不显示购买
        context.startActivity(starter);
    }
}
