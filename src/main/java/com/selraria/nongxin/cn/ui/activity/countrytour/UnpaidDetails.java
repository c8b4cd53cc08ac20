/*
 * Shows one country-tour order and lets the user pay, cancel, rate, call or message the seller, or
 * navigate to the goods location. initData reads the order number and actionCode from the
 * launching Intent, styles the screen for that code, registers a local receiver for the WeChat
 * payment broadcast and asks CountryTourLogic for the order detail. Replies for every registered
 * action come back through onReceiverNotify, and the detail reply fills the fields that the click
 * handlers later read. Payment goes through a method dialog to either the Alipay SDK on a
 * background executor or a WeChat PayReq, and both successful routes end in paySuccess.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.netease.nim.utils.SessionHelper;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.dialog.PayMethodDialog;
import com.selraria.nongxin.cn.base.entity.WeiXinOrderBean;
import com.selraria.nongxin.cn.base.ui.BaseActivityNoAnim;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.entity.CountryCannelOrderBean;
import com.selraria.nongxin.cn.entity.CountryTourOrderDetailBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.CountryTourLogic;

import java.util.Map;

/**
 * This screen shows one country-tour order. Its layout and button behaviour depend on actionCode:
 * MY_DEAL_NO_PAY (unpaid), MY_DEAL_NO_USE (paid, not yet used) or MY_DEAL_COMPLETED. The data is
 * filled in when the order-detail response arrives.
 */
public class UnpaidDetails extends BaseActivityNoAnim implements View.OnClickListener {

    /**
     * View references bound in initView. unpaidTimeText is reused as the auto-cancel notice, the
     * redemption-code line or the rating prompt, depending on actionCode.
     */
    public TextView unpaidTimeText, cancelOrderText,
            gotoPayText, middleActionText, goodsTitleText, quantityText, phoneText,
            nameText, addressText, moneyText, useTimeText, titleText, orderNoText, createdTimeText, orderCancelText;
    /**
     * Hidden and replaced by orderCancelText whenever the bound order shows a cancelled,
     * refunding, refunded or otherwise final label.
     */
    public RelativeLayout titleLayout;
    public Button contactButton, dialButton;
    public TextView routeView;
    /**
     * Taken from the Intent extra "actionCode", defaulting to MY_DEAL_NO_USE when the extra is
     * absent. It picks the branch in switchActivityState, in bindOrderDetail and in the cancel and
     * middle-button clicks.
     */
    public int actionCode;
    public CountryTourLogic orderPresenter;
    /**
     * Stays null until the detail reply arrives. Paying, cancelling and the middle button check it
     * first, so taps before the reply do nothing.
     */
    public CountryTourOrderDetailBean orderDetail;
    /**
     * Replaced in initData by the "order_no" extra. It is the key for the detail request and for
     * cancelling a paid, unused order.
     */
    public String orderNo = "";
    /**
     * Set only in bindOrderDetail. Until then they are null, so the dial, contact and pay clicks
     * fail their isEmpty checks and do nothing.
     */
    public String sellerId, sellerPhone, orderAmount;
    /**
     * Copied from the goods in bindOrderDetail. A value of 0 counts as unknown, and navigation is
     * skipped while either coordinate is 0.
     */
    public double longitude = 0, latitude = 0;
    public int quantity = 0;
    public int goodsId = 0;
    public int goodsType = 0;

    /**
     * Created when Alipay or WeChat is chosen. It is closed by onReceiverNotify on any success
     * reply or on errCode 3 or 4.
     */
    public LoadingDialog payLoading;

    /**
     * Only one confirm dialog exists at a time, because showCancelConfirm closes the previous one
     * before creating a new one.
     */
    public BaseDialog cancelDialog;
    /**
     * Created lazily by getWxApi on the first WeChat payment and unregistered in removeListener.
     */
    public IWXAPI wxApi;
    public LoadingDialog cancelLoading;
    /**
     * Registered in initData and unregistered in removeListener.
     */
    public PaySuccessReceiver payReceiver;


    @Override
    public int getLayoutId() {
        return R.layout.activity_unpaid_details;
    }


    /**
     * The presenter is created only if absent, so a repeated call keeps the same instance.
     * initData relies on it being set before the detail request.
     */
    @Override
    public void initArgs(Bundle bundle) {
        if (orderPresenter == null) {
            orderPresenter = new CountryTourLogic(this);
        }
    }

    @Override
    public void initData() {
        // switchActivityState reads views such as titleText, so initView must already have run
        // when initData is called.
        actionCode = getIntent().getIntExtra("actionCode", BaseActions.Country.MY_DEAL_NO_USE);
        orderNo = getIntent().getStringExtra("order_no");

        // 分状态初始化页面
        switchActivityState();

        //微信支付成功的通知
        IntentFilter filter = new IntentFilter("wx_pay_success");
        // Registered only with LocalBroadcastManager, so only in-process local broadcasts of
        // "wx_pay_success" reach it.
        payReceiver = new PaySuccessReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, filter);


        //请求数据
        orderPresenter.getOrderDetail(BaseActions.Country.ACTION_COUNTRY_ORDER_CONTENT, orderNo);
    }

    /**
     * Receives the WeChat success broadcast. It posts ACTION_PAY_SUCCESS on the EventCenter so
     * other listeners can react, then runs the same paySuccess path that Alipay uses.
     */
    public class PaySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 微信支付成功
            EventCenter.getInstance().post(BaseActions.Deal.ACTION_PAY_SUCCESS, null, 0);
            paySuccess();
        }
    }

    @Override
    public void initView() {
        // The views that get click listeners below are dial, route, middle, goto_pay, cancle_order
        // and contact_seller. Every listener is this activity, so onClick dispatches on the view
        // id.
        titleLayout = findViewById(R.id.title_text);
        orderCancelText = findViewById(R.id.order_can);
        goodsTitleText = findViewById(R.id.cooking_tea);
        quantityText = findViewById(R.id.shopNum);
        useTimeText = findViewById(R.id.usetime_detail);
        moneyText = findViewById(R.id.money_detail);
        addressText = findViewById(R.id.specific_address);
        nameText = findViewById(R.id.full_name_detail);
        phoneText = findViewById(R.id.cell_number_detail);
        orderNoText = findViewById(R.id.order_num_detail);
        createdTimeText = findViewById(R.id.order_time_detail);
        titleText = findViewById(R.id.title);
        unpaidTimeText = findViewById(R.id.uppaid_time);
        cancelOrderText = findViewById(R.id.cancle_order);

        middleActionText = findViewById(R.id.middle);
        middleActionText.setOnClickListener(this);
        gotoPayText = findViewById(R.id.goto_pay);
        gotoPayText.setOnClickListener(this);
        dialButton = findViewById(R.id.dial);
        contactButton = findViewById(R.id.contact_seller);
        dialButton.setOnClickListener(this);
        routeView = findViewById(R.id.route);
        routeView.setOnClickListener(this);
        cancelOrderText.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        ((ActionBar) findViewById(R.id.actionBar)).showBack(UnpaidDetails.this);
    }

    /**
     * Each action registered here has a matching unregister in removeListener. A reply for an
     * action that is not registered never reaches onReceiverNotify.
     */
    @Override
    public void addListener() {
        //订单支付
        EventCenter.getInstance().register(BaseActions.Country.ACTION_PAY_ALIPAY, this);
        EventCenter.getInstance().register(BaseActions.Country.ACTION_PAY_WEIXIN, this);
        EventCenter.getInstance().register(BaseActions.Country.ACTION_PAY_BALANCE, this);
        EventCenter.getInstance().register(BaseActions.Country.ACTION_COUNTRY_ORDER_CONTENT, this);
        //订单取消
        EventCenter.getInstance().register(BaseActions.Country.ACTION_COUNTRY_CANCEL_ORDER, this);
        EventCenter.getInstance().register(BaseActions.Country.NO_PAY_CANCEL_ORDER, this);
    }


    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_PAY_ALIPAY, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_PAY_WEIXIN, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_PAY_BALANCE, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_COUNTRY_ORDER_CONTENT, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_COUNTRY_CANCEL_ORDER, this);
        EventCenter.getInstance().unregister(BaseActions.Country.NO_PAY_CANCEL_ORDER, this);
        // Both checks guard against cleanup before creation: wxApi exists only after a WeChat
        // payment, and payReceiver only after initData.
        if (wxApi != null) {
            // 解注册
            wxApi.unregisterApp();
        }
        if (payReceiver != null) {
            // 解除广播注册
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only in the completed state does a result with request code 110 and result code 1002
        // turn the middle button into a disabled "rating done" label and hide the prompt line.
        if (requestCode == 110 && resultCode == 1002) {
            if (actionCode == BaseActions.Country.MY_DEAL_COMPLETED) {
                middleActionText.setText("评价已完成");
                unpaidTimeText.setVisibility(View.GONE);
                middleActionText.setEnabled(false);
            }
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int errCode) {
        // errCode 0 is handled per action. Codes 3 and 4 close both loading dialogs and show data
        // as a toast. Any other code is ignored.
        switch (errCode) {
            case 0:
                LoadingDialog.closeDialog(payLoading);
                if (action == BaseActions.Country.ACTION_PAY_BALANCE) {
                    // For a balance payment, data is shown as text and the screen closes.
                    AndroidUtil.showToast(this, data + "");
                    finish();
                } else if (action == BaseActions.Country.ACTION_PAY_WEIXIN) {
                    LoadingDialog.closeDialog(payLoading);
                    //拉起微信支付
                    WeiXinOrderBean.DataBean dataBean = (WeiXinOrderBean.DataBean) data;
                    if (dataBean != null) {
                        payWithWeixin(dataBean);
                    }
                } else if (action == BaseActions.Country.ACTION_PAY_ALIPAY) {
                    LoadingDialog.closeDialog(payLoading);
                    //跳转支付宝
                    payWithAlipay((String) data);
                } else if (action == BaseActions.Country.ACTION_COUNTRY_ORDER_CONTENT) {
                    // The detail reply is stored first, because the pay, cancel and middle-button
                    // paths read orderDetail later.
                    orderDetail = (CountryTourOrderDetailBean) data;
                    if (orderDetail != null) {
                        bindOrderDetail(orderDetail);
                    }
                } else if (action == BaseActions.Country.NO_PAY_CANCEL_ORDER) {
                    // The unpaid order was cancelled. Result code 2 with extra "cannel" = 1 is
                    // returned to the caller before finishing, so the caller can tell a cancel
                    // apart from a plain back press.
                    AndroidUtil.showToast(UnpaidDetails.this, "取消成功");
                    LoadingDialog.closeDialog(cancelLoading);
                    titleLayout.setVisibility(View.GONE);
                    orderCancelText.setVisibility(View.VISIBLE);
                    Intent result = new Intent();
                    result.putExtra("cannel", 1);
                    setResult(2, result);
                    finish();
                } else if (action == BaseActions.Country.ACTION_COUNTRY_CANCEL_ORDER) {  //商品取消订单
                    LoadingDialog.closeDialog(cancelLoading);
                    CountryCannelOrderBean cancelBean = (CountryCannelOrderBean) data;
                    // Only a returned status of 5 (shown as refund in progress) updates the labels
                    // and closes the screen. Any other status only closes the loading dialog.
                    if (cancelBean.getRural_tourism_order().getStatus() == 5) {
                        AndroidUtil.showToast(UnpaidDetails.this, "正在退款");
                        titleLayout.setVisibility(View.GONE);
                        orderCancelText.setVisibility(View.VISIBLE);
                        orderCancelText.setText("正在退款");
                        finish();
                    }
                }
                break;
            case 3:
            case 4:
                LoadingDialog.closeDialog(payLoading);
                LoadingDialog.closeDialog(cancelLoading);
                AndroidUtil.showToast(this, data + "");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch guards on data that only bindOrderDetail supplies, so taps before the detail
        // reply do nothing.
        switch (v.getId()) {
            case R.id.dial:
                if (!TextUtils.isEmpty(sellerPhone)) {
                    AndroidUtil.showDial(UnpaidDetails.this, sellerPhone);
                }
                break;
            case R.id.route:
                showNavPop();
                break;
            case R.id.cancle_order:
                if (actionCode == BaseActions.Country.MY_DEAL_NO_PAY) {
                    //未支付取消订单
                    if (orderDetail != null) {
                        // Unpaid orders are cancelled by the order's numeric id, while paid unused
                        // orders use orderNo from the Intent.
                        showCancelConfirm("" + orderDetail.getId(), actionCode);
                    }
                } else if (actionCode == BaseActions.Country.MY_DEAL_NO_USE) {

                } else if (actionCode == BaseActions.Country.MY_DEAL_COMPLETED) {

                }
                break;
            case R.id.middle:
                if (actionCode == BaseActions.Country.MY_DEAL_NO_PAY) {

                } else if (actionCode == BaseActions.Country.MY_DEAL_NO_USE) {
                    if (orderDetail != null) {
                        // A paid but unused order uses the middle button as its cancel action,
                        // because switchActivityState hides the cancle_order view for this state.
                        showCancelConfirm("" + orderNo, actionCode);
                    }
                } else if (actionCode == BaseActions.Country.MY_DEAL_COMPLETED) {
                    //评价
                    Intent toEvaluate = new Intent(UnpaidDetails.this, Evaluate.class);
                    // goodsId was filled from orderDetail.getId(), so an id of 57 is sent as the
                    // string "57".
                    toEvaluate.putExtra("goods_id", "" + String.valueOf(goodsId));
                    toEvaluate.putExtra("goods_type", "" + String.valueOf(goodsType));
                    startActivity(toEvaluate);
                    // The screen finishes right after the rating screen starts.
                    finish();
                }
                break;
            case R.id.contact_seller:
                if (!TextUtils.isEmpty(sellerId)) {
                    SessionHelper.startP2PSession(UnpaidDetails.this, sellerId);
                }
                break;
            case R.id.goto_pay:
                // orderAmount is set only when the detail reply arrives, so the payment dialog
                // cannot open before then.
                if (!TextUtils.isEmpty(orderAmount)) {
                    showPayMethodDialog(orderAmount);
                }
                break;
        }
    }


    /**
     * 展示支付方式选择对话框
     */
    private void showPayMethodDialog(String orderAmount) {
        // The amount string is parsed to a float with 0F as the fallback and shown in the method
        // dialog. The callback receives 1 for balance, 2 for Alipay and 3 for WeChat.
        new PayMethodDialog(this, StringUtil.parseFloat(orderAmount, 0F), new PayMethodDialog.PayMethodSelectListener() {
            @Override
            public void onPayMethodSelected(int payMethod) {
                if (payMethod == 1) {
                    // Balance payment is refused on this screen with a toast, and no request is
                    // sent.
                    Toast.makeText(UnpaidDetails.this, "暂不支持余额支付", Toast.LENGTH_SHORT).show();
                } else if (payMethod == 2) {//支付宝支付
                    // The loading dialog opens before the request. It is closed in
                    // onReceiverNotify when the signed order string or an error comes back.
                    payLoading = LoadingDialog.createLoadingDialog(UnpaidDetails.this);
                    if (orderPresenter == null) {
                        orderPresenter = new CountryTourLogic(UnpaidDetails.this);
                    }
                    if (orderDetail != null) {
                        orderPresenter.pay(BaseActions.Country.ACTION_PAY_ALIPAY, orderDetail.getOrder_no() + "", "", 6);
                    }
                } else if (payMethod == 3) {//微信支付
                    payLoading = LoadingDialog.createLoadingDialog(UnpaidDetails.this);
                    if (orderPresenter == null) {
                        orderPresenter = new CountryTourLogic(UnpaidDetails.this);
                    }
                    if (orderDetail != null) {
                        orderPresenter.pay(BaseActions.Country.ACTION_PAY_WEIXIN, orderDetail.getOrder_no() + "", "pasywork", 3);
                    }
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void payWithAlipay(final String payInfo) {
        // payV2 blocks while the Alipay flow runs, so it is run on the App executor and the result
        // is handed back to the main thread with runOnUiThread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(UnpaidDetails.this);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(payInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while paying. In that case the result is dropped
                        // instead of touching a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        String resultStatus = result.get("resultStatus");
                        String memo = result.get("memo");
                        // Status "6001" and "9000" show nothing here. Any other status shows memo
                        // and status, so a status of "4000" with memo "error" shows "error,4000".
                        if (!"6001".equals(resultStatus) && !"9000".equals(resultStatus)) {
                            AndroidUtil.showToast(UnpaidDetails.this, memo + "," + resultStatus);
                        }
                        // A success shows one toast here, and paySuccess shows another before it
                        // opens the success screen.
                        if ("9000".equals(resultStatus)) {
                            AndroidUtil.showToast(UnpaidDetails.this, "支付成功");
                            paySuccess();
                        }
                    }
                });
            }
        };
        // 异步调用
        App.getExecutor().execute(payRunnable);
    }

    /**
     * 微信支付
     */
    private void payWithWeixin(WeiXinOrderBean.DataBean payData) {
        // The server-signed fields are copied one-to-one into a PayReq. sendReq only hands the
        // request to WeChat. Success is reported later through the "wx_pay_success" broadcast to
        // PaySuccessReceiver, not by this method.
        IWXAPI weixinApi = getWxApi();
        PayReq req = new PayReq();
        req.appId = payData.getAppid();
        req.partnerId = payData.getPartnerid();
        req.prepayId = payData.getPrepayid();
        req.packageValue = payData.getPackageX();
        req.nonceStr = payData.getNoncestr();
        req.timeStamp = payData.getTimestamp();
        req.sign = payData.getSign();
        weixinApi.sendReq(req);
    }

    private IWXAPI getWxApi() {
        // Created and registered once, then reused for later payments until removeListener
        // unregisters it.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        return wxApi;
    }

    /**
     * The parameters shadow the fields orderNo and actionCode. The confirm handler uses the
     * captured arguments, so the caller decides which identifier and which cancel request are
     * used.
     */
    public void showCancelConfirm(final String orderNo, final int actionCode) {
        // Closing an earlier dialog first keeps repeated taps from stacking confirm dialogs.
        BaseDialog.closeDialog(cancelDialog);
        cancelDialog = new BaseDialog(this);
        cancelDialog.show();
        cancelDialog.setMsgText("确认要取消该订单吗?");
        cancelDialog.setTitleVisible(false);

        //取消
        TextView cancelBtn = new TextView(this);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(cancelDialog);
            }
        });

        //确认
        TextView confirmBtn = new TextView(this);
        confirmBtn.setText("确认");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unpaid orders go to requestNoPayCancel and paid unused orders to
                // requestCancelOrder. The dialog closes after either choice, and the result
                // arrives later through onReceiverNotify.
                if (actionCode == BaseActions.Country.MY_DEAL_NO_PAY) {  //店铺未支付取消订单
                    requestNoPayCancel(orderNo);
                } else if (actionCode == BaseActions.Country.MY_DEAL_NO_USE) {  //商品取消订单
                    requestCancelOrder(orderNo);
                } else if (actionCode == BaseActions.Country.MY_DEAL_COMPLETED) {

                }
                BaseDialog.closeDialog(cancelDialog);
            }
        });

        // The two text buttons are passed to setChooseDialog in the order cancel, confirm.
        cancelDialog.setChooseDialog(new TextView[]{cancelBtn, confirmBtn});
    }

    private void requestNoPayCancel(String orderId) {
        // The loading dialog is stored in cancelLoading so that the NO_PAY_CANCEL_ORDER reply or
        // an error reply can close it.
        cancelLoading = LoadingDialog.createLoadingDialog(this);
        orderPresenter.cancelNoPayOrder(BaseActions.Country.NO_PAY_CANCEL_ORDER, orderId);
    }


    private void requestCancelOrder(String orderId) {
        // The reply arrives as ACTION_COUNTRY_CANCEL_ORDER. Only a returned status of 5 leads to
        // the refund label and to finishing the screen.
        cancelLoading = LoadingDialog.createLoadingDialog(this);
        orderPresenter.cancelOrder(BaseActions.Country.ACTION_COUNTRY_CANCEL_ORDER, orderId);
    }

    /**
     * Shared by the Alipay and WeChat success paths. The success screen opens only if the order
     * detail has loaded, because its order number comes from orderDetail.
     */
    private void paySuccess() {
        AndroidUtil.showToast(this, "支付成功");

        // 付款成功之后跳转
        if (orderDetail != null) {
            ACountryOrderPaySuccess.start(this, orderDetail.getOrder_no());
        }
    }

    /**
     * 绑定订单数据
     */
    private void bindOrderDetail(CountryTourOrderDetailBean orderDetail) {
        // The first branch depends on the screen state from actionCode. Only the completed state
        // looks at the server status. The common fields below are filled for every state.
        if (actionCode == BaseActions.Country.MY_DEAL_NO_PAY) {

            //订单状态更新
            if (orderDetail.getStatus() == 4) {
                titleLayout.setVisibility(View.GONE);
                orderCancelText.setVisibility(View.VISIBLE);
            }
            unpaidTimeText.setText("超过15分钟未支付，订单自动取消 ");
        } else if (actionCode == BaseActions.Country.MY_DEAL_NO_USE) {
            unpaidTimeText.setTextColor(Color.parseColor("#333333"));
            // A null code becomes empty text. A code "A1B2" becomes "兑换码： <font
            // color=\"#2b92f2\">A1B2</font>", so only the code is drawn in blue after the label.
            // This replaces the placeholder set in switchActivityState.
            String consumptionCode = (orderDetail.getConsumption_code() == null ? "" : orderDetail.getConsumption_code());
            String contentCode = "<font color=\"#2b92f2\">" + consumptionCode + "</font>";
            Spanned codeText = Html.fromHtml("兑换码： " + contentCode);
            unpaidTimeText.setText(codeText);
            float dimension = getResources().getDimension(R.dimen.dip_18);
            unpaidTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        } else {

            // Each status replaces the title block with a label. Statuses 1, 2 and 4 also hide the
            // prompt line and the middle button, so no rating can be started.
            switch (orderDetail.getStatus()) {

                case 1:
                    unpaidTimeText.setVisibility(View.GONE);
                    middleActionText.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                    orderCancelText.setVisibility(View.VISIBLE);
                    orderCancelText.setText("订单未支付");
                    break;
                case 2:
                    unpaidTimeText.setVisibility(View.GONE);
                    middleActionText.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                    orderCancelText.setVisibility(View.VISIBLE);
                    orderCancelText.setText("订单待使用");
                    break;
                case 3:
                    // A completed order keeps its rating button while review is 0. Any non-zero
                    // review swaps the title block for the "completed" label.
                    if (orderDetail.getReview() != 0) {
                        titleLayout.setVisibility(View.GONE);
                        orderCancelText.setVisibility(View.VISIBLE);
                        orderCancelText.setText("订单已完成");
                    }
                    break;
                case 4:
                    unpaidTimeText.setVisibility(View.GONE);
                    middleActionText.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                    orderCancelText.setVisibility(View.VISIBLE);
                    orderCancelText.setText("订单已取消");
                    break;
                case 5:
                    titleLayout.setVisibility(View.GONE);
                    orderCancelText.setVisibility(View.VISIBLE);
                    orderCancelText.setText("订单退款中");
                    break;
                case 6:
                    titleLayout.setVisibility(View.GONE);
                    orderCancelText.setVisibility(View.VISIBLE);
                    orderCancelText.setText("订单已退款");
                    break;
            }
        }

        CountryTourOrderDetailBean.StoreBean store = orderDetail.getStore();
        CountryTourOrderDetailBean.GoodsBean goods = orderDetail.getGoods();

        // The seller's uid becomes a string such as "12" for the chat session. The phone number is
        // the mobile number, or the store phone when the mobile number is an empty string.
        sellerId = store.getUid() + "";
        sellerPhone = store.getMobile();
        sellerPhone = store.getMobile().isEmpty() ? store.getPhone() : store.getMobile();
        orderAmount = orderDetail.getOrder_amount();
        goodsId = orderDetail.getId();
        goodsType = orderDetail.getGoods_type();

        longitude = goods.getLongitude();
        latitude = goods.getLatitude();

        goodsTitleText.setText(goods.getTitle());
        quantity = orderDetail.getQuantity();
        // A quantity of 3 shows "(x3)", and 0 shows "(x0)".
        quantityText.setText("(x" + (quantity != 0 ? quantity : 0) + ")");
        // The usage time is passed as a string timestamp and formatted as yyyy-MM-dd.
        String useTime = TimeUtil.TimeStamp2Date(orderDetail.getUsage_time() + "", "yyyy-MM-dd");
        useTimeText.setText(useTime + "");
        // The amount is shown as returned, so "128.00" shows "¥128.00".
        moneyText.setText("¥" + orderDetail.getOrder_amount());
        addressText.setText(goods.getLocation());
        nameText.setText(orderDetail.getName());
        phoneText.setText(orderDetail.getMobile());
        orderNoText.setText(orderDetail.getOrder_no());
        createdTimeText.setText(orderDetail.getCreated_at());
    }

    /**
     * Runs before any data arrives, so it only sets state-specific titles, prompts and buttons.
     * The unpaid state keeps the layout's defaults.
     */
    private void switchActivityState() {
        if (actionCode == BaseActions.Country.MY_DEAL_NO_PAY) {

        } else if (actionCode == BaseActions.Country.MY_DEAL_NO_USE) {
            titleText.setText("请于商家限定时间内使用");
            titleText.setTextColor(Color.parseColor("#fc8c1e"));
            float dimension = getResources().getDimension(R.dimen.dip_15);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
            unpaidTimeText.setTextColor(Color.parseColor("#333333"));
            // A single space stands in for the redemption code until bindOrderDetail sets the real
            // one.
            String consumptionCode = " ";
            String contentCode = "<font color=\"#2b92f2\">" + consumptionCode + "</font>";
            Spanned codeText = Html.fromHtml("兑换码： " + contentCode);
            unpaidTimeText.setText(codeText);
            float dimension1 = getResources().getDimension(R.dimen.dip_18);
            unpaidTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension1);
            cancelOrderText.setVisibility(View.GONE);
            gotoPayText.setVisibility(View.GONE);
            middleActionText.setVisibility(View.VISIBLE);
            middleActionText.setText("取消订单");
        } else if (actionCode == BaseActions.Country.MY_DEAL_COMPLETED) {
            titleText.setText("订单已完成");
            unpaidTimeText.setText("还满意吗？ 给卖家一个评价吧！");
            cancelOrderText.setVisibility(View.GONE);
            gotoPayText.setVisibility(View.GONE);
            middleActionText.setVisibility(View.VISIBLE);
            middleActionText.setText("去评价");
            // Completed orders reuse the pay button's background and white text for the rating
            // button.
            middleActionText.setTextColor(getResources().getColor(R.color.white));
            Drawable gotoDr = getResources().getDrawable(R.drawable.goto_pay_selector);
            middleActionText.setBackground(gotoDr);
        }
    }

    //导航-跳转地图
    private void showNavPop() {
        // The bottom-sheet dialog offers Baidu Map, Amap or cancel. A map app is launched if it is
        // installed, otherwise the store page for it opens.
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_acountry_pop, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(contentView);
        dialog.show();
        // 点击事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.baidu_map: {
                        // With a 0 coordinate nothing is launched, but the dialog still closes.
                        if (longitude != 0 && latitude != 0) {
                            if (AppUtil.isAppInstalled(UnpaidDetails.this, "com.baidu.BaiduMap")) {
                                startBaiduNavi(longitude, latitude);
                            } else {
                                gotoBaiduMapMarket();
                            }
                        }
                        break;
                    }
                    case R.id.gd_map: {
                        if (longitude != 0 && latitude != 0) {
                            if (AppUtil.isAppInstalled(UnpaidDetails.this, "com.autonavi.minimap")) {
                                startAmapNavi(longitude, latitude);
                            } else {
                                gotoAmapMarket();
                            }
                        }
                        break;
                    }
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
                // The dialog is dismissed after any button, so cancel also passes through here.
                dialog.dismiss();
            }
        };
        TextView cancelBtn = contentView.findViewById(R.id.tv_cancel);
        TextView gaodeBtn = contentView.findViewById(R.id.gd_map);
        TextView baiduBtn = contentView.findViewById(R.id.baidu_map);
        gaodeBtn.setOnClickListener(listener);
        baiduBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);

        //-------------设置contentView属性和大小---------------------
        Window dialogWindow = dialog.getWindow();
        // Zero padding, full width and bottom gravity make the dialog span the bottom edge of the
        // screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    //未安装百度地图时跳转应用市场
    private void gotoBaiduMapMarket() {
        Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    //未安装高德地图时跳转应用市场
    private void gotoAmapMarket() {
        Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    //百度地图导航
    private void startBaiduNavi(double longitude, double latitude) {
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi?location=")
                .append(latitude).append(",").append(longitude).append("&type=TIME");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.baidu.BaiduMap");
        startActivity(intent);
    }

    //高德地图导航
    private void startAmapNavi(double longitude, double latitude) {
        // Amap takes latitude and longitude as separate lat and lon parameters, with fixed dev and
        // style values. The package is set so only Amap handles the Intent.
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                .append("yitu8_driver")
                .append("&lat=").append(latitude)
                .append("&lon=").append(longitude)
                .append("&dev=").append(1)
                .append("&style=").append(0);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

}
