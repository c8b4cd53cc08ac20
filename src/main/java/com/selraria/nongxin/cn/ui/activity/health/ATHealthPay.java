/*
 * Pays an order by account balance, WeChat or Alipay, and returns RESULT_OK to the caller once
 * payment succeeds. start passes the order id and the amount. initData shows the balance, disables
 * the balance option when it is below the amount, and wires each row so that tapping it checks its
 * radio and unchecks the others. pay either asks for a password first (balance) or asks
 * HealthLogic for a payment order. Replies arrive in onReceiverNotify through EventCenter, which
 * hands WeChat orders to the WeChat SDK and Alipay strings to PayTask. Each success path ends in
 * onPaySuccess.
 */
package com.selraria.nongxin.cn.ui.activity.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.dorlero.commonlib.utils.ExecutorUtils;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.entity.WeChatPayOrder;
import com.selraria.nongxin.cn.base.ui.BaseActivityNoAnim;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATPasswordInputDialog;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.net.logic.UserInfoCallback;
import app.logic.HealthLogic;

import java.util.Map;

public class ATHealthPay extends BaseActivityNoAnim {
    public static final String EXTRA_MONEY = "money";

    public View moneyLayout;
    public View balanceLayout;
    public TextView balanceText;
    public TextView insufficientBalanceText;
    public View wechatLayout;
    public View aliLayout;
    public TextView moneyText;

    public RadioButton balanceRadio;
    public RadioButton wechatRadio;
    public RadioButton aliRadio;

    /**
     * Amount to pay, read from EXTRA_MONEY with 0 as the default. A value of 0 or less hides the
     * amount row in initView.
     */
    public double money;
    public String orderId;
    public HealthLogic presenter;

    /**
     * Cached from an earlier order reply, so pressing pay again reuses the same WeChat order or
     * Alipay string instead of asking the server for a new one.
     */
    public WeChatPayOrder wechatOrder;
    public String aliPayInfo;

    /**
     * Static, so one API instance is created and registered for the whole process and shared by
     * later pay screens.
     */
    public static IWXAPI wxApi;
    public BaseDialog dialog;

    public static void start(Activity activity, String orderId, double money, int request) {
        Intent intent = new Intent(activity, ATHealthPay.class);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra("id", orderId);
        activity.startActivityForResult(intent, request);
    }

    public static void start(Fragment fragment, String orderId, double money, int request) {
        Intent intent = new Intent(fragment.getContext(), ATHealthPay.class);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra("id", orderId);
        fragment.startActivityForResult(intent, request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_pay;
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);

        moneyLayout = findViewById(R.id.layoutMoney);
        balanceLayout = findViewById(R.id.layoutBalance);
        wechatLayout = findViewById(R.id.layoutWeChat);
        aliLayout = findViewById(R.id.layoutAli);

        aliRadio = findViewById(R.id.radioAli);
        balanceRadio = findViewById(R.id.radioBalance);
        wechatRadio = findViewById(R.id.radioWechat);

        moneyText = findViewById(R.id.tvmoney);
        insufficientBalanceText = findViewById(R.id.balanceNo);
        balanceText = findViewById(R.id.balanceMoney);

        moneyText.setText(String.valueOf(StringUtil.formatMoney(money)));
        moneyLayout.setVisibility(money > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Click handler for the radios that unchecks every radio except the clicked one, so at most
     * one payment method stays checked.
     */
    private void checkRadio(View view) {
        if (view != aliRadio) {
            aliRadio.setChecked(false);
        }
        if (view != wechatRadio) {
            wechatRadio.setChecked(false);
        }
        if (view != balanceRadio) {
            balanceRadio.setChecked(false);
        }
    }


    @Override
    public void initArgs(Bundle savedInstanceState) {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A missing amount becomes 0 and a missing id becomes null.
            money = intent.getDoubleExtra(EXTRA_MONEY, 0);
            orderId = intent.getStringExtra("id");
        } else {
            exitActivity();
        }
    }

    @Override
    public void initData() {
        balanceLayout.setVisibility(View.VISIBLE);
        UserInfoBean userInfo = SpUtils.getUserInfo(this);
        balanceText.setText(String.format(getString(R.string.base_pay_balance), userInfo.getBalance()));
        // A balance that cannot be parsed counts as 0. Example: a balance of "50.00" with money 80
        // gives 50 < 80. The "余额不足" note then shows, and the balance radio is disabled and gets no
        // click handler, which leaves only WeChat and Alipay.
        if (StringUtil.parseDouble(userInfo.getBalance(), 0) < money) {
            insufficientBalanceText.setText("余额不足");
            insufficientBalanceText.setVisibility(View.VISIBLE);
            balanceRadio.setEnabled(false);
        } else {
            balanceLayout.setOnClickListener(v -> {
                balanceRadio.performClick();
            });
            balanceRadio.setOnClickListener(ATHealthPay.this::checkRadio);
        }

        aliLayout.setVisibility(View.VISIBLE);
        wechatLayout.setVisibility(View.VISIBLE);

        aliLayout.setOnClickListener(v -> {
            aliRadio.performClick();
        });
        wechatLayout.setOnClickListener(v -> {
            wechatRadio.performClick();
        });

        wechatRadio.setOnClickListener(this::checkRadio);
        aliRadio.setOnClickListener(this::checkRadio);

        findViewById(R.id.btnpay).setOnClickListener(v -> pay());

    }

    private IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    private void pay() {
        short action = -1;
        int payType = -1;
        // Balance is checked first and returns early. The password dialog's result comes back
        // through onActivityResult, which sends the real request, so no loading dialog is shown
        // here.
        if (balanceRadio.isChecked()) {
            action = Actions.ACTION_PAY_BALANCE;
            // 余额支付需先输入支付密码，结果在 onActivityResult 中处理
            ATPasswordInputDialog.start(this, "输入支付密码", BaseActions.Request.REQUEST_PASSWORD_INPUT);
            return;
        }
        if (wechatRadio.isChecked()) {
            action = Actions.ACTION_PAY_WECHAT;
            payType = 3;//微信
        }
        if (aliRadio.isChecked()) {
            action = Actions.ACTION_PAY_ALI;
            payType = 6;//支付宝
        }

        // payType is still -1 only when neither WeChat nor Alipay is checked. In that case the
        // user is prompted instead of charged.
        if (payType < 0) {
            SnackbarUtil.showWarning(moneyText, "请选择支付方式").show();
            return;
        }

        showLoadingDialog(true);

        // A retry with a cached order skips the server and goes straight to the SDK. Otherwise the
        // server reply in onReceiverNotify fills the cache and then starts the SDK.
        if (action == Actions.ACTION_PAY_WECHAT && wechatOrder != null) {
            payByWeChat(wechatOrder);
            return;
        }
        if (action == Actions.ACTION_PAY_ALI && !TextUtils.isEmpty(aliPayInfo)) {
            payByAli(aliPayInfo);
            return;
        }

        if (presenter == null) {
            presenter = new HealthLogic(this);
        }
        presenter.pay(makeAction(action), orderId, null, payType);
    }

    /**
     * Builds the dialog once and reuses it on later calls. Confirming, cancelling or dismissing it
     * all call exitActivity. setResult runs on every call, so the caller sees RESULT_OK, and a
     * fresh user info request follows.
     */
    private void onPaySuccess() {
        closeLoadingDialog();
        // The dialog is skipped when the activity is already finishing, but the result and the
        // user info request below still run.
        if (!isFinishing()) {
            if (dialog == null) {
                dialog = new BaseDialog(this);
                dialog.addChoose("确定", v -> {
                    BaseDialog.closeDialog(dialog);
                    exitActivity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.setOnCancelListener(dialog -> exitActivity());
                dialog.setOnDismissListener(dialog -> exitActivity());
                dialog.show();
                dialog.setMsgText("支付成功");
            } else {
                dialog.show();
            }
        }
        setResult(RESULT_OK);
        UserInfoCallback callback = new UserInfoCallback(this);
        callback.requestUserInfo();
    }

    @Override
    public void addListener() {
        // Subscribes to events for getAction() and to the WeChat pay result event. removeListener
        // drops both again and also closes the dialog.
        EventCenter.getInstance().registerHandler(getAction(), this);
        EventCenter.getInstance().registerHandler(Actions.ACTION_WECHAT_PAY_RESULT, this);
    }

    @Override
    public void removeListener() {
        BaseDialog.closeDialog(dialog);
        EventCenter.getInstance().unregisterHandler(getAction(), this);
        EventCenter.getInstance().unregisterHandler(Actions.ACTION_WECHAT_PAY_RESULT, this);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resultCode) {
        // Code 0 is the success path. A balance reply or a WeChat pay result event means the order
        // is paid, while an Alipay or WeChat reply carries the order to hand to the SDK. Codes 3
        // and 4 close the loading dialog and show the message, if there is one, in a snackbar.
        switch (resultCode) {
            case 0:
                if (action == Actions.ACTION_PAY_BALANCE) {
                    onPaySuccess();
                } else if (action == Actions.ACTION_PAY_ALI) {
                    String data = (String) object;
                    if (!TextUtils.isEmpty(data)) {
                        aliPayInfo = data;
                    }
                    payByAli(data);
                } else if (action == Actions.ACTION_PAY_WECHAT) {
                    WeChatPayOrder order = (WeChatPayOrder) object;
                    if (order != null) {
                        wechatOrder = order;
                    }
                    payByWeChat(order);
                } else if (action == Actions.ACTION_WECHAT_PAY_RESULT) {
                    onPaySuccess();
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                if (object != null) {
                    SnackbarUtil.showError(moneyText, String.valueOf(object)).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed password dialog continues; a cancelled dialog or a result without data
        // leaves the screen as it was. The password from the "data" extra is sent with payType 10.
        if (requestCode == BaseActions.Request.REQUEST_PASSWORD_INPUT && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            String password = data.getStringExtra("data");
            showLoadingDialog();
            if (presenter == null) {
                presenter = new HealthLogic(this);
            }
            presenter.pay(makeAction(Actions.ACTION_PAY_BALANCE), orderId, password, 10);
        }
    }

    public void payByAli(String info) {
        // payV2 runs on the ExecutorUtils pool so that it does not block the UI thread. All view
        // work is posted back with runOnUiThread.
        ExecutorUtils.getInstance().execute(() -> {
            try {
                PayTask alipay = new PayTask(ATHealthPay.this);
                final Map<String, String> result = alipay.payV2(info, true);
                runOnUiThread(() -> {
                    closeLoadingDialog();
                    String resultStatus = result.get("resultStatus");
                    String memo = result.get("memo");
                    // Status "9000" leads to onPaySuccess. Status "6001" only closes the loading
                    // dialog and shows no message. Any other status shows "[status]" plus the
                    // memo, or "支付失败" when the memo is empty. Example: status "4000" with an empty
                    // memo shows "[4000]支付失败".
                    if (!"6001".equals(resultStatus) && !"9000".equals(resultStatus)) {
                        SnackbarUtil.showError(moneyText, "[" + resultStatus + "]" + (TextUtils.isEmpty(memo) ? "支付失败" : memo)).show();
                    } else {
                        if ("9000".equals(resultStatus)) {
                            onPaySuccess();
                        }
                    }
                });
            } catch (Exception e) {
                // An exception thrown by PayTask on the worker thread closes the loading dialog
                // and shows the exception's message.
                runOnUiThread(() -> {
                    closeLoadingDialog();
                    SnackbarUtil.showError(moneyText, e.getMessage()).show();

                });
            }
        });
    }

    /**
     * Copies the server's WeChat order fields one to one into a PayReq and sends it through the
     * shared API. The outcome is not returned here; it is handled when an ACTION_WECHAT_PAY_RESULT
     * event with code 0 reaches onReceiverNotify.
     */
    public void payByWeChat(WeChatPayOrder order) {
        PayReq request = new PayReq();
        request.appId = order.getAppid();
        request.partnerId = order.getPartnerid();
        request.prepayId = order.getPrepayid();
        request.packageValue = order.getPackageX();
        request.nonceStr = order.getNoncestr();
        request.timeStamp = order.getTimestamp();
        request.sign = order.getSign();
        getWxApi().sendReq(request);
    }

}
