/*
 * Shows download progress for an upgrade, then offers install, retry or moving the download to the
 * background. Between addListener and removeListener it is registered with EventCenter for
 * actionApkDownload events and sets App's active flag. Status 0 events feed updateProgress, and
 * status 3 or 4 switches the screen to the failure state. The VersionBean and file path come from
 * the "data" and "path" extras, read in initArgs or onNewIntent. forceUpgrade decides whether the
 * background and cancel buttons may appear. updateProgress and showDownloadFailed both rebind
 * btnBackground, so its action depends on which of them ran last.
 */
package com.selraria.nongxin.cn.ui.activity.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.entity.VersionBean;
import com.selraria.nongxin.cn.service.UpgradeService;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.upgrade.ApkInstaller;

public class ATUpgradeProgressDialog extends BaseActivity {

    /**
     * path is the location later passed to ApkInstaller.install once the bar is full.
     */
    public static void start(Context context, VersionBean versionBean, String path) {
        Intent intent = new Intent(context, ATUpgradeProgressDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", versionBean);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    public ProgressBar progressBar;
    public TextView tvMsg;
    public TextView tvProgress;
    public TextView btnBackground;
    public VersionBean versionBean;
    public TextView btnCancel;

    public String filePath;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces both values and re-runs initView, which finds the views again and
        // resets the shown progress to 0.
        if (intent != null) {
            versionBean = intent.getParcelableExtra("data");
            filePath = intent.getStringExtra("path");
            initView();
        }
    }

    @Override
    public void addListener() {
        // active stays true only while this screen is registered for download events.
        App.getInstance().active = true;
        EventCenter.getInstance().register(ActionCodes.MomentActions.actionApkDownload, this);
    }

    @Override
    public void removeListener() {
        App.getInstance().active = false;
        EventCenter.getInstance().unregister(ActionCodes.MomentActions.actionApkDownload, this);
    }

    @Override
    public void onReceiverNotify(int action, Object val, int status) {
        // status tells the event kind. For 0, val carries the percent, parsed with 0 as the
        // fallback.
        switch (status) {
            // progress update
            case 0:
                if (action == ActionCodes.MomentActions.actionApkDownload) {
                    updateProgress(StringUtil.parseInt(val, 0));
                }
                break;
            // download ended with a message to show
            case 3:
            // Statuses 3 and 4 are handled the same way, and any other status is ignored. val is
            // shown through string concatenation, so a null appears as the text "null".
            case 4:
                AndroidUtil.showToast(this, "" + val);
                showDownloadFailed();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade_progress_dialog;
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (getIntent() != null) {
            versionBean = getIntent().getParcelableExtra("data");
            filePath = getIntent().getStringExtra("path");
        }
    }

    @Override
    public void initView() {
        setFinishOnTouchOutside(false);
        progressBar = findViewById(R.id.pb);
        tvMsg = findViewById(R.id.tv_msg);
        tvProgress = findViewById(R.id.tv_progress);
        btnBackground = findViewById(R.id.btnbackground);
        btnCancel = findViewById(R.id.btnCancel);
        // Cancel starts hidden. It appears only after a finished or failed download of an upgrade
        // that is not forced.
        btnCancel.setVisibility(View.GONE);
        // Without a bean there is nothing to download, so the screen closes.
        if (versionBean == null) {
            finish();
            return;
        }
        if (versionBean.forceUpgrade()) {
            btnBackground.setVisibility(View.GONE);
        } else {
            btnBackground.setVisibility(View.VISIBLE);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starting at 0 also binds the first click handler for btnBackground.
        updateProgress(0);
    }

    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The upgrade_progress string is used as a format pattern with the percent as its
        // argument, so 42 yields that pattern filled with 42.
        tvProgress.setText(String.format(getString(R.string.upgrade_progress), progress));
        // At 100 or more the button becomes the install action and is shown even for a forced
        // upgrade. Cancel appears unless the upgrade is forced.
        if (progress >= 100) {
            this.tvMsg.setText(R.string.upgrade_download_success);
            btnBackground.setText("安裝");
            btnBackground.setVisibility(View.VISIBLE);
            tvMsg.setText(R.string.upgrade_download_success);
            if (!versionBean.forceUpgrade()) {
                btnCancel.setVisibility(View.VISIBLE);
            }
        }
        // A new handler is bound on every progress event. Its choice is made at click time from
        // the bar, not from progress. When the bar sits at its maximum, the file at filePath is
        // installed. Otherwise the upgrade is marked silent through UpgradeService.setSilent and
        // the screen closes. Because setProgress clamps to the bar's range, a value above the
        // maximum still counts as full.
        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBar.getProgress() == progressBar.getMax()) {
                    ApkInstaller.install(ATUpgradeProgressDialog.this, filePath);
                    finish();
                } else {
                    UpgradeService.setSilent(ATUpgradeProgressDialog.this, true);
                    finish();
                }
            }
        });
    }


    /**
     * Switches to the failure state. The retry handler replaces whatever handler updateProgress
     * last bound.
     */
    private void showDownloadFailed() {
        tvMsg.setText(R.string.upgrade_download_failed);
        if (!versionBean.forceUpgrade()) {
            btnCancel.setVisibility(View.VISIBLE);
        }
        btnBackground.setText("重试");
        btnBackground.setVisibility(View.VISIBLE);
        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restores the downloading text and background label, hides the buttons a
                // forced upgrade may not show, and asks UpgradeService to start again. Later
                // progress events then update this same screen.
                tvMsg.setText(R.string.upgrade_downloading);
                btnBackground.setText(R.string.upgrade_download_background);
                if (versionBean.forceUpgrade()) {
                    btnBackground.setVisibility(View.GONE);
                }
                btnCancel.setVisibility(View.GONE);
                UpgradeService.startUpgrade(ATUpgradeProgressDialog.this, versionBean);
            }
        });
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    /**
     * Back is ignored for forced and optional upgrades alike, so the screen closes only through
     * its buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
