/*
 * Lets the user pick one of three company membership tiers, optionally enter an invitation code,
 * and hand the order to the payment screen. The three check boxes behave as a single choice:
 * clicking a box or its surrounding row unchecks the other two. The buy button builds the order
 * Bundle and starts ATPayMoney for a result. When payment returns OK with the same request code,
 * the screen opens ATVipDetail and closes itself.
 */
package com.selraria.nongxin.cn.membership.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.membership.R;

public class ATBuyVipCompany extends BaseActivity {

    /**
     * requestCode ties the payment launch to the result check in onActivityResult; both read this
     * one field.
     */
    public final int requestCode = 200;

    public ConstraintLayout copperLayout;
    public AppCompatCheckBox copperBox;
    public ConstraintLayout silverLayout;
    public AppCompatCheckBox silverBox;
    public ConstraintLayout goldLayout;
    public AppCompatCheckBox goldBox;
    public AppCompatEditText codeInput;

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

    /**
     * Keeps at most one tier checked. The clicked box has already toggled itself before this runs,
     * so clicking a checked box again leaves none checked, which submitOrder guards against.
     */
    private void uncheckOthers(View clickedBox) {
        if (clickedBox != copperBox) {
            copperBox.setChecked(false);
        }
        if (clickedBox != silverBox) {
            silverBox.setChecked(false);
        }
        if (clickedBox != goldBox) {
            goldBox.setChecked(false);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Stops with a warning snackbar when no tier is checked. Otherwise it sends the order with the
     * trimmed code, which is an empty string when nothing was typed.
     */
    private void submitOrder() {
        if (!copperBox.isChecked() && !silverBox.isChecked() && !goldBox.isChecked()) {
            SnackbarUtil.showWarning(copperBox, "请选择会员等级").show();
            return;
        }
        String code = codeInput.getText().toString().trim();
        // Maps the checked box to biz_param by priority: copper gives "3", silver gives "4", and
        // anything else gives "5", which after the check above can only mean gold.
        String bizParam = copperBox.isChecked() ? "3" : silverBox.isChecked() ? "4" : "5";
        Bundle bundle = new Bundle();
        bundle.putString("service", "job_vip");
        bundle.putString("biz_param", bizParam);
        bundle.putString("invitation_code", code);
        bundle.putString("remark", "开通企业会员");

        ATPayMoney.start(this, 0.0, false, bundle, requestCode);
    }

    @Override
    public void initView() {
        final ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);

        copperBox = findViewById(R.id.boxCopper);
        copperLayout = findViewById(R.id.layoutcopper);
        silverBox = findViewById(R.id.boxSilver);
        silverLayout = findViewById(R.id.layoutsilver);
        goldBox = findViewById(R.id.boxGold);
        goldLayout = findViewById(R.id.layoutgold);
        codeInput = findViewById(R.id.inputCode);


        findViewById(R.id.btnBuy).setOnClickListener(v -> submitOrder());

        goldBox.setOnClickListener(v -> uncheckOthers(v));
        copperBox.setOnClickListener(v -> uncheckOthers(v));
        silverBox.setOnClickListener(v -> uncheckOthers(v));

        // Tapping a row calls its box's performClick, which toggles the box and runs the same
        // uncheckOthers listener as a direct tap.
        copperLayout.setOnClickListener(v -> copperBox.performClick());
        silverLayout.setOnClickListener(v -> silverBox.performClick());
        goldLayout.setOnClickListener(v -> goldBox.performClick());
    }

    @Override
    public int getLayoutId() {
        return R.layout.member_activity_buy_vip_company;
    }

    /**
     * The parameter shadows the field, so the field is read as this.requestCode. Any other
     * outcome, including a cancelled payment, leaves this screen open.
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
