/*
 * Shows the wallet balance taken from the user info stored through SpUtils. The recharge and
 * withdraw buttons open RechargeActivity and CashActivity for a result, and the bill button opens
 * ATBillRecords. The balance is refreshed by asking UserLogic for the user info on each onStart
 * and after either child screen returns. When an ACTION_GET_USERINFO success event comes in
 * through EventCenter, onReceiverNotify reads the stored info again and calls showBalance.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;

import app.config.event.EventCenter;
import app.logic.UserLogic;

/**
 * <pre>
 *     desc   : 我的钱包
 * </pre>
 */

public class MyWalletActivity extends BaseActivity {
    private ActionBar actionBar;
    private TextView balanceView;
    private TextView rechargeButton;
    private TextView withdrawButton;
    private UserInfoBean userInfo;
    /**
     * These request codes only tell the two child screens apart; both lead to the same refresh.
     */
    final private static int REQUEST_RECHARGE = 0x0001;
    final private static int REQUEST_CASH     = 0x0002;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void initData() {
        // The balance starts from whatever user info is already stored, before any refresh
        // answers.
        userInfo = SpUtils.getUserInfo(this);
        showBalance();
    }

    private void showBalance() {
        // With no stored user info there is no balance to show, so the screen closes.
        if(userInfo == null){
            finish();
            return;
        }
        balanceView.setText(userInfo.getMoney());
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.wallet_actionbar);
        balanceView = findViewById(R.id.yu_e);
        rechargeButton = findViewById(R.id.chong_zhi);
        withdrawButton = findViewById(R.id.ti_xian);
        actionBar.setRightBtn("账单",new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, ATBillRecords.class);
                // The action bar is the shared element, so it animates into the bill screen.
                startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(MyWalletActivity.this, actionBar, ViewCompat.getTransitionName(actionBar)).toBundle());
            }
        });
        actionBar.showBack(this);
        rechargeButton.setOnClickListener(v->{
            Intent intent = new Intent(this,RechargeActivity.class);
            startActivityForResult(intent,REQUEST_RECHARGE,ActivityOptionsCompat.makeSceneTransitionAnimation(this,actionBar,ViewCompat.getTransitionName(actionBar)).toBundle());
        });
        withdrawButton.setOnClickListener(v->{
            Intent intent = new Intent(this,CashActivity.class);
            startActivityForResult(intent,REQUEST_CASH,ActivityOptionsCompat.makeSceneTransitionAnimation(this,actionBar,ViewCompat.getTransitionName(actionBar)).toBundle());
        });
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(Actions.ACTION_GET_USERINFO,this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(Actions.ACTION_GET_USERINFO,this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The refresh runs for any result code, including a cancel; other request codes are
        // ignored.
        switch (requestCode){
            case REQUEST_RECHARGE:
                getUserInfo();
                break;
            case REQUEST_CASH:
                getUserInfo();
                break;
        }

    }

    @Override
    public void onReceiverNotify(int action, Object body, int state) {
        // state 为 0 表示成功
        if (action == Actions.ACTION_GET_USERINFO && state == 0) {
            // The body is not used; the balance is read again from the SpUtils store.
            userInfo = SpUtils.getUserInfo(this);
            showBalance();
        }
    }

    /**
     * This only requests the user info again. The shown balance changes only when an
     * ACTION_GET_USERINFO success event comes in.
     */
    public void getUserInfo() {
        UserLogic.getInstance(this).requestUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the screen comes back from recharge or withdraw, both onActivityResult and this
        // method run, so two user info requests go out.
        getUserInfo();
    }
}
