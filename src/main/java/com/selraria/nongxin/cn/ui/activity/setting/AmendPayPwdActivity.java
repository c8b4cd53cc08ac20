/*
 * Lets the signed-in user set or change the pay password with an SMS code sent to the mobile
 * number stored in SpUtils user info. The send-code text asks LoginLogic for a code, and the pay
 * button checks the number, the code and the PasswordView entry before asking UserLogic to save
 * the password. Both replies come back asynchronously through EventCenter to onReceiverNotify,
 * which is registered under getAction() in addListener and unregistered in removeListener. Tag 0
 * carries success for either action, while tags 3 and 4 show the data as an error Snackbar.
 */
package com.selraria.nongxin.cn.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.widget.PasswordView;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.LoginLogic;
import app.logic.UserLogic;

public class AmendPayPwdActivity extends BaseActivity {
    private ActionBar actionBar;
    private PasswordView passwordView;
    private Button payButton;
    private AppCompatEditText smsCodeEdit;
    private AppCompatTextView mobileText;
    private AppCompatTextView sendCodeText;

    /**
     * Replaced by a new timer on every successful send; removeListener cancels only the one held
     * here.
     */
    private ActivityLogin.SmsCountDownTimer countDownTimer;
    private LoginLogic presenter;
    /**
     * Filled only by the PasswordView finish callback, so it stays null until the user completes
     * an entry, and afterwards keeps the last finished value even if digits are deleted.
     */
    private String payPassword;

    /**
     * Creates the LoginLogic on the first send-code tap and reuses it for later sends.
     */
    private LoginLogic getPresenter(){
        if (presenter == null){
            presenter = new LoginLogic(this);
        }
        return presenter;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(),this);
    }

    @Override
    public void removeListener() {
        // Null when no code was ever sent on this screen.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        closeLoadingDialog();
        EventCenter.getInstance().unregister(getAction(),this);
    }

    @Override
    public void onReceiverNotify(int actionTypes, Object data, int tag) {
        switch (tag) {
            case 0:
                if (actionTypes == ActionCodes.NotifyActions.actionSmsCodeSend) {
                    closeLoadingDialog();
                    // The payload is turned into a string, so a null payload becomes the text
                    // "null" and ends up as the send-code view's tag.
                    onCodeSent(""+data);
                } else if (actionTypes == ActionCodes.UserActions.actionPayPasswordSet) {
                    closeLoadingDialog();
                    AndroidUtil.showToast(this,String.valueOf(data));
                    // After the server reports success, the user info is requested again and
                    // the screen closes.
                    UserLogic.getInstance(this).requestUserInfo();
                    exitActivity();
                }
                break;
            // Both tags close the loading dialog and show the payload anchored on the SMS field,
            // whichever request failed.
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showError(smsCodeEdit,""+data)
                        .show();
                break;
        }
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_amend_pay_pwd;
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.pay_pwd_actionbar);
        passwordView = findViewById(R.id.passwordview);
        payButton = findViewById(R.id.pay_password_button);
        smsCodeEdit = findViewById(R.id.inputsms);
        mobileText = findViewById(R.id.tvmobile);
        sendCodeText = findViewById(R.id.btnsend);

        actionBar.showBack(this);
        //传入相关配置进行初始化
        passwordView.initStyle(R.drawable.edit_num_bg,6, 0.33f, R.color.color999999, R.color.color999999, 20);

        // 设置完成输入后的操作
        passwordView.setOnTextFinishListener(new PasswordView.OnTextFinishListener() {
            @Override
            public void onTextFinish(String password) {
                payPassword = password;
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from stored user info, not typed in, so the wrong-number
                // toast appears only when the stored mobile fails isPhoneNumb.
                String mobile = SpUtils.getUserInfo(AmendPayPwdActivity.this).getMobile();
                String smsCode = smsCodeEdit.getText().toString();
                if (!AndroidUtil.isPhoneNumb(mobile)){
                    AndroidUtil.showToast(AmendPayPwdActivity.this,"请输入正确的手机号");
                    return;
                }
                if (StringUtil.isEmpty(smsCode)){
                    AndroidUtil.showToast(AmendPayPwdActivity.this,"请输入短信验证码");
                    return;
                }
                // Because payPassword keeps the last finished entry, the length check on the
                // current text also rejects an entry the user shortened after finishing it.
                if (StringUtil.isEmpty(payPassword) || passwordView.getText().length() < 6){
                    AndroidUtil.showToast(AmendPayPwdActivity.this,"请输入支付密码");
                    return;
                }

                showLoadingDialog();
                submitPayPwd(payPassword,smsCode);
            }
        });
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = SpUtils.getUserInfo(AmendPayPwdActivity.this).getMobile();
                if (!AndroidUtil.isPhoneNumb(mobile)){
                    AndroidUtil.showToast(AmendPayPwdActivity.this,"请输入正确的手机号");
                    return;
                }
                showLoadingDialog();
                // onReceiverNotify treats actionSmsCodeSend with tag 0 as "code sent" and starts
                // the countdown from there.
                getPresenter().sendSmsCode(AmendPayPwdActivity.this.makeAction(ActionCodes.NotifyActions.actionSmsCodeSend), mobile);
            }
        });
    }

    @Override
    public void initData() {
        // Masks the middle digits: for 12345678901, substring(0,3) gives 123 and substring(7)
        // gives 8901, so 123****8901 is shown. A value shorter than seven characters throws inside
        // the try, and the unmasked value is shown instead.
        String mobile = SpUtils.getUserInfo(this).getMobile();
        try {
            mobile = mobile.substring(0,3) + "****" + mobile.substring(7);
        }catch (Exception e){
            e.printStackTrace();
        }
        mobileText.setText(mobile);
    }

    /**
     * Runs when tag 0 reports actionSmsCodeSend; it starts a new timer on sendCodeText with 60 *
     * 1000 and 1000 and stores the sent-code payload as that view's tag.
     */
    private void onCodeSent(String smsCode) {
        countDownTimer = new ActivityLogin.SmsCountDownTimer(sendCodeText, 60 * 1000, 1000);
        countDownTimer.start();
        sendCodeText.setTag(smsCode);
        AndroidUtil.showToast(this,"验证码发送成功");
    }

    /**
     * Only forwards; the outcome returns as actionPayPasswordSet in onReceiverNotify, which
     * refreshes user info and closes the screen.
     */
    private void submitPayPwd(String password,String smsCode){
        requestModifyPayPwd(password,smsCode);
    }

    private void requestModifyPayPwd(String password,String smsCode) {
        showLoadingDialog();
        UserLogic.getInstance(this).setPayPassword(makeAction(ActionCodes.UserActions.actionPayPasswordSet), password, smsCode);
    }
}
