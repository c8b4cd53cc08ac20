/*
 * Collects a bank card number for the logged-in user, whose stored real name is shown, and asks
 * WithdrawalRequest to check the card BIN. A validated BankBean gets the cleaned number as its key
 * and is passed to BindingBankCardActivity. When that screen returns OK, this one closes as well.
 * Errors and a failed validation are shown as snackbars on the action bar.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.BankBean;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.WithdrawalRequest;
import app.startup.CardNumberWatcher;

public class BankCardInfoActivity extends BaseActivity {

    /**
     * This is the only request code, used for BindingBankCardActivity.
     */
    private final int requestCode = 200;

    private ActionBar actionBar;
    private TextView cardNameView;
    private EditText cardNumberEdit;
    private Button confirmButton;

    private UserInfoBean userInfo;
    private WithdrawalRequest presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_card_info;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        userInfo = SpUtils.getUserInfo(this);
        // Relies on initView having assigned cardNameView and confirmButton already; otherwise
        // these calls fail.
        cardNameView.setText(userInfo.getTruename());

        confirmButton.setOnClickListener(v -> {

            String number = cardNumberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(number)){
                AndroidUtil.showToast(this, getString(R.string.BankNumber));
            }
            else{
                // Only spaces are removed, so "1234 5678 9012" is sent as "123456789012".
                number = number.replace(" ","");
                // The presenter is created on the first non-empty submit and reused afterwards.
                if (presenter == null)
                    presenter = new WithdrawalRequest(this);

                showLoadingDialog();
                presenter.validateCardBin(makeAction(ActionCodes.ShakeActions.actionCardBinCheck),number);
            }
        });
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.bank_card_actionbar);
        cardNameView = findViewById(R.id.bank_card_name);
        cardNumberEdit = findViewById(R.id.bank_card_number);
        CardNumberWatcher.attach(cardNumberEdit);
        confirmButton =findViewById(R.id.queding);

        actionBar.showBack(this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from the binding screen closes this screen too, so the user goes back past
        // the number entry.
        if(requestCode == this.requestCode && resultCode == RESULT_OK){
            exitActivity();
        }
    }

    @Override
    public void onReceiverNotify(int action, Object object, int status) {
        switch (status){
            case 0:
                closeLoadingDialog();

                // Only the BIN-check reply is handled. Any other status-0 action just closes the
                // dialog.
                if (action == ActionCodes.ShakeActions.actionCardBinCheck) {

                    BankBean bankBean = (BankBean)object;
                    // A null reply returns without a message; the loading dialog is already
                    // closed.
                    if (bankBean == null)
                        return;

                    if (!bankBean.isValidated()) {
                        SnackbarUtil.showError(actionBar, "请确认银行卡号是否正确!").show();
                        return;
                    }

                    // The key is taken from the field's current text and cleaned the same way as
                    // the submitted number. BindingBankCardActivity uses it as the card number.
                    bankBean.setKey(cardNumberEdit.getText().toString().trim().replace(" ", ""));
                    Intent intent = new Intent(this, BindingBankCardActivity.class);
                    intent.putExtra("bank", bankBean);
                    // The bean travels as a Serializable under "bank", which is the key
                    // BindingBankCardActivity reads.
                    startActivityForResult(intent, requestCode);
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showError(actionBar, String.valueOf(object)).show();
                break;
        }
    }
}
