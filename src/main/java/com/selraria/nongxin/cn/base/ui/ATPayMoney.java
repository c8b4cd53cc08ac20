/*
 * Activity where the user picks a payment method and pays an amount through the WeChat or Alipay
 * SDK. start or startFromFragment put the amount, a balance flag and extra request parameters into
 * the Intent; initArgs reads them (forcing balance off) and copies the extras into payParams. The
 * pay button runs submitPay, which either reuses an order cached from an earlier round or sends a
 * new request carrying pay_method. onReceiverNotify caches an arriving order and starts the
 * matching SDK. A successful payment ends in showPaySuccess, which sets RESULT_OK and refreshes
 * user info. addListener and removeListener register and unregister the same two EventCenter
 * actions.
 */
package com.selraria.nongxin.cn.base.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.dorlero.commonlib.utils.ExecutorUtils;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selraria.nongxin.cn.base.R;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.entity.WeChatPayOrder;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;

import app.config.event.EventCenter;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import app.net.logic.PayCallback;
import app.net.logic.UserInfoCallback;

import java.util.Map;

public class ATPayMoney extends BaseActivityNoAnim {
    /**
     * Intent keys shared by start, startFromFragment and initArgs; writers and readers must use
     * the same strings.
     */
    public static final String EXTRA_MONEY = "money";
    public static final String EXTRA_ENABLE_BALANCE = "enablebalace";
    public static final String EXTRA_HTTP_PARAM = "httpparam";
    public View moneyLayout;
    public View balanceLayout;
    public View wechatLayout;
    public View aliLayout;
    public RadioButton aliRadio;
    public RadioButton balanceRadio;
    public RadioButton wechatRadio;
    public TextView balanceMoneyText;
    public TextView moneyText;
    public TextView balanceInsufficientText;
    /**
     * 0 when the extra is missing; initView hides the amount row whenever this is not above 0.
     */
    public double money;
    public boolean balanceEnabled;
    /**
     * Stays null until initArgs receives extra params or submitPay creates it on the first
     * request.
     */
    public RequestParams payParams;
    public PayCallback payRequest;
    public BaseDialog dialog;

    /**
     * Static, so once getWxApi creates it, later instances of this screen reuse the same
     * registered instance.
     */
    public static IWXAPI wxApi;
    /**
     * Orders kept from an earlier server reply, so another tap on the same method starts the SDK
     * again without a new request.
     */
    public String aliPayOrderInfo;
    public WeChatPayOrder wechatPayOrder;

    /**
     * 启动支付
     *
     * @param context       发起支付的页面
     * @param money         金额
     * @param enableBalance 是否使用余额支付
     * @param extraParams   需要附带的请求参数
     * @param requestCode   request code
     */
    public static void start(Activity context, double money, boolean enableBalance, Bundle extraParams, int requestCode) {
        // Without extraParams the EXTRA_HTTP_PARAM key is left out, and initArgs then leaves
        // payParams null.
        Intent intent = new Intent(context, ATPayMoney.class);
        intent.putExtra(EXTRA_MONEY, money);//金额
        intent.putExtra(EXTRA_ENABLE_BALANCE, enableBalance);//是否余额支付
        if (extraParams != null) {
            intent.putExtra(EXTRA_HTTP_PARAM, extraParams);//附带参数
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same Intent as start, but launched through the Fragment so the result goes to that
     * fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment context, double money, boolean enableBalance, Bundle extraParams, int requestCode) {
        Intent intent = new Intent(context.getContext(), ATPayMoney.class);
        intent.putExtra(EXTRA_MONEY, money);//金额
        intent.putExtra(EXTRA_ENABLE_BALANCE, enableBalance);//是否余额支付
        if (extraParams != null) {
            intent.putExtra(EXTRA_HTTP_PARAM, extraParams);//附带参数
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Unchecks every payment radio except the one clicked, so only one method stays selected;
     * clicking the WeChat radio, for example, unchecks the Alipay and balance radios.
     */
    private void clearOtherRadios(View radio) {
        if (radio != aliRadio) {
            aliRadio.setChecked(false);
        }
        if (radio != wechatRadio) {
            wechatRadio.setChecked(false);
        }
        if (radio != balanceRadio) {
            balanceRadio.setChecked(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_pay_money;
    }

    @Override
    public void initArgs(Bundle bundle) {
        // With no Intent there is no amount or parameters to work with, so the screen exits.
        if (getIntent() != null) {
            Intent intent = getIntent();
            money = intent.getDoubleExtra(EXTRA_MONEY, 0);//待支付金额
            balanceEnabled = intent.getBooleanExtra(EXTRA_ENABLE_BALANCE, false);//是否使用余额支付
            // Overrides the value just read: balanceEnabled is always false from here on, so
            // initData skips its balance branch.
            balanceEnabled = false;//余额支付始终关闭
            Bundle httpParams = intent.getBundleExtra(EXTRA_HTTP_PARAM);//携带的参数

            if (httpParams != null) {
                // payParams is filled here when extra params were passed; otherwise submitPay
                // creates it. submitPay adds pay_method to it.
                payParams = ApiCallback.createCommonParams();
                for (String key : httpParams.keySet()) {
                    // Bundle.getString gives null for values that are not Strings; every key is
                    // passed to addNonEmptyParam either way.
                    payParams.addNonEmptyParam(key, httpParams.getString(key));
                }
            }
        } else {
            exitActivity();
        }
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
        balanceInsufficientText = findViewById(R.id.balanceNo);
        balanceMoneyText = findViewById(R.id.balanceMoney);
        moneyText.setText(String.valueOf(StringUtil.formatMoney(money)));
        // Hides the amount row when no positive amount was passed, for example when the extra is
        // missing and money is 0.
        moneyLayout.setVisibility(money > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        if (balanceEnabled) {//使用余额支付
            balanceLayout.setVisibility(View.VISIBLE);
            UserInfoBean info = SpUtils.getUserInfo(this);
            balanceMoneyText.setText(String.format(getString(R.string.base_pay_balance), info.getBalance()));
            // The stored balance is parsed with 0 as the fallback argument. With balance "30" and
            // money 50 the note is shown, and the balance row and radio get no click handlers.
            if (StringUtil.parseDouble(info.getBalance(), 0) < money) {
                balanceInsufficientText.setText("余额不足");
                balanceInsufficientText.setVisibility(View.VISIBLE);

            } else {
                // The whole row forwards its click to the radio, so the radio's listener also
                // clears the other radios.
                balanceLayout.setOnClickListener((view) -> {
                    balanceRadio.performClick();
                });
                //选中余额时取消其他支付方式
                balanceRadio.setOnClickListener((view) -> {
                    clearOtherRadios(view);
                });
            }
        }
        aliLayout.setVisibility(View.VISIBLE);
        wechatLayout.setVisibility(View.VISIBLE);
        aliLayout.setOnClickListener((view) -> {
            aliRadio.performClick();
        });

        wechatLayout.setOnClickListener((view) -> {
            wechatRadio.performClick();
        });

        wechatRadio.setOnClickListener((view) -> {
            clearOtherRadios(view);
        });
        aliRadio.setOnClickListener((view) -> {
            clearOtherRadios(view);
        });

        // Every payment starts from this button through submitPay.
        findViewById(R.id.btnpay).setOnClickListener((view) -> {
            submitPay();
        });
    }

    @Override
    public void removeListener() {
        // Mirrors addListener; both actions registered there must be unregistered here, and the
        // success dialog is closed as well.
        BaseDialog.closeDialog(dialog);
        EventCenter.getInstance().unregister(getAction(), this);
        EventCenter.getInstance().unregister(Actions.ACTION_WECHAT_PAY_RESULT, this);
    }

    /**
     * 提交支付
     */
    private void submitPay() {
        int payWay = -1;
        // The checks run in order and the last match wins: if both the WeChat and Alipay radios
        // were checked, payWay ends as 6. With only balance checked, payWay is 0 and action stays
        // at its WeChat default.
        short action = Actions.ACTION_PAY_WECHAT;
        //计算使用的支付方式：0 余额，3 微信，6 支付宝
        if (balanceRadio.isChecked()) {
            payWay = 0;
        }
        if (wechatRadio.isChecked()) {
            payWay = 3;
            action = Actions.ACTION_PAY_WECHAT;
        }
        if (aliRadio.isChecked()) {
            payWay = 6;
            action = Actions.ACTION_PAY_ALI;
        }

        // With nothing checked, a warning is shown and no loading dialog or request follows.
        if (payWay < 0) {
            SnackbarUtil.showWarning(moneyText, "请选择支付方式").show();
            return;
        }
        showLoadingDialog(true);

        // Reuse only needs the current method's cached order; pay_method is not added again on
        // this path.
        if (action == Actions.ACTION_PAY_WECHAT && wechatPayOrder != null) {
            payWithWeChat(wechatPayOrder);
            return;
        }
        if (action == Actions.ACTION_PAY_ALI && !TextUtils.isEmpty(aliPayOrderInfo)) {
            payWithAlipay(aliPayOrderInfo);
            return;
        }

        // Created on the first request and reused for every later one on this screen.
        if (payRequest == null) {
            payRequest = new PayCallback(this);
        }
        if (payParams == null) {
            payParams = ApiCallback.createCommonParams();
        }
        // Sends payWay as text: "0" for balance, "3" for WeChat, "6" for Alipay.
        payParams.addNonEmptyParam("pay_method", String.valueOf(payWay));

        payRequest.requestPayment(makeAction(action), payParams);
    }


    @Override
    public void onReceiverNotify(int action, Object data, int flag) {
        // Flag 0 carries a result. Flags 3 and 4 close the loading dialog and show data as an
        // error. Other flags are ignored.
        if (flag == 0) {
            if (action == Actions.ACTION_PAY_ALI) {
                // Only a non-empty string is cached, but payWithAlipay is called with whatever
                // arrived, even if it is empty.
                String orderInfo = (String) data;
                if (!TextUtils.isEmpty(orderInfo)) {
                    aliPayOrderInfo = orderInfo;
                }
                payWithAlipay(orderInfo);
            } else if (action == Actions.ACTION_PAY_WECHAT) {
                // Cached only when non-null, so an earlier cached order survives a later null
                // reply.
                WeChatPayOrder order = (WeChatPayOrder) data;
                if (order != null) {
                    wechatPayOrder = order;
                }
                payWithWeChat(order);
            } else if (action == Actions.ACTION_WECHAT_PAY_RESULT) {
                // The event's data is not inspected; receiving this action is enough to show
                // success.
                showPaySuccess();
            }
        } else if (flag == 3 || flag == 4) {
            closeLoadingDialog();
            if (data != null) {
                SnackbarUtil.showError(moneyText, String.valueOf(data)).show();
            }
        }
    }

    /**
     * Closes the loading dialog, then builds the success dialog once and reuses it. The button,
     * cancel and dismiss paths all call exitActivity. RESULT_OK and the user-info refresh happen
     * even when the activity is already finishing.
     */
    private void showPaySuccess() {
        closeLoadingDialog();
        if (!isFinishing()) {
            if (dialog == null) {
                dialog = new BaseDialog(ATPayMoney.this);
                dialog.addChoose("确定", (view) -> {
                    BaseDialog.closeDialog(dialog);
                    exitActivity();
                });
                // Touching outside does nothing, while back cancels the dialog, which also exits.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.setOnCancelListener((DialogInterface dlg) -> {
                    exitActivity();
                });
                dialog.setOnDismissListener((DialogInterface dlg) -> {
                    exitActivity();
                });
                dialog.show();
                dialog.setMsgText("支付成功");
            } else {
                dialog.show();
            }
        }
        setResult(RESULT_OK);
        //发一次用户新信息请求
        (new UserInfoCallback(this)).requestUserInfo();
    }


    /**
     * Created and registered with the app id on first use only; later calls return the static
     * instance.
     */
    private IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }


    public void payWithWeChat(WeChatPayOrder order) {

        // Fields are copied one to one from the server order. sendReq returns before payment
        // finishes. If the request is sent, the outcome comes back as an ACTION_WECHAT_PAY_RESULT
        // event while the loading dialog stays open; otherwise the dialog is closed here.
        PayReq req = new PayReq();
        req.appId = order.getAppid();
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.packageValue = order.getPackageX();
        req.nonceStr = order.getNoncestr();
        req.timeStamp = order.getTimestamp();
        req.sign = order.getSign();
        if (!getWxApi().sendReq(req)) {
            closeLoadingDialog();
            SnackbarUtil.showError(moneyText, "支付失败").show();
        }
    }

    public void payWithAlipay(String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on the executor, and every UI change
        // is posted back with runOnUiThread.
        ExecutorUtils.getInstance().execute(() -> {
            try {
                PayTask alipay = new PayTask(this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                runOnUiThread(() -> {
                    closeLoadingDialog();
                    String resultStatus = result.get("resultStatus");
                    String memo = result.get("memo");
                    // Only "9000" leads to the success dialog. "6001" just closes the loading
                    // dialog with no message. Any other status shows "[status]memo", falling back
                    // to "支付失败" when memo is empty; for example, status "4000" with no memo shows
                    // "[4000]支付失败".
                    if ("6001".equals(resultStatus) || "9000".equals(resultStatus)) {
                        if ("9000".equals(resultStatus)) {
                            showPaySuccess();
                        }
                    } else {
                        if (TextUtils.isEmpty(memo)) {
                            memo = "支付失败";
                        }
                        SnackbarUtil.showError(moneyText, "[" + resultStatus + "]" + memo).show();
                    }
                });
            } catch (Exception e) {
                // Failures thrown while building the task or paying close the loading dialog and
                // show the exception's message.
                runOnUiThread(() -> {
                    closeLoadingDialog();
                    SnackbarUtil.showError(moneyText, e.getMessage()).show();
                });
            }
        });
    }

    @Override
    public void addListener() {
        // The WeChat SDK's result arrives as a separate ACTION_WECHAT_PAY_RESULT event, so that
        // action is registered alongside the screen's own.
        EventCenter.getInstance().register(getAction(), this);
        EventCenter.getInstance().register(Actions.ACTION_WECHAT_PAY_RESULT, this);
    }
}
