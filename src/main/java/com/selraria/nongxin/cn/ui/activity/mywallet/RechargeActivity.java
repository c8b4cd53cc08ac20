/*
 * Collects a recharge amount and a payment choice, then hands the amount to ATPayMoney for a
 * result. A TextWatcher keeps the typed amount to two decimal places, rewrites a leading "." or a
 * leading zero, and caps the value at 5000. The radio group sets payType. The recharge button
 * rejects amounts of zero or less before starting the payment. The screen registers no events, and
 * it closes only when the payment screen returns RESULT_OK for request 200.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.StringUtil;

/**
 * <pre>
 *     desc   : 充值
 * </pre>
 */

public class RechargeActivity extends BaseActivity {

    private ActionBar    actionBar;
    private EditText     amountInput;
    private RadioGroup   payTypeGroup;
    private RadioButton  thirdRadio;
    private RadioButton  fourthRadio;
    private TextView     rechargeButton;
    private TextView     hintView;
    /**
     * Set to 1 for the third radio and 2 for the fourth; it stays 0 until one of them is checked.
     */
    private int          payType;
    final  private int   requestCode = 200;

    @Override
    public void addListener() {
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.recharge_actionbar);
        actionBar.showBack(RechargeActivity.this);
        payTypeGroup = findViewById(R.id.radiogroup);
        amountInput = findViewById(R.id.jin_e);
        rechargeButton = findViewById(R.id.quchongzhi);
        thirdRadio = findViewById(R.id.radio3);
        fourthRadio = findViewById(R.id.radio4);
        hintView = findViewById(R.id.textview_recharge);
        hintView.setText("单笔最大充值金额为5000");
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the text to two decimal places: "12.345" has its dot at index 2, 6-1-2=3 is
                // over 2, so the text becomes "12.34". The setText call runs this watcher again,
                // and the second pass finds nothing to change.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor moves after it to index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }

                // A leading zero followed by anything other than a dot is cut to "0": "05" becomes
                // "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountInput.setText(s.subSequence(0, 1));
                        amountInput.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                String textStr = s.toString();

                double value = StringUtil.parseDouble(textStr,0);
                int maxPrice = 5000;
                // Larger amounts are replaced by "5000", e.g. "6000" or "5000.5" both become
                // "5000".
                if(value > maxPrice){
                    amountInput.setText(maxPrice+"");
                }

            }
        });
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(thirdRadio.getId() == checkedId){
                    payType = 1;
                }else if(fourthRadio.getId() == checkedId){
                    payType = 2;
                }

            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountText = amountInput.getText().toString().trim();
                double amount = StringUtil.parseDouble(amountText,0);
                // Empty text, "0" or "0.00" all stop here with a warning.
                if(amount <= 0){
                    SnackbarUtil.showWarning(v, "充值金额必须大于0").show();
                    return;
                }
                Bundle extra = new Bundle();
                extra.putString("service","recharge");
                // The amount is sent as the trimmed text the user typed, not as the parsed double.
                extra.putString("amount",amountText);
                extra.putString("remark","余额充值");
                // The parsed amount and the extras go to the payment screen; its result comes back
                // under requestCode.
                ATPayMoney.start(RechargeActivity.this,amount,false,extra,requestCode);
            }
        });
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object body, int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment for this request closes the screen; a cancel keeps the entered
        // amount.
        if(resultCode == RESULT_OK && requestCode == this.requestCode){
            exitActivity();
        }
    }
}
