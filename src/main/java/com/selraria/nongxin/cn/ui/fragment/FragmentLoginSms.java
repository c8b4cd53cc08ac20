/*
 * Drives the SMS-code login screen: one button checks the phone number and asks LoginLogic to send
 * a code, and the other checks the number and code and asks it to log in. Both requests are tagged
 * through makeAction with this fragment's id and an action code. Their replies come back through
 * onReceiverNotify, which EventCenter calls because addListener registered the same id. A
 * successful send starts a 60-second countdown on the SMS button, and a successful login opens the
 * main activity and finishes the host.
 */
package com.selraria.nongxin.cn.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.LoginLogic;

public class FragmentLoginSms extends BaseFragment {
    public EditText usernameEdit;
    public EditText smsCodeEdit;
    public TextView loginButton;
    public TextView smsButton;

    /**
     * Null until the first successful code send; removeListener cancels it when set.
     */
    public ActivityLogin.SmsCountDownTimer countDownTimer;

    /**
     * Created on first use by getRequester and then shared by both buttons.
     */
    public LoginLogic requester;

    public FragmentLoginSms() {
    }

    public static FragmentLoginSms newInstance() {
        return new FragmentLoginSms();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_sms;
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListener() {
        // Registers under this fragment's own id from getAction, so replies to requests built here
        // with makeAction reach onReceiverNotify.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        usernameEdit = view.findViewById(R.id.ec_edit_username);
        smsCodeEdit = view.findViewById(R.id.ec_edit_password);
        loginButton = view.findViewById(R.id.tv_login);
        smsButton = view.findViewById(R.id.tv_sms);

        // 显示之前登录的手机号码
        usernameEdit.setText(SpUtils.getString(baseActivity, "login_number", ""));
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard when focus leaves the field; the code field below does the
                // same.
                if (!hasFocus) {
                    hideInputMethod();
                }
            }
        });

        smsCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideInputMethod();
                }
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEdit.getText().toString().trim();
                if (!AndroidUtil.isPhoneNumb(username)) {
                    AndroidUtil.showToast(baseActivity, "请输入正确的手机号");
                    return;
                }

                showSmsLoading();
                // The SMS request is tagged with actionSmsCodeSend and the login request with
                // actionLogin. onReceiverNotify branches on these two codes, so they must
                // stay distinct.
                requesterOf(FragmentLoginSms.this).sendSmsCode(makeAction(ActionCodes.NotifyActions.actionSmsCodeSend),
                        usernameEdit.getText().toString().trim());
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that isFastDoubleClick flags, so a quick second tap does not send a
                // second login request.
                if (AndroidUtil.isFastDoubleClick()) {
                    return;
                }

                String username = usernameEdit.getText().toString().trim();
                String password = smsCodeEdit.getText().toString();

                if (!AndroidUtil.isPhoneNumb(username)) {
                    AndroidUtil.showToast(baseActivity, "请输入正确的手机号");
                    return;
                }

                if (StringUtil.isEmpty(password)) {
                    AndroidUtil.showToast(baseActivity, "请输入短信验证码");
                    return;
                }

                // Stored before the request is sent, so the number is prefilled next time even if
                // this login fails; initView reads it back under the same key.
                SpUtils.putString(baseActivity, "login_number", username);

                showLoginLoading();
                requesterOf(FragmentLoginSms.this).loginWithSms(makeAction(ActionCodes.NotifyActions.actionLogin),
                        usernameEdit.getText().toString().trim(), password);
            }
        });
    }

    @Override
    public void onReceiverNotify(int notifId, Object object, int errCode) {
        // A non-zero errCode ends handling for either action; only codes 3 and 4 close the loading
        // dialog and show the object's text in a snackbar anchored to the login button.
        if (errCode != 0) {
            // API请求失败状态
            if (errCode == 3 || errCode == 4) {
                closeLoadingDialog();
                SnackbarUtil.showError(loginButton, "" + object).show();
            }

            return;
        }

        if (notifId == ActionCodes.NotifyActions.actionSmsCodeSend) { // 获取短信验证码成功
            closeLoadingDialog();
            // The reply object becomes the hash key that onSmsSent stores on the SMS button's tag.
            onSmsSent(String.valueOf(object));
        } else if (notifId == ActionCodes.NotifyActions.actionLogin) { // 登录成功
            closeLoadingDialog();
            ActivityMain.start(baseActivity, null);
            // Finishing the host removes the login screen, so pressing back on the main screen
            // does not return here.
            baseActivity.finish();
        }
    }

    @Override
    public void removeListener() {
        // The timer keeps updating smsButton, so it is stopped before the view goes away.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        closeLoadingDialog();
        EventCenter.getInstance().unregister(getAction(), this);
    }

    private void onSmsSent(String hashKey) {
        // 60 * 1000 ms in total with a tick every 1000 ms gives 60 one-second ticks on smsButton.
        countDownTimer = new ActivityLogin.SmsCountDownTimer(smsButton, 60 * 1000, 1 * 1000);
        countDownTimer.start();

        smsButton.setTag(hashKey);

        AndroidUtil.showToast(baseActivity, "验证码发送成功");
    }

    private void showSmsLoading() {
        showLoadingDialog();
    }

    private void showLoginLoading() {
        showLoadingDialog();
    }

    private LoginLogic getRequester() {
        if (requester == null) {
            requester = new LoginLogic(baseActivity);
        }

        return requester;
    }

    /**
     * Static route to getRequester, used from the anonymous click listeners.
     */
    private static LoginLogic requesterOf(FragmentLoginSms loginSms) {
        return loginSms.getRequester();
    }
}
