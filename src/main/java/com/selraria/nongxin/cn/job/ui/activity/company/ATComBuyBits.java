/*
 * Lets a company enter an amount, shows its price as amount divided by ratio, and pays for it with
 * Alipay or WeChat. initData registers a local receiver for "wx_pay_success" and requests the job
 * config, whose ratio replaces the default 10 when it arrives. The pay button opens
 * PayMethodDialog, the chosen method makes JobLogic.buyJobGold request an order, and
 * onReceiverNotify routes the order to startAliPay or startWxPay by action. A 9000 Alipay status
 * or the WeChat broadcast leads to finishToCompanyMain. removeListener unregisters the receiver
 * and the event and closes both dialogs.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.dorlero.commonlib.utils.ExecutorUtils;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selraria.nongxin.cn.base.dialog.PayMethodDialog;
import com.selraria.nongxin.cn.base.entity.WeiXinOrderBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobConfig;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

import java.util.Map;

public class ATComBuyBits extends BaseActivity {

    public TextView payMoneyView;
    public EditText amountInput;
    public IWXAPI wxApi;
    public PaySuccessReceiver payResultReceiver;
    public PayMethodDialog payMethodDialog;
    public JobLogic paymentPresenter;
    public LoadingDialog payLoadingDialog;

    @Override
    public void initArgs(Bundle configBundle) {

    }

    @Override
    public void addListener() {
        // Registers under getAction(), while requests go out with makeAction(...);
        // onReceiverNotify then tells them apart by comparing action with the JobActions
        // constants.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter("wx_pay_success");
        payResultReceiver = new PaySuccessReceiver();
        // In this class WeChat success is seen only through this broadcast, which calls
        // finishToCompanyMain.
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, filter);

        JobLogic jobLogic = new JobLogic(this);
        jobLogic.loadJobConfig(makeAction(JobActions.ACTION_JOB_CONFIG));
    }

    @Override
    public void initView() {

        ActionBar bar = findViewById(R.id.actionbar);
        bar.setBackAction(v -> onBackPressed());

        View pay = findViewById(R.id.btnPay);
        pay.setOnClickListener(v -> {
            showPayDialog();
        });


        payMoneyView = findViewById(R.id.paymoney);
        amountInput = findViewById(R.id.inputView);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                payMoneyView.setText(calcPayMoney());
            }
        });
        // Reads any config already stored so the first price uses it; if there is none, ratio
        // stays at its default of 10 until ACTION_JOB_CONFIG arrives.
        JobConfig jobConfig = JobConfig.getConfig(this);
        if (jobConfig != null) {
            ratio = jobConfig.getRatio();
        }
        // Setting the text fires afterTextChanged, so the price shows at once: 100 at the default
        // ratio 10 shows the formatMoney text of 10.0. It comes after the watcher and the ratio
        // read for that reason.
        amountInput.setText("100");

    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_company_buy_bits;
    }

    @Override
    public void removeListener() {
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        }
        EventCenter.getInstance().unregister(getAction(), this);
        BaseDialog.closeDialog(payMethodDialog);
        BaseDialog.closeDialog(payLoadingDialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back goes to ATCompanyMain with 2, the same call finishToCompanyMain makes after a
        // payment.
        ATCompanyMain.start(this, 2);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        switch (status) {
            case 0:
                // Every status 0, 3 or 4 notice closes the loading dialog, whichever request it
                // answers.
                BaseDialog.closeDialog(payLoadingDialog);
                // The action passed to buyJobGold selects the branch. Alipay requests use
                // ACTION_ALIPAY_ORDER and deliver an order string. WeChat requests use
                // ACTION_WECHAT_ORDER and deliver a DataBean.
                if (action == JobActions.ACTION_ALIPAY_ORDER) {
                    startAliPay((String) data);
                } else if (action == JobActions.ACTION_WECHAT_ORDER) {
                    WeiXinOrderBean.DataBean dataBean = (WeiXinOrderBean.DataBean) data;
                    if (dataBean != null) {
                        startWxPay(dataBean);
                    }
                } else if (action == JobActions.ACTION_JOB_CONFIG) {
                    JobConfig jobConfig = JobConfig.getConfig(this);
                    if (jobConfig != null) {
                        ratio = jobConfig.getRatio();
                        payMoneyView.setText(calcPayMoney());
                    }
                }
                break;
            case 3:
            case 4:
                BaseDialog.closeDialog(payLoadingDialog);
                // For status 3 or 4, data is shown as text in a toast anchored on amountInput.
                SnackbarUtil.showToast(amountInput, data + "").show();
                break;
        }
    }

    /**
     * Divisor that turns amount into money. The initializer runs at construction, so the field is
     * set before initView reads or replaces it.
     */
    public int ratio = 10;

    private void showPayDialog() {

        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }

        // Empty or unparsable input parses as 0 and, like a negative amount, opens no dialog.
        final int amount = StringUtil.parseInt(amountInput.getText().toString(), 0);

        if (amount <= 0) {
            return;
        }

        if (paymentPresenter == null) {
            paymentPresenter = new JobLogic(this);
        }

        // Any earlier dialog is closed first, so payMethodDialog holds only one. The price passed
        // is calcPayMoney's text parsed back to a float, or 0 if it does not parse.
        BaseDialog.closeDialog(payMethodDialog);
        payMethodDialog = new PayMethodDialog(this, StringUtil.parseFloat(calcPayMoney(), 0),
                false, true, true, new PayMethodDialog.PayMethodSelectListener() {
            @Override
            public void onPayMethodSelected(int payMethod) {

                payLoadingDialog = LoadingDialog.createLoadingDialog(ATComBuyBits.this);

                // Method 2 requests an Alipay order with "6"; any other method requests a WeChat
                // order with "3". amount is the value read when the dialog opened, not the current
                // input.
                if (payMethod == 2) {  //支付宝支付

                    paymentPresenter.buyJobGold(makeAction(JobActions.ACTION_ALIPAY_ORDER), amount, "6");
                } else {
                    paymentPresenter.buyJobGold(makeAction(JobActions.ACTION_WECHAT_ORDER), amount, "3");
                }
            }
        });
    }

    /**
     * Example: amount 100 at ratio 10 gives 10.0, formatted by formatMoney. Empty, non-numeric or
     * zero input gives "0".
     */
    private String calcPayMoney() {
        int amount = StringUtil.parseInt(amountInput.getText().toString(), 0);
        if (amount != 0) {
            float money = amount * 1.0f / ratio;
            return StringUtil.formatMoney(money);
        } else {
            return "0";
        }
    }


    private void startAliPay(final String orderstr) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow ends, so this runs on the
                // ExecutorUtils thread and hands the result to the UI thread with runOnUiThread.
                PayTask alipay = new PayTask(ATComBuyBits.this);
                final Map<String, String> result = alipay.payV2(orderstr, true);
                final Runnable showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Skips the toast and navigation if the activity is already finishing by
                        // the time the payment returns.
                        if (isFinishing()) {
                            return;
                        }
                        String resultStatus = result.get("resultStatus");
                        String resultInfo = result.get("memo");
                        // Statuses other than 6001 and 9000 toast memo, a comma and the status;
                        // 6001 shows nothing, and 9000 is handled below.
                        if (!TextUtils.equals(resultStatus, "6001") && !TextUtils.equals(resultStatus, "9000")) {
                            AndroidUtil.showToast(ATComBuyBits.this, resultInfo + "," + resultStatus);
                        }
                        if (TextUtils.equals(resultStatus, "9000")) {
                            AndroidUtil.showToast(ATComBuyBits.this, "支付成功");
                            finishToCompanyMain();
                        }
                    }
                };

                runOnUiThread(showRunnable);
            }
        };

        ExecutorUtils.getInstance().execute(payRunnable);
    }

    private void startWxPay(WeiXinOrderBean.DataBean dataBean) {
        // Each DataBean field is copied unchanged into the PayReq before sendReq hands it to
        // WeChat.
        PayReq req = new PayReq();
        req.appId = dataBean.getAppid();
        req.partnerId = dataBean.getPartnerid();
        req.prepayId = dataBean.getPrepayid();
        req.packageValue = dataBean.getPackageX();
        req.nonceStr = dataBean.getNoncestr();
        req.timeStamp = dataBean.getTimestamp();
        req.sign = dataBean.getSign();

        getWxApi().sendReq(req);
    }

    /**
     * 支付成功后接收广播
     */
    public class PaySuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finishToCompanyMain();
        }
    }

    private void finishToCompanyMain() {
        ATCompanyMain.start(this, 2);
        finish();
    }

    private IWXAPI getWxApi() {
        // Created and registered once, on first use, then reused for later payments.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

}
