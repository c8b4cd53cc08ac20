/*
 * Lets the user send a personal red packet to one target account and returns the result to the
 * caller. Typed amounts pass through DecimalInputFilter, and then validateAmount shows or hides
 * the error pop, enables or disables the button, and writes a two-decimal amount to amountView.
 * Pressing the button checks the cached balance and opens a password dialog. Its result reaches
 * onActivityResult, which calls submitRedPacket. When EventCenter delivers a successful send
 * reply, the packet id and blessing go back to the caller and the user info is requested again.
 */
package com.selraria.nongxin.cn.ui.activity.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATPasswordInputDialog;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.RedpacketLogic;
import app.logic.UserLogic;

import java.math.BigDecimal;

/**
 * 发个人红包页面
 */
public class ATSingleRedPacket extends BaseActivity {
    public TextView messagePopView;
    public EditText messageInput;
    public TextView amountView;
    public LinearLayout amountLayout;
    public EditText amountInput;
    public Button putInButton;

    /**
     * Target uid from the "targetAccount" extra, read in initData.
     */
    public String targetAccount;
    /**
     * Set in submitRedPacket and returned to the caller with the packet id.
     */
    public String blessing;

    /**
     * Returns null to accept an edit and "" to reject it. Any edit starting at index 8 or later is
     * rejected. An edit is also rejected when the text already has at least two digits after the
     * dot and the edit starts within the last two characters. Example: dest "12.34" (length 5, dot
     * at 2, 5-2=3>2): typing at index 5 gives 5-5=0<3 and is rejected, while typing at index 0
     * gives 5 and is allowed.
     */
    public static class DecimalInputFilter implements InputFilter {
        public EditText editText;

        public DecimalInputFilter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {//判断是否以.开头
                editText.setText("0" + source + dest.toString());//将"."变为"0."
                editText.setSelection(2);//设置edittext中的光标位置
            }
            //屏蔽小数点后两位以后的数字，输入位置 dstart 需小于8
            return dstart < 8 && !(dest.toString().indexOf(".") != -1 && dest.length() - dest.toString().indexOf(".") > 2 && dest.length() - dstart < 3) ? null : "";
        }
    }

    public static void start(Activity activity, String uid, int requestCode){
        Intent intent = new Intent(activity, ATSingleRedPacket.class);
        intent.putExtra("targetAccount", uid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initArgs(Bundle bundle) {
        // Requests user info on entry; the same call runs again after a send succeeds.
        UserLogic.getInstance(this).requestUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_red_packet;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if(intent == null){
            exitActivity();
            return;
        }
        targetAccount = intent.getStringExtra("targetAccount");
        // mutate() stops the alpha of 80 out of 255 from changing other views that share the
        // drawable.
        messagePopView.getBackground().mutate().setAlpha(80);
        amountView.setText("0.00");

        //设置按钮的enable = false
        setButtonEnabled(putInButton, false);
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setBackgroundColor(ContextCompat.getColor(this, R.color.rp_title_bar));

        messagePopView = findViewById(R.id.pop_message);
        messagePopView.setVisibility(View.INVISIBLE);
        amountLayout = findViewById(R.id.ll_amount_layout);
        amountInput = findViewById(R.id.et_amount);
        messageInput = findViewById(R.id.et_message);
        amountView = findViewById(R.id.tv_amount);
        putInButton = findViewById(R.id.btn_putin);

        putInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBalanceAndPay();
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateAmount();
            }
        });
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(amountInput)});
    }

    @Override
    public int getStatusColor() {
        return ContextCompat.getColor(this, R.color.rp_title_bar);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * Only the password dialog's OK result is handled, and the password is read from its "data"
     * extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseActions.Request.REQUEST_PASSWORD_INPUT)
            if (resultCode == Activity.RESULT_OK && data != null){
                String password = data.getStringExtra("data");
                submitRedPacket(password);
            }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int errorCode) {
        switch (errorCode){
            case 0:
                // Success counts only for the send action; the result is returned before user info
                // is requested again.
                if(action == ActionCodes.ChatActions.actionChatRedPacketSend){
                    closeLoadingDialog();
                    finishWithResult(String.valueOf(obj));

                    UserLogic.getInstance(this).requestUserInfo();
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showWarning(amountView, String.valueOf(obj)).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideInputMethod();
    }

    /**
     * Hands the id and blessing back to whoever called start through startActivityForResult.
     */
    private void finishWithResult(String redpacketId){
        Intent intent = new Intent();
        intent.putExtra("redpacketId", redpacketId);
        intent.putExtra("rpBlessing", blessing);
        setResult(Activity.RESULT_OK, intent);
        exitActivity();
    }

    private void showError(String msg){
        messagePopView.setText(msg);
        messagePopView.setVisibility(View.VISIBLE);
    }

    private void hideError(){
        messagePopView.setText("");
        messagePopView.setVisibility(View.INVISIBLE);
    }

    /**
     * Compares the cached money (0 if it can't be parsed) with the rounded amount shown on screen.
     * Example: balance "150" and amount "199.99" give the warning, and the password dialog is not
     * opened.
     */
    private void checkBalanceAndPay(){
        hideInputMethod();
        String amount = amountView.getText().toString();
        double balance = StringUtil.parseDouble(SpUtils.getUserInfo(this).getMoney(), 0);
        if (balance < StringUtil.parseDouble(amount, 0)){
            SnackbarUtil.showWarning(amountView, "您的可用余额不足").show();
            return;
        }
        //请求支付密码框
        startActivityForResult(new Intent(this, ATPasswordInputDialog.class), BaseActions.Request.REQUEST_PASSWORD_INPUT);
    }

    /**
     * Empty text resets everything and disables the button, and text starting with "." is an
     * error. Otherwise the amount must be more than 0, at least 0.01 and at most 200 before the
     * button is enabled. Example: "0.005" fails the minimum and is shown as 0.01 after HALF_UP
     * rounding, while "12.3" enables the button and shows "12.30".
     */
    private void validateAmount(){
        String text = amountInput.getText().toString();
        if (!StringUtil.isEmpty(text)){
            if (text.startsWith(".")) {
                showError(getString(R.string.rp_money_error));
                amountLayout.setBackgroundResource(R.drawable.rp_bg_white_round_stroke);
                setButtonEnabled(putInButton, false);

            }else {
                BigDecimal amountDecimal = new BigDecimal(text);
                float money = amountDecimal.floatValue();
                // Zero is treated as not yet entered, so no error is shown, but the button stays
                // disabled.
                if(money == 0){
                    hideError();
                    amountLayout.setBackgroundResource(R.drawable.bg_white_shape);
                    setButtonEnabled(putInButton, false);
                }else if(money < 0.01F){
                    showError(getString(R.string.rp_last_money));
                    amountLayout.setBackgroundResource(R.drawable.rp_bg_white_round_stroke);
                    setButtonEnabled(putInButton, false);

                }else if (money> StringUtil.parseDouble("200", 0)){
                    showError(String.format(getString(R.string.rp_single_most_money), "200"));
                    amountLayout.setBackgroundResource(R.drawable.rp_bg_white_round_stroke);
                    setButtonEnabled(putInButton, false);
                }else {
                    hideError();
                    amountLayout.setBackgroundResource(R.drawable.bg_white_shape);
                    setButtonEnabled(putInButton, true);
                }
                if (money > 0){
                    amountDecimal = amountDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    amountView.setText(amountDecimal.toString());
                }else{
                    amountView.setText("0.00");
                }
            }
        }else{
            hideError();
            setButtonEnabled(putInButton, false);
            amountLayout.setBackgroundResource(R.drawable.bg_white_shape);
            amountView.setText("0.00");
        }

    }

    /**
     * An empty blessing falls back to the input's hint text. The amount sent is the rounded string
     * from amountView, not the raw input.
     */
    private void submitRedPacket(String password){
        showLoadingDialog();
        blessing = messageInput.getText().toString();
        if (TextUtils.isEmpty(blessing)){
            blessing = messageInput.getHint().toString();
        }
        String money = amountView.getText().toString();
        new RedpacketLogic().sendPersonalRedpacket(makeAction(ActionCodes.ChatActions.actionChatRedPacketSend), password, targetAccount, money, blessing);
    }

    /**
     * 设置按钮是否可点击
     */
    public void setButtonEnabled(View clickView, boolean canClick) {
        if (canClick) {
            clickView.getBackground().mutate().setAlpha(255);
            clickView.setEnabled(true);
        } else {
            clickView.getBackground().mutate().setAlpha(100);
            clickView.setEnabled(false);
        }
    }
}
