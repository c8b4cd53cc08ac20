/*
 * Bottom-anchored activity that collects a payment password and the chosen payment method. A
 * caller opens it through start() with the amount, a method code, a title and a request code.
 * initArgs reads those extras and initView shows them. Tapping the method row opens
 * PayMethodDialog, and its selection rewrites payType and refreshes the row. When the PasswordView
 * reports finished input, the activity returns RESULT_OK with the password under "data" and
 * payType under "type", then closes.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.dialog.PayMethodDialog;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.widget.PasswordView;

public class ATAdvancePasswordInputDialog extends BaseActivity {

    private String title, money;
    private TextView payTypeView, payTitle, payMoneyView;

    private ImageView payIcon;
    //1.余额，2支付宝，3微信
    private int payType = 1;
    /**
     * Created on each tap of the method row, so only the latest dialog is kept for dismissal in
     * removeListener.
     */
    private PayMethodDialog payMethodDialog;

    /**
     * Maps payType to an icon and label. Only the codes 1, 2 and 3 change the views; any other
     * value leaves the layout defaults.
     */
    private void updatePayView() {
        if (payType == 1) {
            payIcon.setImageResource(R.drawable.base_my_qb);
            payTypeView.setText("余额支付");
        } else if (payType == 3) {
            payIcon.setImageResource(R.drawable.base_weixinpayicon);
            payTypeView.setText("微信支付");
        } else if (payType == 2) {
            payIcon.setImageResource(R.drawable.base_icon_alipay);
            payTypeView.setText("支付宝支付");
        } else if (payType == 1) {
            payIcon.setImageResource(R.mipmap.icon_bank);
            payTypeView.setText("银联支付");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_password_input_advance_dialog;
    }

    @Override
    public void initArgs(Bundle bundle) {
        money = getIntent().getStringExtra("money");
        title = getIntent().getStringExtra("title");
        // Defaults to 1, balance, when the caller passed no "type" extra.
        payType = getIntent().getIntExtra("type", 1);
    }

    @Override
    public void initView() {
        // Full width and wrap-content height with bottom gravity make the window sit as a panel at
        // the bottom of the screen. Touches outside it do not close it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(false);
        payIcon = findViewById(R.id.payicon);
        payTitle = findViewById(R.id.paytitle);
        payTypeView = findViewById(R.id.paytype);
        payMoneyView = findViewById(R.id.paymoney);
        if (!TextUtils.isEmpty(title)) {
            payTitle.setText(title);
            payTitle.setVisibility(View.VISIBLE);
        } else {
            payTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(money)) {
            // The raw money string is placed into the base_money format string. An empty or
            // missing amount hides the line instead.
            payMoneyView.setText(String.format(getString(R.string.base_money), money));
            payMoneyView.setVisibility(View.VISIBLE);
        } else {
            payMoneyView.setVisibility(View.GONE);
        }
        updatePayView();

        findViewById(R.id.paytypelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses money to a float for the dialog, with 0.0f given as the default value.
                payMethodDialog = new PayMethodDialog(ATAdvancePasswordInputDialog.this, StringUtil.parseFloat(money, 0.0f), new PayMethodDialog.PayMethodSelectListener() {
                    @Override
                    public void onPayMethodSelected(int payMethod) {
                        payType = payMethod;
                        updatePayView();
                    }
                });
            }
        });

        final PasswordView passwordView = findViewById(R.id.passwordInput);
        passwordView.initStyle(R.drawable.edit_num_bg, 6, 0.33f,
                R.color.color999999, R.color.color999999, 20);
        passwordView.setOnTextFinishListener(new PasswordView.OnTextFinishListener() {
            @Override
            public void onTextFinish(String password) {
                Intent intent = new Intent();
                intent.putExtra("data", password);
                // Returns the method as well, since the user may have changed it from the value
                // passed in.
                intent.putExtra("type", payType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void addListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void removeListener() {
        // Closes a dialog that is still open so it is not left attached to a finished activity.
        if (payMethodDialog != null) {
            payMethodDialog.dismiss();
        }
    }

    @Override
    public void onReceiverNotify(int type, Object data, int status) {

    }

    /**
     * Uses startActivityForResult, so the result arrives in the caller's onActivityResult under
     * requestCode.
     */
    public static void start(Activity activity, String money, int payType, String title, int requestCode) {
        Intent intent = new Intent(activity, ATAdvancePasswordInputDialog.class);
        intent.putExtra("money", money);
        intent.putExtra("type", payType);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }
}
