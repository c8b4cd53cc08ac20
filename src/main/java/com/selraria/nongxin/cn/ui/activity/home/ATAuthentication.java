/*
 * Collects a real name, an ID number and an SMS code, and submits them for real-name verification.
 * Requests go out tagged through makeAction, and their replies arrive asynchronously in
 * onReceiverNotify, which addListener registers with EventCenter and removeListener unregisters.
 * When a code is sent successfully, a 60-second countdown starts on the send button. A successful
 * verification clears the form and sets RESULT_OK, while status 3 or 4 shows the returned error.
 */
package com.selraria.nongxin.cn.ui.activity.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.snackbar.Snackbar;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;

import app.config.event.EventCenter;
import app.constants.ActionCodes.NotifyActions;
import app.constants.ActionCodes.UserActions;
import app.logic.LoginLogic;
import app.logic.RealNameLogic;
import app.logic.UserLogic;

@Route(path = "/app/Authentication")
public class ATAuthentication extends BaseActivity {

    public EditText etTrueName;
    public EditText etIdCard;
    public EditText etCode;
    public TextView tvMobile;
    public TextView btnSend;

    /**
     * Created lazily by getAuthRequest, so every submit after the first reuses one instance.
     */
    public RealNameLogic authRequest;
    public LoginLogic codeRequester;
    /**
     * Keeps the latest countdown so removeListener can cancel it.
     */
    public ActivityLogin.SmsCountDownTimer countDownTimer;

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_machine_renzheng;
    }

    @Override
    public void initView() {
        ActionBar actionBar=findViewById(R.id.actionBar);
        actionBar.showBack(this);

        etCode=findViewById(R.id.etcode);
        findViewById(R.id.btnRenZheng).setOnClickListener(view -> submit());
        findViewById(R.id.btnsend).setOnClickListener(view -> sendCode());
        etTrueName = findViewById(R.id.et_truename);
        etIdCard = findViewById(R.id.et_identify);
        tvMobile =findViewById(R.id.tvmobile);
        btnSend=findViewById(R.id.btnsend);

    }

    /**
     * The timer runs for 60000 ms and ticks every 1000 ms, which gives 60 ticks driving btnSend;
     * info is the reply text from the send request.
     */
    private void startCountdown(String info) {
        countDownTimer = new ActivityLogin.SmsCountDownTimer(btnSend, 60000L, 1000L);
        countDownTimer.start();
        SnackbarUtil.showToast(btnSend,info).show();
    }

    private RealNameLogic getAuthRequest() {
        if (authRequest == null) {
            authRequest = new RealNameLogic(this);
        }
        return authRequest;
    }

    /**
     * The request is tagged with actionSmsCodeSend, so its reply comes back through
     * onReceiverNotify. The loading dialog stays open until then.
     */
    private void sendCode(){
        showLoadingDialog();
        if (codeRequester == null) {
            codeRequester = new LoginLogic(this);
        }
        codeRequester.sendSmsCode(makeAction(NotifyActions.actionSmsCodeSend),
                SpUtils.getUserInfo(this).getMobile());
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(),this);
    }

    @Override
    public void removeListener() {
        // Cancelling the timer stops ticks from reaching btnSend once the screen stops listening;
        // the timer is null if no code was ever sent.
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        EventCenter.getInstance().unregister(getAction(),this);
    }

    @Override
    public void initData() {
        tvMobile.setText("验证码将发送到手机:"+SpUtils.getUserInfo(this).getMobile());
        UserLogic.getInstance(this).requestUserInfo();
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Only status 0 with one of the two tagged actions counts as success. Other statuses
        // besides 3 and 4 are ignored and leave the loading dialog open.
        if (status == 0) {
            if (action == NotifyActions.actionSmsCodeSend) {
                closeLoadingDialog();
                // Concatenating with an empty string turns a null reply into the text "null"
                // instead of throwing.
                startCountdown(data+"");
            } else if (action == UserActions.actionRealNameVerify) {
                closeLoadingDialog();
                showResultAndReset(String.valueOf(data));
                // The result is set right away, before the user dismisses the snackbar.
                setResult(RESULT_OK);
            }

        } else if (status == 3 || status == 4) {
            // failed request
            closeLoadingDialog();
            SnackbarUtil.showError(tvMobile, String.valueOf(data)).show();
        }
    }

    /**
     * Checks the name, then the ID, then the code, and stops with a warning at the first one that
     * fails. Only the code is trimmed, so spaces count toward the ID's 18-character minimum. For
     * example, a 15-character ID shows the ID warning and sends nothing.
     */
    public void submit() {
        String truename = etTrueName.getText().toString();
        String idCard = etIdCard.getText().toString();
        String code = this.etCode.getText().toString().trim();
        if (StringUtil.isEmpty(truename)) {
            SnackbarUtil.showWarning(tvMobile, "请输入真实姓名!").show();
            return;
        }
        if (StringUtil.isEmpty(idCard) || idCard.length() < 18) {
            SnackbarUtil.showWarning(tvMobile, "请输入正确身份证号!").show();
            return;
        }
        if (StringUtil.isEmpty(code)) {
            SnackbarUtil.showWarning(tvMobile, "请输入手机验证码!").show();
            return;
        }
        // Only the verify reply in onReceiverNotify closes this dialog.
        showLoadingDialog();
        getAuthRequest().verifyRealName(
                makeAction(UserActions.actionRealNameVerify), truename, idCard, code);
    }

    private void showResultAndReset(String result) {
        etTrueName.setText("");
        etIdCard.setText("");
        etCode.setText("");
        // LENGTH_INDEFINITE keeps the result on screen until the action button is tapped, and that
        // tap calls exitActivity.
        SnackbarUtil.showToast(etTrueName, result).setDuration(Snackbar.LENGTH_INDEFINITE)
                .setAction("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       exitActivity();
                    }
                }).setActionTextColor(ContextCompat.getColor(this,R.color.white)).show();
    }

}
