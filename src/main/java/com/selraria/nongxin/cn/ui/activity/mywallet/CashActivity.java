/*
 * Runs the withdrawal form. It shows the cached balance, lets the user choose a bound card through
 * AddBankCardActivity in select mode, and limits the amount field to a simple decimal format. On
 * withdraw it checks the amount and card, then opens ATPasswordInputDialog. The password it
 * returns triggers submitWithdraw with the saved amount and card id. The activity listens on its
 * own action for the withdraw reply and on ACTION_GET_USERINFO to redraw the balance after the
 * refresh requested in initData. Amount and card are kept across instance-state save and restore.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.entity.BindCardListBean;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.UserLogic;
import app.logic.WithdrawalRequest;

public class CashActivity extends BaseActivity {

    private ActionBar actionBar;
    private TextView bankCardView;
    private TextView balanceView;
    private TextView withdrawAllView;
    private EditText amountEdit;
    private LinearLayout bankCardLayout;
    private TextView withdrawButton;

    /**
     * These codes separate the card-picker result from the password result in onActivityResult.
     */
    private final int requestCodeSelectCard = 200;
    private final int requestCodePassword = 201;

    /**
     * Null until a card is picked. It is restored from saved state under "card".
     */
    private BindCardListBean selectedCard = null;
    private WithdrawalRequest presenter;

    private TextView noticeView;
    /**
     * The amount is captured when withdraw is clicked and sent only after the password screen
     * returns, so both fields must outlive that round trip.
     */
    private String amount;
    private String payPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
        // The second registration lets the user-info refresh started in initData update the
        // balance. removeListener drops both registrations.
        EventCenter.getInstance().register(Actions.ACTION_GET_USERINFO, this);
    }

    @Override
    public void initData() {
        // The refresh is asynchronous, so the line below first shows the cached balance.
        UserLogic.getInstance(this).requestUserInfo();
        balanceView.setText("余额: " +SpUtils.getUserInfo(this).getBalance() + "  元");
        withdrawAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the cached balance at click time, not with the text
                // currently shown.
                amountEdit.setText(SpUtils.getUserInfo(CashActivity.this).getBalance());
            }
        });
    }

    @Override
    public void initView() {

        actionBar = findViewById(R.id.cash_actionbar);
        actionBar.showBack(this);

        actionBar.setRightBtn("提现记录", v -> {
            Intent intent = new Intent(this, WithdrawalsRecord.class);
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    actionBar, ViewCompat.getTransitionName(actionBar));
            startActivity(intent, compat.toBundle());
        });

        bankCardView = findViewById(R.id.cash_bankcard);
        balanceView = findViewById(R.id.yu_e_cash);
        withdrawAllView = findViewById(R.id.ti_xian_cash);
        withdrawButton = findViewById(R.id.tixian);
        amountEdit = findViewById(R.id.jin_e);
        noticeView = findViewById(R.id.textview_cash);
        bankCardLayout = findViewById(R.id.cash_linearlayout);
        noticeView.setText("注:单笔最大提现金额为10000");

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits input to two decimals. For example, "12.345" has length 6 and the dot at
                // index 2, and 6-1-2=3 is greater than 2. It is cut to subSequence(0, 5), which is
                // "12.34". setText runs this watcher again, and it now passes unchanged.
                if(s.toString().contains(".")){
                    if(s.length() - 1 - s.toString().indexOf(".") > 2){
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so only an input of exactly "." becomes
                // "0." with the cursor after the dot.
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0"+s;
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }

                // A leading zero may only be followed by a dot. For example, "05" is cut back to
                // "0" with the cursor at 1, while "0.5" is kept.
                if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
                    if(!s.toString().substring(1, 2).equals(".")){
                        amountEdit.setText(s.subSequence(0, 1));
                        amountEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                StringUtil.parseDouble(s.toString(), 0.0);
            }
        });

        bankCardLayout.setOnClickListener(v -> {
            AddBankCardActivity.startForResultWithTransition(this, actionBar, requestCodeSelectCard);
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = amountEdit.getText().toString().trim();
                // Any amount that parseDouble turns into 0, with 0 given as the fallback, stops
                // here.
                if (StringUtil.parseDouble(amount, .0d) == 0d){
                    Toast.makeText(CashActivity.this, "提现金额必须大于0", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A card with an empty id counts as no card.
                if (selectedCard == null || "".equals(selectedCard.getId())){
                    Toast.makeText(CashActivity.this, "请选择银行卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 密码界面
                Intent passwordIntent = new Intent(CashActivity.this, ATPasswordInputDialog.class);
                startActivityForResult(passwordIntent,requestCodePassword);
            }
        });
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
        EventCenter.getInstance().unregister(Actions.ACTION_GET_USERINFO, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCodeSelectCard && resultCode == RESULT_OK){
            // In select mode AddBankCardActivity always returns a data intent with OK. The cast
            // still yields null if the extra is missing, and that case is checked next.
            selectedCard = (BindCardListBean) data.getSerializableExtra("data");

            if(selectedCard != null){
                bankCardView.setText(selectedCard.getBank_name());
            }
        }
        else if (requestCodePassword == requestCode && resultCode == RESULT_OK) {
            // The password comes back under "data". The card is checked again before submitting
            // because withdraw dereferences it.
            payPassword = data.getStringExtra("data");

            if (selectedCard == null) {
                bankCardView.setText("请选择银行卡");
                return;
            }
            withdraw();
        }
    }

    @Override
    public void onReceiverNotify(int action, Object object, int status) {
        switch (status){
            case 0:
                closeLoadingDialog();

                // actionWithdrawSubmit is the action the withdraw request is tagged with. On
                // success the amount is cleared and the returned message is shown.
                if(action == ActionCodes.UserActions.actionWithdrawSubmit) {
                    amountEdit.setText("");
                    SnackbarUtil.showToast(amountEdit, String.valueOf(object)).show();
                }
                else if (action == Actions.ACTION_GET_USERINFO){
                    UserInfoBean userInfoBean = SpUtils.getUserInfo(this);
                    balanceView.setText("余额: " + userInfoBean.getBalance() + "  元");
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showError(amountEdit, String.valueOf(object)).show();
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // If "money" is absent, the current amount is kept as the default.
            amount = savedInstanceState.getString("money", amount);
            BindCardListBean card = (BindCardListBean) savedInstanceState.getSerializable("card");
            if (card != null)
                selectedCard = card;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The state is written before super so the bundle holds it when the framework saves.
        outState.putString("money", amount);
        if (selectedCard != null)
            outState.putSerializable("card", selectedCard);
        super.onSaveInstanceState(outState);
    }

    /**
     * 提交提现请求
     */
    private void withdraw(){
        // A second call that comes too fast returns before showing the dialog or sending a
        // request.
        if (AndroidUtil.isFastDoubleClick())
            return;
        showLoadingDialog();
        if (presenter == null)
            presenter = new WithdrawalRequest(this);
        // Appending "" turns the id into a String whatever its declared type.
        presenter.submitWithdraw(makeAction(ActionCodes.UserActions.actionWithdrawSubmit), payPassword, selectedCard.getId() + "",  amount);
    }
}
