/*
 * Shows a screen that sends the user to the system's unknown-app-sources settings and, once they
 * come back, passes the stored string to ApkInstaller.install. The string arrives in the "data"
 * extra through start. It is read in initArgs and replaced in onNewIntent. The settings screen is
 * launched for a result with REQUEST_COMMON_EDIT, so onActivityResult can tell when the user has
 * returned from it.
 */
package com.selraria.nongxin.cn.ui.activity.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.upgrade.ApkInstaller;

public class ATInstallPermission extends BaseActivity {

    /**
     * Starts the screen in a new task, so a non-activity context can call it. Any failure to start
     * is caught and shown as a toast instead of being thrown.
     */
    public static void start(Context context, String data) {
        try {
            Intent intent = new Intent(context, ATInstallPermission.class);
            intent.putExtra("data", data);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtil.showToast(context, "无法打开设置界面，请手动进入设置界面开启权限");
        }
    }

    public String data;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries the extra replaces data, so a re-delivered intent without it
        // keeps the earlier value.
        if (intent != null && intent.hasExtra("data")) {
            data = intent.getStringExtra("data");
        }
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object val, int action_id) {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_install_permission;
    }

    @Override
    public void initArgs(Bundle bundle) {
        // Without a launching intent there is nothing to install, so the screen closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }
        data = getIntent().getStringExtra("data");
    }

    @Override
    public void initView() {
        // Touches outside the window do not close it; only the two buttons do.
        setFinishOnTouchOutside(false);
        findViewById(R.id.btngo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    // This request code is the one onActivityResult checks. The result code is
                    // never examined, so coming back from settings leads to the install call
                    // whether or not the permission was granted.
                    startActivityForResult(intent, BaseActions.Request.REQUEST_COMMON_EDIT);
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidUtil.showToast(ATInstallPermission.this, "无法启动设置界面，请手动打开设置界面");
                }

            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==BaseActions.Request.REQUEST_COMMON_EDIT) {
            finish();
            // this.data is the stored field, not the result Intent parameter that shadows it.
            ApkInstaller.install(this, this.data);
        }
    }
}
