/*
 * Collects the buyer's details for one health package, creates an order and then opens payment for
 * it. initArgs reads the package from the "data" extra, and initData fills the form from the
 * stored user info. submit validates the form and calls HealthLogic.buyPackage. The new order id
 * comes back to onReceiverNotify, which stores it in payOrderId and calls payOrder to start
 * ATHealthPay. A RESULT_OK from payment opens the order list and closes this screen.
 */
package com.selraria.nongxin.cn.ui.activity.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.HealthPackageBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.HealthLogic;

public class ATBuyPackage extends BaseActivity {
    /**
     * Provider ids compared as strings with the package's hid in initData: 1 picks the yimao
     * warning text and 2 picks the meinian warning text.
     */
    public static int yimaoProviderId = 1;
    public static int meinianProviderId = 2;
    public TextInputEditText nameInput, mobileInput, idCardInput;
    public TextView moneyText;
    public TextView introText;
    public HealthLogic buyService;
    public HealthPackageBean healthPackage;
    /**
     * Set by a successful buy. Once it is set, submit skips validation and order creation and pays
     * this same order again.
     */
    public String payOrderId;
    public RadioGroup sexGroup;
    public RadioButton womanRadio, manRadio;
    /**
     * Request code for ATHealthPay, checked in onActivityResult.
     */
    public final int payRequestCode = 200;

    public static void start(Context context, HealthPackageBean healthPackageBean) {
        Intent intent = new Intent(context, ATBuyPackage.class);
        intent.putExtra("data", healthPackageBean);
        context.startActivity(intent);
    }

    @Override
    public void initArgs(Bundle bundle) {
        // Null when the extra is missing; initData then finishes the screen.
        healthPackage = getIntent().getParcelableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_info;
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.base_info_actionbar);
        nameInput = findViewById(R.id.base_info_editText_name);
        mobileInput = findViewById(R.id.base_info_editText_number);
        idCardInput = findViewById(R.id.base_info_editText_cardNumber);
        moneyText = findViewById(R.id.money);
        introText = findViewById(R.id.tvintro);

        sexGroup = findViewById(R.id.rg_sex);
        womanRadio = findViewById(R.id.rb_woman);
        manRadio = findViewById(R.id.rb_man);

        actionBar.setTitle("填写资料");
        actionBar.showBack(this);
        findViewById(R.id.base_info_textView_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void initData() {
        if (healthPackage == null) {
            finish();
            return;
        }

        UserInfoBean selfInfo = SpUtils.getUserInfo(this);
        nameInput.setText(selfInfo.getTruename());
        mobileInput.setText(selfInfo.getMobile());
        idCardInput.setText(selfInfo.getIdcard());

        // 1-男，2-女
        if ("1".equals(selfInfo.getSex())) {
            // Only an exact "1" selects the man radio; any other value, null included, selects
            // woman.
            manRadio.setChecked(true);
            womanRadio.setChecked(false);
        } else {
            manRadio.setChecked(false);
            womanRadio.setChecked(true);
        }

        moneyText.setText(String.format(getString(R.string.base_money), healthPackage.getAmount()));
        // A hid matching neither provider leaves introText with its layout text.
        if (String.valueOf(yimaoProviderId).equals(healthPackage.getHid())) {
            introText.setText(R.string.yimao_warning);
        } else if (String.valueOf(meinianProviderId).equals(healthPackage.getHid())) {
            introText.setText(R.string.meinian_warning);
        }
    }

    private void submit() {
        if (healthPackage == null) {
            return;
        }
        hideInputMethod();
        // An order already exists, so the form is not sent again and the same order goes to
        // payment.
        if (!TextUtils.isEmpty(payOrderId)) {
            payOrder();
            return;
        }
        String name = nameInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String idCard = idCardInput.getText().toString();
        // Each empty field stops the submit with an error snackbar anchored on nameInput; only
        // emptiness is checked, not format.
        if (TextUtils.isEmpty(name)) {
            SnackbarUtil.showError(nameInput, "请填写真实姓名").show();
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            SnackbarUtil.showError(nameInput, "请填写联系电话").show();
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            SnackbarUtil.showError(nameInput, "请输入身份证号").show();
            return;
        }

        showLoadingDialog();
        if (buyService == null) {
            buyService = new HealthLogic(this);
        }
        // 1-男，2-女
        String gender = R.id.rb_man == sexGroup.getCheckedRadioButtonId() ? "1" : "2";
        // gender uses the same 1/2 coding: "1" when rb_man is checked, otherwise "2". The created
        // order id arrives later in onReceiverNotify.
        buyService.buyPackage(BaseActions.Health.ACTION_BUY_HEALTH_PACKAGE, healthPackage.getId(), name, gender, mobile, idCard);
    }

    private void payOrder() {
        if (!TextUtils.isEmpty(payOrderId)) {
            // Once an order exists the form is locked, because later submits pay that same order
            // and edits would never reach it.
            idCardInput.setInputType(InputType.TYPE_NULL);
            mobileInput.setInputType(InputType.TYPE_NULL);
            nameInput.setInputType(InputType.TYPE_NULL);
            womanRadio.setEnabled(false);
            manRadio.setEnabled(false);

            // The payment screen reports back to onActivityResult under payRequestCode.
            ATHealthPay.start(this, payOrderId, StringUtil.parseDouble(healthPackage.getAmount(), 0.0), payRequestCode);
        }
    }

    private void openOrderList() {
        startActivity(new Intent(this, ATOrder.class));
        finish();
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Health.ACTION_BUY_HEALTH_PACKAGE, this);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Health.ACTION_BUY_HEALTH_PACKAGE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == payRequestCode) {
            // Only RESULT_OK moves on to the order list. Any other result keeps the form locked
            // and payOrderId set, so pressing pay again retries the same order.
            if (resultCode == Activity.RESULT_OK) {
                //返回
                openOrderList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resCode) {
        switch (resCode) {
            case 0:
                closeLoadingDialog();
                if (action == BaseActions.Health.ACTION_BUY_HEALTH_PACKAGE) {
                    // A successful buy carries the order id as its payload, and payment opens
                    // right away.
                    payOrderId = (String) object;
                    payOrder();
                }
                break;
            case 3:
            // Codes 3 and 4 close the dialog and show the payload's text; other codes change
            // nothing.
            case 4:
                closeLoadingDialog();
                AndroidUtil.showToast(this, object + "");
                break;
        }
    }
}
