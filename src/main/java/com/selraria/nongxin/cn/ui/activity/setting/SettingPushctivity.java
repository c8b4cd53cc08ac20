/*
 * Lets the user view and change message notification settings: the master notification toggle,
 * ring, vibrate, system push and a do-not-disturb window. initData reads the current values from
 * UserPreferences and draws each ImageView switch through setSwitchImage. Most clicks flip a value
 * and save it in UserPreferences; changes to the status bar config are also passed to NIMClient.
 * The master toggle instead goes through MixPushService, and local state changes only inside its
 * callback. The do-not-disturb row opens NoDisturbActivity with request code 1, and
 * onActivityResult stores the window that comes back.
 */
package com.selraria.nongxin.cn.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;

import nimchat.config.preference.UserPreferences;
import nimchat.main.activity.NoDisturbActivity;

public class SettingPushctivity extends BaseActivity implements View.OnClickListener {

    // 是否接受新消息
    public ImageView notifySwitch;
    // 是否声音提示
    public ImageView soundSwitch;
    // 是否震动
    public ImageView vibrateSwitch;
    // 是否系统推送
    public ImageView systemPushSwitch;
    // 免打扰时间段
    public TextView noDisturbText;

    /**
     * Text shown in noDisturbText: either "begin 到 end" built from the status config, or a closed
     * label. For example, begin "22:00" and end "08:00" give "22:00 到 08:00".
     */
    public String noDisturbSummary = "";
    public ActionBar actionBar;
    public View soundLayout;
    public View vibrateLayout;
    /**
     * Row that opens the do-not-disturb screen; it is the only layout here with a click listener.
     */
    public View nopushLayout;

    @Override
    public void initArgs(Bundle arg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_pushctivity;
    }

    @Override
    public void initView() {
        soundLayout = findViewById(R.id.soundLayout);
        vibrateLayout = findViewById(R.id.vibrateLayout);
        nopushLayout = findViewById(R.id.nopushLayout);
        notifySwitch = findViewById(R.id.msgNotify);
        soundSwitch = findViewById(R.id.msgSound);
        vibrateSwitch = findViewById(R.id.msgVibrate);
        noDisturbText = findViewById(R.id.tv_miandarao);
        systemPushSwitch = findViewById(R.id.systemPush);

        actionBar = findViewById(R.id.msg_actionbar);
        actionBar.showBack(this);

        notifySwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        vibrateSwitch.setOnClickListener(this);
        systemPushSwitch.setOnClickListener(this);
        nopushLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        // The window is shown only when a config exists and its downTimeToggle is set; otherwise
        // the fixed label is used.
        if (config != null && UserPreferences.getStatusConfig().downTimeToggle) {
            noDisturbSummary = String.format("%s 到 %s", UserPreferences.getStatusConfig().downTimeBegin,
                    UserPreferences.getStatusConfig().downTimeEnd);
        } else {
            noDisturbSummary = "已关闭";
        }
        final boolean notify = UserPreferences.getNotificationToggle();
        setSwitchImage(notifySwitch, notify);
        // The sound and vibrate rows are shown only while notifications are on;
        // setToggleNotification applies the same rule when the toggle changes.
        vibrateLayout.setVisibility(notify ? View.VISIBLE : View.GONE);
        soundLayout.setVisibility(notify ? View.VISIBLE : View.GONE);

        final StatusBarNotificationConfig sbConfig = UserPreferences.getStatusConfig();
        // A null config draws ring and vibrate as off instead of throwing.
        setSwitchImage(soundSwitch, sbConfig != null && sbConfig.ring);
        setSwitchImage(vibrateSwitch, sbConfig != null && sbConfig.vibrate);
        setSwitchImage(systemPushSwitch, UserPreferences.getSystemPushToggle());
        noDisturbText.setText(noDisturbSummary);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as backing out of NoDisturbActivity, leaves the
        // settings untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 1 matches the request code passed to NoDisturbActivity in onClick.
            case 1:
                setNoDisturbTime(data);
                break;

            default:
                break;
        }
    }

    /**
     * 设置免打扰时间段
     */
    private void setNoDisturbTime(Intent data) {
        // EXTRA_ISCHECKED decides whether the window is enabled; the start and end extras are read
        // only in that case. The config object is changed in place and saved afterwards.
        boolean isCheck = data.getBooleanExtra("EXTRA_ISCHECKED", false);
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();

        if (isCheck) {
            String start = data.getStringExtra("EXTRA_START_TIME");
            String end = data.getStringExtra("EXTRA_END_TIME");
            statusBarNotificationConfig.downTimeBegin = start;
            statusBarNotificationConfig.downTimeEnd = end;
            // The summary is read back from the config right after assignment, so it shows the
            // same strings that will be stored.
            noDisturbSummary = String.format("%s 到 %s",
                    UserPreferences.getStatusConfig().downTimeBegin,
                    UserPreferences.getStatusConfig().downTimeEnd);
        } else {
            // 关闭免打扰
            statusBarNotificationConfig.downTimeBegin = null;
            statusBarNotificationConfig.downTimeEnd = null;
            noDisturbSummary = getString(R.string.setting_close);
        }

        // 保存设置
        UserPreferences.setDownTimeToggle(isCheck);
        // The toggle is written both as its own preference and on the config before the config is
        // saved, so the two agree.
        statusBarNotificationConfig.downTimeToggle = isCheck;
        // 同步至SDK
        UserPreferences.setStatusConfig(statusBarNotificationConfig);
        // The SDK receives the same config object, so its status bar behaviour follows the new
        // window.
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);

        noDisturbText.setText(noDisturbSummary);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nopushLayout:
                // Spaces are removed before the summary is handed over; "22:00 到 08:00" is passed
                // as "22:00到08:00".
                String time = noDisturbSummary != null || noDisturbSummary.equals("")
                        ? noDisturbSummary.replace(" ", "") : "";

                NoDisturbActivity.startActivityForResult(SettingPushctivity.this,
                        UserPreferences.getStatusConfig(), time, 1);
                break;
            case R.id.msgNotify:
                // The new state is the inverse of the stored preference, not of the image; the
                // image changes only after the SDK call in setMessageNotify reports back.
                setMessageNotify(!UserPreferences.getNotificationToggle());
                break;
            case R.id.msgSound: {
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
                // Ring is flipped on the config, which is then saved, pushed to the SDK and
                // redrawn. The vibrate case below follows the same steps.
                config.ring = !config.ring;
                UserPreferences.setStatusConfig(config);
                NIMClient.updateStatusBarNotificationConfig(config);
                setSwitchImage(soundSwitch, config.ring);
                break;
            }
            case R.id.msgVibrate: {
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
                config.vibrate = !config.vibrate;
                UserPreferences.setStatusConfig(config);
                NIMClient.updateStatusBarNotificationConfig(config);
                setSwitchImage(vibrateSwitch, config.vibrate);
                break;
            }
            case R.id.systemPush:
                // System push is only saved as a local preference; no SDK call is made here.
                boolean systemOn = !UserPreferences.getSystemPushToggle();
                UserPreferences.setSystemPushToggle(systemOn);
                setSwitchImage(systemPushSwitch, systemOn);
                break;
            default:
                break;
        }
    }

    private void setMessageNotify(final boolean checkState) {
        // enable runs asynchronously. On success a toast is shown and the state is applied.
        // Failure code 2 also applies the state, 416 shows the operation_too_frequent message, and
        // other codes show a failure toast and leave the switch unchanged.
        NIMClient.getService(MixPushService.class).enable(checkState)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Toast.makeText(SettingPushctivity.this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
                        setToggleNotification(checkState);
                    }

                    @Override
                    public void onFailed(int code) {
                        if (code == 2) {
                            setToggleNotification(checkState);
                        } else if (code == 416) {
                            Toast.makeText(SettingPushctivity.this, R.string.operation_too_frequent, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(SettingPushctivity.this, R.string.user_info_update_failed, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * Saves the preference and tells NIMClient. Exceptions are caught and printed so the switch
     * image and row visibility below still update.
     */
    private void setToggleNotification(boolean checkState) {
        try {
            UserPreferences.setNotificationToggle(checkState);
            NIMClient.toggleNotification(checkState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 同步状态
        setSwitchImage(notifySwitch, checkState);
        vibrateLayout.setVisibility(checkState ? View.VISIBLE : View.GONE);
        soundLayout.setVisibility(checkState ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换图片
     */
    private void setSwitchImage(ImageView imageView, boolean isOn) {
        // Shared by every switch in this screen so that on/off drawables are chosen in one place.
        if (isOn) {
            imageView.setImageResource(R.drawable.switch_on);
        } else {
            imageView.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }
}
