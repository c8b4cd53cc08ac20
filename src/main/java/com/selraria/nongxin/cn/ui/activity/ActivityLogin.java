package com.selraria.nongxin.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.ui.BaseActivityNoAnim;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.ui.fragment.FragmentLoginPassword;
import com.selraria.nongxin.cn.ui.fragment.FragmentLoginSms;
import com.selraria.nongxin.cn.ui.fragment.PrivacyDialog;

/**
 * Login screen: password login and SMS-code login as two pages, and the privacy agreement, which
 * is shown until the user has agreed once. It replaces the whole task, so back leaves the app.
 */
public class ActivityLogin extends BaseActivityNoAnim {

    public static final String EXTRA_SHOW_TIP = "show_tip";
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    public TextView passwordTab;
    public TextView smsTab;
    public Fragment passwordFragment;
    public Fragment smsFragment;

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * @param showTip true when the session ended (logout or expired login), which is told on
     *                arrival.
     */
    public static void start(Context context, boolean showTip) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra(EXTRA_SHOW_TIP, showTip);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        passwordTab = findViewById(R.id.tab_password);
        smsTab = findViewById(R.id.tab_sms);
        passwordTab.setOnClickListener(v -> showPage(true));
        smsTab.setOnClickListener(v -> showPage(false));
    }

    @Override
    public void initData() {
        // Arriving here ends the session of whoever was logged in (logout from the settings).
        if (App.getInstance().isLoggedIn()) {
            App.getInstance().clearUserSession();
        }
        showPage(true);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_TIP, false)) {
            AndroidUtil.showToast(this, getString(R.string.login_again_tip));
        }
        if (!SpUtils.getBoolean(this, KEY_PRIVACY_AGREED, false)) {
            PrivacyDialog dialog = new PrivacyDialog();
            dialog.setCallback(data -> SpUtils.putBoolean(this, KEY_PRIVACY_AGREED, true));
            dialog.show(getSupportFragmentManager(), "privacy");
        }
    }

    public void showPage(boolean password) {
        if (passwordFragment == null) {
            passwordFragment = getSupportFragmentManager().findFragmentByTag("login_password");
            smsFragment = getSupportFragmentManager().findFragmentByTag("login_sms");
        }
        if (passwordFragment == null || smsFragment == null) {
            passwordFragment = FragmentLoginPassword.newInstance();
            smsFragment = FragmentLoginSms.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, passwordFragment, "login_password")
                    .add(R.id.container, smsFragment, "login_sms")
                    .commitNow();
        }
        getSupportFragmentManager().beginTransaction()
                .show(password ? passwordFragment : smsFragment)
                .hide(password ? smsFragment : passwordFragment)
                .commitNow();
        passwordTab.setSelected(password);
        smsTab.setSelected(!password);
    }

    @Override
    public void addListener() {
    }

    @Override
    public void removeListener() {
    }

    @Override
    public void onReceiverNotify(int action, Object data, int errno) {
    }

    /**
     * Counts down on a send-code button: disabled and showing the seconds left, enabled again with
     * its text restored at the end.
     */
    public static class SmsCountDownTimer extends CountDownTimer {
        private final TextView view;
        private final CharSequence text;

        public SmsCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.view = view;
            this.text = view.getText();
            view.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            view.setText(view.getContext().getString(R.string.sms_resend_seconds, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            view.setEnabled(true);
            view.setText(text);
        }
    }
}
