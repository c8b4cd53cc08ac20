/*
 * A dialog-style screen, anchored to the bottom, that unbinds the bank card passed in the "data"
 * extra. Tapping unbind sends an SMS code to the mobile number in the stored user info. When that
 * succeeds, ATPasswordInputDialog is opened for a result with requestCode 200. onActivityResult
 * takes the entered code and calls submitUnbind, which sends the card id and code to
 * WithdrawalRequest. When the unbind succeeds, the screen returns RESULT_OK to its caller; cancel
 * just finishes.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.BindCardListBean;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.LoginLogic;
import app.logic.WithdrawalRequest;

public class JieChuBanCardDialogActivity extends BaseActivity {

    private TextView unbindButton;
    private TextView cancelButton;
    /**
     * This value is matched against the code input dialog's result. In onActivityResult the
     * parameter of the same name hides it, so the code there reads this.requestCode.
     */
    final private int requestCode = 200;
    private BindCardListBean bindCard;
    private WithdrawalRequest presenter;
    /**
     * Created lazily on the first unbind tap, then reused for any later taps.
     */
    private LoginLogic verifyCodePresenter;

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jie_chu_ban_card_dialog;
    }

    @Override
    public void initData() {
        presenter = new WithdrawalRequest(this);
        bindCard = (BindCardListBean) getIntent().getSerializableExtra("data");
        // Without the "data" extra the screen closes, because submitUnbind needs the card's
        // id.
        if(bindCard == null){
            finish();
        }
    }

    @Override
    public void initView() {
        // The window is full width, as tall as its content and placed at the bottom, so it shows
        // as a bottom sheet.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        unbindButton = findViewById(R.id.jiechu);
        cancelButton = findViewById(R.id.quxiao);
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(verifyCodePresenter==null){
                    verifyCodePresenter = new LoginLogic(JieChuBanCardDialogActivity.this);
                }
                // The loading dialog opened here is closed in onReceiverNotify on both success and
                // error states.
                showLoadingDialog();
                // The mobile number comes from the user info stored through SpUtils, not from the
                // card.
                verifyCodePresenter.sendSmsCode(makeAction(ActionCodes.NotifyActions.actionSmsCodeSend), SpUtils.getUserInfo(JieChuBanCardDialogActivity.this).getMobile());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int action, Object body, int state) {
        // 0：成功；3、4：出错
        switch (state) {
            case 0:
                // On success, the loading dialog is closed for every action before the action code
                // is checked.
                closeLoadingDialog();
                if(action == ActionCodes.NotifyActions.actionSmsCodeSend){
                    AndroidUtil.showToast(JieChuBanCardDialogActivity.this, "验证码已发送");
                    // The entered code comes back in onActivityResult under requestCode.
                    ATPasswordInputDialog.start(JieChuBanCardDialogActivity.this,"请输入手机验证码",requestCode);
                }else if(action == ActionCodes.UserActions.actionBankCardUnbind){
                    // RESULT_OK with an empty intent tells the caller the card was unbound; no
                    // card data is returned.
                    setResult(RESULT_OK,new Intent());
                    exitActivity();
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                AndroidUtil.showToast(JieChuBanCardDialogActivity.this, body + "");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input, a different request or a null intent leaves the screen open with
        // nothing sent.
        if(requestCode == this.requestCode && resultCode == RESULT_OK && data != null){
            submitUnbind(data.getStringExtra("data"));
        }
    }

    private void submitUnbind(String code){
        showLoadingDialog();
        // The card id is turned into a string by appending "".
        presenter.unbindBankCard(makeAction(ActionCodes.UserActions.actionBankCardUnbind),bindCard.getId()+"",code);
    }

}
