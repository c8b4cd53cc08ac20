/*
 * Shows the user's partner_currency value and a recharge button that only shows a "not yet
 * available" toast. initData fills the text from stored user info at once and then calls
 * UserLogic.requestUserInfo. addListener registers for ACTION_GET_USERINFO. When that action
 * reports status 0, onReceiverNotify reads the stored user info again and refreshes the text.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;

import app.config.event.EventCenter;
import app.logic.UserLogic;

public class ATMyCoin extends BaseActivity {
    private ActionBar actionBar;
    private TextView coinTextView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_coin;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        coinTextView = findViewById(R.id.tvcoin);
        findViewById(R.id.btnRecharge).setOnClickListener(view -> AndroidUtil.showToast(this, "该功能正在开发中,敬请期待..."));
    }

    @Override
    public void addListener() {
        // Registration must stay paired with removeListener, or EventCenter keeps a reference to a
        // closed screen.
        EventCenter.getInstance().addListener(Actions.ACTION_GET_USERINFO, this);
    }

    @Override
    public void initData() {
        // Shows the stored value at once. requestUserInfo is called after the view is filled.
        UserInfoBean userInfoBean = SpUtils.getUserInfo(this);
        coinTextView.setText(userInfoBean.getPartner_currency());
        UserLogic.getInstance(this).requestUserInfo();
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().removeListener(Actions.ACTION_GET_USERINFO, this);
    }

    @Override
    public void onReceiverNotify(int type, Object data, int status) {
        // Failures are ignored, so the value already shown stays.
        if (status != 0) {
            return;
        }
        // Reads the stored user info again rather than using data, so the text shows whatever
        // SpUtils holds after the request.
        UserInfoBean userInfoBean = SpUtils.getUserInfo(this);
        coinTextView.setText(userInfoBean.getPartner_currency());
    }
}
