/*
 * Presents a newly found version from a VersionBean passed as the Parcelable "data" extra. On
 * confirmation it asks for external storage write permission, then hands the bean to
 * UpgradeService.startUpgrade. When the bean reports forceUpgrade, the close button is hidden and
 * back presses are swallowed, leaving the update button as the only way on. initData fills views
 * that initView looks up, so it needs initView to have run first. onNewIntent refreshes the bean
 * and calls initData again.
 */
package com.selraria.nongxin.cn.ui.activity.upgrade;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.VersionBean;
import com.selraria.nongxin.cn.service.UpgradeService;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class ATNewVersionDialog extends BaseActivity implements View.OnClickListener {

    /**
     * No new-task flag is added here, so the caller's context must be one that can start an
     * activity without it.
     */
    public static void start(Context context, VersionBean versionBean) {
        Intent intent = new Intent(context, ATNewVersionDialog.class);
        intent.putExtra("data", versionBean);
        context.startActivity(intent);
    }

    public View closeButton;
    public TextView tvTitle;
    public TextView tvMsg;
    public VersionBean versionBean;
    public RxPermissions permissionHelper;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // An intent without the extra sets versionBean to null, which makes initData close the
            // screen.
            versionBean = intent.getParcelableExtra("data");
        }

        initData();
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
        // A missing bean closes the screen before any view is touched.
        if (versionBean == null) {
            finish();
            return;
        }
        if (versionBean.forceUpgrade()) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        tvTitle.setText("检测到新版本" + versionBean.name);
        tvMsg.setText(versionBean.info);
        // The current time is stored under "last_check_update_time" on every display, including
        // re-deliveries through onNewIntent.
        SpUtils.putLong("last_check_update_time", System.currentTimeMillis());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_version_dialog;
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (getIntent() != null) {
            versionBean = getIntent().getParcelableExtra("data");
        }
    }

    @Override
    public void initView() {
        setFinishOnTouchOutside(false);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvMsg = findViewById(R.id.tv_msg);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored for a forced upgrade; otherwise the default handling closes the
        // screen.
        if (versionBean.forceUpgrade()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            finish();
        } else if (v.getId() == R.id.btn_update) {
            // The RxPermissions helper is created on the first update tap and reused on later
            // taps.
            if (permissionHelper == null) {
                permissionHelper = new RxPermissions(this);
            }
            permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // The screen closes only after the permission is granted and the
                            // upgrade has been started. A denial leaves it open so the user can
                            // tap again.
                            if (granted) {
                                UpgradeService.startUpgrade(ATNewVersionDialog.this, versionBean);
                                finish();
                            } else {
                                AndroidUtil.showToast(ATNewVersionDialog.this, "无法取得存储权限");
                            }
                        }
                    });

        }
    }
}
