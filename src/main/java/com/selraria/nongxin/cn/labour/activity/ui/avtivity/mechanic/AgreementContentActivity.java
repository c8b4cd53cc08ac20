package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;

/**
 * Shows the user agreement (用户协议) that the labour "mine" pages and the resume form link to. It
 * loads the same bundled service agreement page that the login privacy dialog opens, and takes
 * no extras.
 */
public class AgreementContentActivity extends BaseActivity {

    public static final String AGREEMENT_URL = "file:///android_asset/html/service.html";

    public ActionBar actionBar;
    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.labour_agreement_content;
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("用户协议");
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        webView.loadUrl(AGREEMENT_URL);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {

    }
}
