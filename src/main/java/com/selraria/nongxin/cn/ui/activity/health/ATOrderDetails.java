/*
 * Shows one health order passed in its intent and moves its status forward. An unpaid order (0)
 * can be paid, a paid one (1) can receive a medical report, and any other status shows its stored
 * report text. Payment goes to ATHealthPay under payRequestCode, and the report comes from
 * ATCommonInput and is sent via HealthLogic.completeOrder. Both outcomes set the local status,
 * redraw through bindOrder and return RESULT_OK, so the order list reloads. The order is read in
 * initArgs, and initData closes the screen when it is missing.
 */
package com.selraria.nongxin.cn.ui.activity.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.entity.HealthOrderBean;
import com.selraria.nongxin.cn.entity.HealthPackageBean;
import com.selraria.nongxin.cn.ui.activity.ATCommonInput;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.HealthLogic;

public class ATOrderDetails extends BaseActivity {
    /**
     * Request code passed to ATHealthPay; onActivityResult matches it to recognise the payment
     * result.
     */
    public final int payRequestCode = 200;

    public HealthOrderBean order;
    public TextView nameView, orderNumView, userNameView, mobileView, cardNumberView, timeView, moneyView, statusView, payButton, warningView;
    public HealthLogic presenter;

    /**
     * The "data" key must match the one initArgs reads back with getParcelableExtra.
     */
    public static Intent createIntent(Context context, HealthOrderBean item) {
        Intent intent =  new Intent(context, ATOrderDetails.class);
        intent.putExtra("data", item);
        return intent;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        // order comes from initArgs; without it there is nothing to show, so the screen closes.
        if (order == null) {
            finish();
            return;
        }
        bindOrder();
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        // Falls back to the generic title when the order or its package is missing.
        if (order != null && order.getHealth_packages() != null) {
            actionBar.setTitle(order.getHealth_packages().getTitle());
        } else {
            actionBar.setTitle(R.string.title_health_card);
        }
        actionBar.showBack(this);
        warningView = findViewById(R.id.warning);
        nameView = findViewById(R.id.name);
        orderNumView = findViewById(R.id.ordernum);
        userNameView = findViewById(R.id.user_name);
        mobileView = findViewById(R.id.mobile);
        cardNumberView = findViewById(R.id.cardnumber);
        timeView = findViewById(R.id.time);
        moneyView = findViewById(R.id.money);
        statusView = findViewById(R.id.status);
        payButton = findViewById(R.id.btnPay);
        payButton.setOnClickListener(v -> {
            // bindOrder shows the button only for status 0 and 1, so this branch serves status 1.
            // It asks for the report text, which returns under REQUEST_COMMON_EDIT.
            if (order.getStatus() != 0) {
                ATCommonInput.launch(this, BaseActions.Request.REQUEST_COMMON_EDIT, "输入体检报告", "", true);
            } else {
                pay();
            }
        });

        nameView.setOnClickListener(v -> {
            openPackageDetail();
        });
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment only updates local state and the result code; no reload is
        // requested here.
        if (requestCode == payRequestCode && resultCode == Activity.RESULT_OK) {
            onPaid();
        } else if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String report = data.getStringExtra("data");
                showLoadingDialog();
                // initData never creates a presenter, so one is built on first use here.
                if (presenter == null) {
                    presenter = new HealthLogic(this);
                }
                // The completion request is tagged through makeAction, and onReceiverNotify
                // matches its success reply by ACTION_COMPLETE.
                presenter.completeOrder(this.makeAction(BaseActions.Health.ACTION_COMPLETE), order.getId(), report);
            }
        }
    }

    @Override
    public void onReceiverNotify(int actionType, Object obj, int requestState) {
        // 0 is success; 3 and 4 carry a failure message
        switch (requestState) {
            case 3:
            case 4:
                closeLoadingDialog();
                AndroidUtil.showToast(this, obj + "");
                break;
            case 0:
                // Status 2 makes bindOrder hide the button and show the description. RESULT_OK
                // lets the list screen reload.
                if (actionType == BaseActions.Health.ACTION_COMPLETE) {
                    closeLoadingDialog();
                    setResult(Activity.RESULT_OK);
                    order.setStatus(2);
                    bindOrder();
                }
                break;
        }
    }

    @Override
    public void initArgs(Bundle bundle) {
        order = getIntent().getParcelableExtra("data");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_details;
    }

    private void bindOrder() {
        if (order == null) {
            return;
        }
        if (order.getHealth_packages() != null) {
            nameView.setText(order.getHealth_packages().getTitle() + "");

            // A title containing one of two fixed keywords picks a matching warning string; any
            // other title leaves the warning text unchanged.
            if (!TextUtils.isEmpty(order.getHealth_packages().getTitle()) && order.getHealth_packages().getTitle().contains("翼猫")) {
                warningView.setText(R.string.yimao_warning);
            } else if (!TextUtils.isEmpty(order.getHealth_packages().getTitle()) && order.getHealth_packages().getTitle().contains("美年")) {
                warningView.setText(R.string.meinian_warning);
            }
        }
        orderNumView.setText("卡号: " + order.getTrade_no());
        userNameView.setText("姓名: " + order.getTruename());
        moneyView.setText(String.format(getString(R.string.health_order_money), order.getAmount()));
        mobileView.setText("手机号: " + order.getMobile());
        cardNumberView.setText("身份证号: " + order.getIdcard());
        statusView.setText("状态: " + order.getStatusDesc());
        // The button is hidden first so that only statuses 0 and 1 show it, labelled "付款" (pay) or
        // "上传体检报告" (upload report).
        payButton.setVisibility(View.GONE);

        if (order.getStatus() == 0) {
            payButton.setVisibility(View.VISIBLE);
            payButton.setText("付款");
        } else if (order.getStatus() == 1) {
            payButton.setVisibility(View.VISIBLE);
            payButton.setText("上传体检报告");
        } else {
            // For any other status, a non-empty description replaces the package warning and is
            // prefixed as the medical report.
            if (!TextUtils.isEmpty(order.getDescription())) {
                warningView.setText("体检报告：" + order.getDescription());
            }
        }
    }

    private void pay() {
        // Without an order id there is nothing to pay, so the click does nothing.
        if (order == null || TextUtils.isEmpty(order.getId())) {
            return;
        }
        // The amount string is parsed to a double with 0.0 as the fallback value, and the result
        // comes back under payRequestCode.
        ATHealthPay.start(this, order.getId(), StringUtil.parseDouble(order.getAmount(), 0.0), payRequestCode);
    }

    private void onPaid() {
        // Status 1 makes bindOrder relabel the button for uploading the report.
        order.setStatus(1);
        bindOrder();
        setResult(Activity.RESULT_OK);
    }

    private void openPackageDetail() {
        if (order.getHealth_packages() == null) {
            return;
        }
        // Only the title, description url and amount are copied into a fresh package bean for the
        // detail screen.
        HealthPackageBean bean = new HealthPackageBean();
        bean.setTitle(order.getHealth_packages().getTitle());
        bean.setDesc_url(order.getHealth_packages().getDesc_url());
        bean.setAmount(order.getHealth_packages().getAmount());
        ATHealthPackageDetail.startWithType(this, bean, false);
    }
}
