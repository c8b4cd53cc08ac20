/*
 * Logs in with a phone number and password. The last number used is saved in preferences and
 * filled in next time. The login button checks both fields, shows a loading dialog and starts the
 * request through a LoginLogic created on first use. The result comes back to onReceiverNotify
 * through the event registration made in addListener. removeListener unregisters and closes any
 * loading dialog left open.
 */
package com.selraria.nongxin.cn.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.activity.ATSetPassword;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.LoginLogic;

/**
 * 密码登录
 */
public class FragmentLoginPassword extends BaseFragment {

    public EditText usernameEdit, passwordEdit;
    public View loginButton;
    public boolean passwordVisible = false;
    public AppCompatImageView passwordVisibleToggle;
    public LoginLogic loginPresenter;

    /**
     * Created on first use, so the presenter exists only once a login is attempted.
     */
    private LoginLogic getLoginPresenter() {
        if (loginPresenter == null) {
            loginPresenter = new LoginLogic(baseActivity);
        }
        return loginPresenter;
    }

    public static FragmentLoginPassword newInstance() {
        return new FragmentLoginPassword();
    }

    @Override
    public void addListener() {
        // Registering under this fragment's action is how onReceiverNotify receives the login
        // result; removeListener undoes it.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        usernameEdit = view.findViewById(R.id.ec_edit_username);
        passwordEdit = view.findViewById(R.id.ec_edit_password);
        loginButton = view.findViewById(R.id.tv_login);

        TextView forgetPassword = view.findViewById(R.id.forgotPassword);
        forgetPassword.setOnClickListener(v -> {
            ATSetPassword.startResetPassword(baseActivity);
        });
        forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        forgetPassword.getPaint().setAntiAlias(true);//抗锯齿

        passwordVisibleToggle = view.findViewById(R.id.passwordvisible);

        // Each tap flips passwordVisible and swaps both the icon and the transformation method.
        passwordVisibleToggle.setOnClickListener(v -> {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordVisibleToggle.setImageResource(R.drawable.icon_pwd_visible_white);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示为普通文本
            } else {
                passwordVisibleToggle.setImageResource(R.drawable.icon_pwd_invisible_white);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());//显示为*号
            }
            // Changing the transformation method resets the cursor, so it is put back at the end
            // of the text.
            passwordEdit.setSelection(passwordEdit.getText().length());//保持输入字符的位置
        });

        // Fills in the number saved by the last login attempt, or leaves the field empty.
        usernameEdit.setText(SpUtils.getString(baseActivity, "login_number", ""));

        // Either field losing focus hides the soft keyboard.
        usernameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideInputMethod();
            }
        });

        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideInputMethod();
            }
        });

        loginButton.setOnClickListener(v -> {
            // Ignores a tap that follows the previous one too quickly, so one login is not sent
            // twice.
            if (AndroidUtil.isFastDoubleClick()) return;

            final String mobile = usernameEdit.getText().toString().trim();
            // The number is trimmed but the password is not, so spaces count as part of the
            // password.
            final String password = passwordEdit.getText().toString();

            if (!AndroidUtil.isPhoneNumb(mobile)) {
                AndroidUtil.showToast(baseActivity, "请输入正确的手机号");
                return;
            }

            if (StringUtil.isEmpty(password)) {
                AndroidUtil.showToast(baseActivity, "请输入密码");
                return;
            }

            // Saved after validation but before the request, so even a failed login keeps the
            // number for next time.
            SpUtils.putString(baseActivity, "login_number", mobile);

            // Closed again by onReceiverNotify or by removeListener.
            showLoadingDialog();

            // makeAction tags the request with actionLogin, which onReceiverNotify checks before
            // it opens the main screen.
            getLoginPresenter().loginWithPassword(makeAction(ActionCodes.NotifyActions.actionLogin), usernameEdit.getText().toString().trim(), password);
        });
    }

    @Override
    public void onReceiverNotify(int action, Object data, int resultCode) {
        // Code 0 means success, but only for the actionLogin action. Codes 3 and 4 show data
        // as the error text, and a null becomes "null". Any other code leaves the loading dialog
        // open.
        switch (resultCode) {
            case 0:
                if (action == ActionCodes.NotifyActions.actionLogin) {
                    closeLoadingDialog();
                    // Opens the main screen and finishes the host activity, so going back does not
                    // return here.
                    ActivityMain.start(baseActivity, null);
                    baseActivity.finish();
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showError(loginButton, data + "").show();
                break;
        }
    }

    @Override
    public void removeListener() {
        closeLoadingDialog();
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_password;
    }

}
