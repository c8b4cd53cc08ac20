/*
 * Shows the installed version name and links for the about screen, and runs an update check on
 * demand. Tapping the check-update row opens a loading dialog and passes the installed version
 * code to SettingLogic. The answer arrives through EventCenter as actionVersionCheck: tag 0 opens
 * ATNewVersionDialog or shows a latest-version snackbar, and tags 3 and 4 toast the payload. The
 * website row and its text open the shown URL in a browser, and the service and policy rows open
 * bundled HTML pages in ATX5WebView.
 */
package com.selraria.nongxin.cn.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.entity.VersionBean;
import com.selraria.nongxin.cn.ui.activity.ATX5WebView;
import com.selraria.nongxin.cn.ui.activity.upgrade.ATNewVersionDialog;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.SettingLogic;

public class SettingAboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the first update check and reused for later ones.
     */
    private SettingLogic versionPresenter;
    private TextView versionText;
    private TextView websiteText;
    /**
     * Holds the dialog of the current check; it is closed when a new check starts and when any
     * result or error arrives.
     */
    private LoadingDialog updateCheckDialog;
    private ActionBar actionBar;

    @Override
    public void addListener() {
        // Update results arrive under actionVersionCheck. The same code is used in removeListener,
        // onReceiverNotify and checkUpdate, so all four places must change together.
        EventCenter.getInstance().register(ActionCodes.MomentActions.actionVersionCheck,this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(ActionCodes.MomentActions.actionVersionCheck,this);
    }

    @Override
    public void onReceiverNotify(int actionTypes, Object data, int tag) {
        switch (tag) {
            case 0:
                if (actionTypes == ActionCodes.MomentActions.actionVersionCheck) {
                    LoadingDialog.closeDialog(updateCheckDialog);
                    // A null bean and a bean whose hasUpdate() is false both count as "already the
                    // latest version".
                    VersionBean bean = (VersionBean) data;
                    if (null != bean && bean.hasUpdate()) {
                        ATNewVersionDialog.start(this,bean);
                    } else {
                        SnackbarUtil.showToast(versionText, "已是最新版本").show();
                    }
                }
                break;
            case 3:
            case 4:
                // Error tags close the same dialog as success, so the spinner never outlives a
                // failed check.
                LoadingDialog.closeDialog(updateCheckDialog);
                AndroidUtil.showToast(this,"" + data);
                break;
        }
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_about;
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.about_actionbar);
        actionBar.showBack(this);
        versionText = this.findViewById(R.id.tv_version);
        websiteText = findViewById(R.id.tvwebsite);
        findViewById(R.id.checkupdateLayout).setOnClickListener(this);
        findViewById(R.id.websitelayout).setOnClickListener(this);
        // Both the row and the text view are clickable, and onClick handles the two ids the same
        // way.
        findViewById(R.id.tvwebsite).setOnClickListener(this);
        findViewById(R.id.servicelayout).setOnClickListener((v) -> {
            startActivity(ATX5WebView.createIntentWithShare(this, "file:///android_asset/html/service.html", "", true));
        });
        findViewById(R.id.policylayout).setOnClickListener((v) -> {
            startActivity(ATX5WebView.createIntentWithShare(this, "file:///android_asset/html/privacy_policy.html", "", true));
        });
    }

    @Override
    public void initData() {
        // Only the version name is shown here; the version code is read separately when a check
        // starts.
        versionText.setText(AndroidUtil.getVerName(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkupdateLayout) {
            checkUpdate();
        } else if (v.getId() == R.id.websitelayout || v.getId() == R.id.tvwebsite) {
            // The URL is whatever text the layout gives tvwebsite, so changing the site means
            // changing that text.
            IntentUtils.openBrowser(this, websiteText.getText().toString());
        }
    }

    private void checkUpdate() {
        // Closes the dialog of an earlier check before creating the new one, so repeated taps
        // leave one dialog.
        LoadingDialog.closeDialog(updateCheckDialog);
        updateCheckDialog = LoadingDialog.createLoadingDialog(this);
        int verCode = AndroidUtil.getVerCode(this);
        // The request is registered under the same action code the listener waits for, and the
        // version code travels as a string.
        getVersionPresenter().checkUpdate(ActionCodes.MomentActions.actionVersionCheck, String.valueOf(verCode),true);
    }

    private SettingLogic getVersionPresenter() {
        if (versionPresenter == null) {
            versionPresenter = new SettingLogic(this);
        }
        return versionPresenter;
    }
}
