/*
 * Collects an optional invitation code for a personal membership and starts the payment screen
 * with a fixed order Bundle. When ATPayMoney reports RESULT_OK for requestCode, the screen opens
 * ATVipDetail and closes itself; otherwise it stays open.
 */
package com.selraria.nongxin.cn.membership.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.membership.R;

public class ATBuyVipPersonal extends BaseActivity {

    public final int requestCode = 200;

    public EditText codeInput;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void onReceiverNotify(int action, Object obj, int actionStatus) {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        final ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);

        codeInput = findViewById(R.id.inputCode);

        // There is no tier to choose here, so biz_param is always "1" and the button never refuses
        // the order. An empty code is sent as an empty string.
        findViewById(R.id.btnBuy).setOnClickListener(v -> {
            String code = codeInput.getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("service", "job_vip");
            bundle.putString("biz_param", "1");
            bundle.putString("invitation_code", code);
            bundle.putString("remark", "开通个人会员");
            ATPayMoney.start(this, 0.0, false, bundle, requestCode);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.member_activity_buy_vip_personal;
    }

    /**
     * this.requestCode is needed because the parameter of the same name hides the field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            startActivity(new Intent(this, ATVipDetail.class));
            exitActivity();
        }
    }
}
