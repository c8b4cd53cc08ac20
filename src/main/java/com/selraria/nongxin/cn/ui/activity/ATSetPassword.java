/*
 * Lets the user set or reset the login password by confirming a mobile number with an SMS code.
 * The intent's type extra picks the mode: set mode fills the number from the saved user info and
 * locks the field, while reset mode leaves it editable. Both modes submit the same resetPassword
 * request. Requests go to LoginLogic tagged by makeAction, and results return through
 * onReceiverNotify, which closes the loading dialog and then starts the resend countdown, finishes
 * the screen or shows the error. addListener and removeListener pair the EventCenter registration.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;

import app.constants.ActionCodes;
import app.config.event.EventCenter;
import app.logic.LoginLogic;

public class ATSetPassword extends BaseActivity {
    public LoginLogic presenter;
    public ActionBar actionBar;
    /**
     * Mode read from the intent. It is compared against setPasswordType (0) and resetPasswordType
     * (1), which match the extras the two start methods put.
     */
    public int type;
    public int setPasswordType = 0;
    public int resetPasswordType = 1;
    public AppCompatEditText phoneEdit;
    public TextView sendCodeView;
    public AppCompatEditText passwordEdit;
    public AppCompatEditText smsEdit;
    public AppCompatButton commitButton;
    public LoadingDialog loadingDialog;
    /**
     * Countdown on the send-code view, started after each successful SMS send and cancelled in
     * removeListener.
     */
    public ActivityLogin.SmsCountDownTimer countDownTimer;
    public AppCompatImageView visibilityToggle;
    public boolean passwordVisible = false;
    public UserInfoBean userInfo;

    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }

    public static void startResetPassword(Context context) {
        Intent intent = new Intent(context, ATSetPassword.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    public static void startSetPassword(Context context) {
        Intent intent = new Intent(context, ATSetPassword.class);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        userInfo = SpUtils.getUserInfo(this);
        // Defaults to set mode when the extra is missing.
        type = getIntent().getIntExtra("type", setPasswordType);
        // Uses actionBar and phoneEdit, so initView must already have assigned them. userInfo is
        // read only in set mode.
        if (type == resetPasswordType) {
            actionBar.setTitle(R.string.title_reset_login_password);
            phoneEdit.setTextColor(ContextCompat.getColor(this,R.color.list_text_title));
        }else if (type == setPasswordType) {
            actionBar.setTitle(R.string.title_set_login_password);
            phoneEdit.setText(userInfo.getMobile());
            phoneEdit.setEnabled(false);
            // Disabling the field and setting TYPE_NULL together keep the locked number from being
            // edited or opening the keyboard.
            phoneEdit.setInputType(InputType.TYPE_NULL);
        }
        presenter = new LoginLogic(this);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);

        phoneEdit = findViewById(R.id.tvmobile);
        sendCodeView = findViewById(R.id.btnsend);
        passwordEdit = findViewById(R.id.inputpassword);
        smsEdit = findViewById(R.id.inputsms);
        commitButton = findViewById(R.id.btn_commit);
        sendCodeView.setOnClickListener(v -> sendSmsCode());
        commitButton.setOnClickListener(v -> commit());

        visibilityToggle = findViewById(R.id.passwordvisible);
        // Flips between showing and masking the password and swaps the icon to match.
        visibilityToggle.setOnClickListener(v -> {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                visibilityToggle.setImageResource(R.drawable.icon_pwd_visible_grey);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                visibilityToggle.setImageResource(R.drawable.icon_pwd_invisible_grey);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end, because changing the transformation method resets
            // the selection.
            passwordEdit.setSelection(passwordEdit.getText().length());
        });
    }

    @Override
    public void removeListener() {
        // Stops the countdown so it no longer updates sendCodeView after the screen stops
        // listening.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int errorcode) {
        // Dispatches on errorcode: 0 is success, and 3 and 4 show data as an error. Any other code
        // changes nothing and leaves the loading dialog open.
        switch (errorcode) {
            case 0: {
                LoadingDialog.closeDialog(loadingDialog);
                // The action codes work as request tags: actionSmsCodeSend marks the SMS send and
                // actionLoginPasswordReset marks the submit.
                if (action == ActionCodes.NotifyActions.actionSmsCodeSend) {
                    // The countdown runs 60 seconds and ticks every 1000 ms.
                    countDownTimer = new ActivityLogin.SmsCountDownTimer(sendCodeView, 60 * 1000, 1000);
                    countDownTimer.start();
                    AndroidUtil.showToast(this, String.valueOf(data));
                } else if (action == ActionCodes.NotifyActions.actionLoginPasswordReset) {
                    AndroidUtil.showToast(this, String.valueOf(data));
                    // The screen closes only after a successful reset.
                    exitActivity();
                }
                break;
            }
            case 3:
            case 4: {
                LoadingDialog.closeDialog(loadingDialog);
                SnackbarUtil.showError(actionBar, String.valueOf(data)).show();
                break;
            }

        }
    }

    /**
     * Checks mobile, then password, then SMS code, and stops with a warning at the first empty
     * field. Otherwise it opens the loading dialog that onReceiverNotify later closes.
     */
    private void commit(){
        // Fast repeat taps are dropped, so one tap sends at most one request.
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        hideInputMethod();
        String mobile=phoneEdit.getText().toString();
        String password=passwordEdit.getText().toString();
        String sms=smsEdit.getText().toString();
        if(TextUtils.isEmpty(mobile)){
            SnackbarUtil.showWarning(phoneEdit,"请输入手机号").show();
            return;
        }
        if(TextUtils.isEmpty(password)){
            SnackbarUtil.showWarning(passwordEdit,"请输入密码").show();
            return;
        }
        if(TextUtils.isEmpty(sms)){
            SnackbarUtil.showWarning(passwordEdit,"请输入验证码").show();
            return;
        }
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        // The submit goes through resetPassword with the mobile number, SMS code and new
        // password.
        presenter.resetPassword(makeAction(ActionCodes.NotifyActions.actionLoginPasswordReset),mobile,sms,password);
    }

    /**
     * Requests an SMS code for the number in the field. The countdown starts only when
     * onReceiverNotify reports success, not here.
     */
    private void sendSmsCode() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        String mobile = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            SnackbarUtil.showWarning(phoneEdit, "请输入手机号").show();
            return;
        }

        loadingDialog = LoadingDialog.createLoadingDialog(this);
        presenter.sendSmsCode(makeAction(ActionCodes.NotifyActions.actionSmsCodeSend), mobile);

    }
}
