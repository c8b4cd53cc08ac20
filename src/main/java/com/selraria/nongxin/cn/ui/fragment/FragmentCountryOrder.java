/*
 * Shows one tab of the user's rural-tour orders (unpaid, to use, or completed, picked by the
 * "action" argument), loads it page by page and lets the user pay, cancel or review an order.
 * Requests go through CountryTourLogic tagged with an action code, and each answer comes back
 * later through onReceiverNotify, which uses that code to fill the list, start a payment or reload
 * after a cancel. A payment runs showPayMethodDialog, then requestAlipayPay or requestWeixinPay,
 * then onReceiverNotify, then payAlipay or launchWeixinPay. A WeChat success comes back as the
 * local broadcast "wx_pay_success" to PaySuccessReceiver. The adapter takes action when it is
 * built, so addListener must have set action before initView runs.
 */
package com.selraria.nongxin.cn.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.dialog.PayMethodDialog;
import com.selraria.nongxin.cn.base.entity.WeiXinOrderBean;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.entity.CountryCannelOrderBean;
import com.selraria.nongxin.cn.entity.CountryTourOrderBean;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryOrderPaySuccess;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTourOrder;
import com.selraria.nongxin.cn.ui.activity.countrytour.Evaluate;
import com.selraria.nongxin.cn.ui.activity.countrytour.UnpaidDetails;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATPasswordInputDialog;
import com.selraria.nongxin.cn.ui.activity.setting.AmendPayPwdActivity;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.CountryTourLogic;

import java.util.List;
import java.util.Map;

/**
 * Overrides the LazyFragment hooks; addListener and initData set up subscriptions and the
 * receiver, and removeListener tears them down.
 */
public class FragmentCountryOrder extends LazyFragment {

    /**
     * Tab code from the arguments; it picks the server status filter in loadPage, the row binder
     * in MyDealAdapter, and which EventCenter results count as this list's own.
     */
    private int action;
    private RecyclerView listView;
    private MyDealAdapter adapter;
    private CountryTourLogic orderHelper;
    private SwipeRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    /**
     * Rows and full response of the last successful page, kept from onReceiverNotify.
     */
    private List<CountryTourOrderBean.DataBean> dataList;
    private CountryTourOrderBean orderResponse;
    /**
     * Page number the server echoed in the last successful list response; load-more asks for
     * currentPage + 1, so after page 2 arrives the next request is page 3.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private int pageTotal;
    /**
     * Set by loadPage: true only when the last request was for page 2 or later, so a failure calls
     * loadMoreFail only for a load-more request.
     */
    private boolean isLoadingMore = false;
    /**
     * Sent as the payload of ACTION_PAY_SUCCESS after an Alipay success; onPasswordInput returns
     * at once while it is null.
     */
    private CountryTourOrderBean tourOrder;
    private CountryTourOrderBean pendingOrder;
    private BaseDialog confirmDialog;
    private ACountryTourOrder orderActivity;
    private IWXAPI wxApi;
    /**
     * Code read from the "cannel" extra of the detail or review screen; lazyLoad reloads page 1
     * when it is 1 or 2 and then resets it to -1 so the reload runs once.
     */
    private int cancelResult = -1;
    private PaySuccessReceiver payReceiver;
    private Dialog payMethodDialog;
    /**
     * Row whose pay button was tapped last; both success paths open ACountryOrderPaySuccess with
     * its order number, and they skip that screen while it is null.
     */
    private CountryTourOrderBean.DataBean selectedItem;
    private String pendingOrderNo;

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_swipe_xcy;
    }

    /**
     * Creates and registers the WeChat API on first use and caches it, so later payments reuse it;
     * removeListener unregisters it only if it was created.
     */
    private IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        return wxApi;
    }

    @Override
    public void addListener() {
        // With no arguments the method returns here, leaving action at 0 and subscribing to
        // nothing.
        Bundle b = getArguments();
        if (b == null) {
            return;
        }
        action = b.getInt("action");
        EventCenter.getInstance().register(action, this);
        // The payment result codes are subscribed only on the unpaid tab and the cancel result
        // only on the to-use tab, so each answer reaches just the tab that can send its request.
        if (action == BaseActions.Country.MY_DEAL_NO_PAY) {
            EventCenter.getInstance().register(BaseActions.Country.MY_DEAL_NO_PAY, this);
            EventCenter.getInstance().register(BaseActions.Country.ACTION_PAY_ALIPAY, this);
            EventCenter.getInstance().register(BaseActions.Country.ACTION_PAY_WEIXIN, this);
            EventCenter.getInstance().register(BaseActions.Country.ACTION_PAY_BALANCE, this);
        } else if (action == BaseActions.Country.MY_DEAL_NO_USE) {
            EventCenter.getInstance().register(BaseActions.Country.MY_DEAL_NO_USE, this);
            EventCenter.getInstance().register(BaseActions.Country.ACTION_COUNTRY_CANCEL_ORDER, this);
        } else if (action == BaseActions.Country.MY_DEAL_COMPLETED) {
            EventCenter.getInstance().register(BaseActions.Country.MY_DEAL_COMPLETED, this);
        }
    }


    @Override
    public void initData() {
        // Kept if it already exists, since onResume and the pay requests may have created it
        // first.
        if (orderHelper == null) {
            orderHelper = new CountryTourLogic(activity);
        }
        // Listens for the local "wx_pay_success" broadcast; the receiver stays registered until
        // removeListener.
        payReceiver = new PaySuccessReceiver();
        IntentFilter filter = new IntentFilter("wx_pay_success");
        LocalBroadcastManager.getInstance(activity).registerReceiver(payReceiver, filter);
        lazyLoad();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // The host must be an ACountryTourOrder or this cast throws.
        orderActivity = (ACountryTourOrder) getActivity();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        listView = rootView.findViewById(R.id.listView);
        ViewUtils.initRefresh(refreshLayout);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(manager);
        adapter = new MyDealAdapter(action, activity);
        adapter.bindToRecyclerView(listView);
        // The empty view is attached but hidden until the first successful response calls
        // isUseEmpty(true), so it does not show while the first page is still loading.
        adapter.setEmptyView(R.layout.base_empty_list);
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for page 1 and turns off load-more; a success re-enables it
                // when more pages remain, and a failure re-enables it always.
                loadPage(1);
                adapter.setEnableLoadMore(false);
                refreshLayout.setRefreshing(false);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pull-to-refresh stays off while a later page loads; onReceiverNotify turns it
                // back on when an answer for this tab arrives, so a refresh and a load-more do not
                // overlap.
                loadPage(currentPage + 1);
                refreshLayout.setEnabled(false);
            }
        }, listView);
        adapter.setEmptyView(R.layout.base_empty_list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's numeric id goes to UnpaidDetails as "order_no" under request code 10;
                // a result code 2 from there is handled in onActivityResult.
                CountryTourOrderBean.DataBean dataBean = FragmentCountryOrder.this.adapter.getData().get(position);
                Intent intent = new Intent(activity, UnpaidDetails.class);
                intent.putExtra("actionCode", action);
                intent.putExtra("order_no", dataBean.getId() + "");
                startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail result only shows the spinner; a password result passes on a non-empty
        // password; results 10/2 from UnpaidDetails and 110/1002 from Evaluate store the "cannel"
        // code, and lazyLoad uses it to reload.
        if (requestCode == BaseActions.Request.REQUEST_DEAL_DETAIL && resultCode == Activity.RESULT_OK) {
            refreshLayout.setRefreshing(true);
        } else if (requestCode == BaseActions.Request.REQUEST_PASSWORD_INPUT && resultCode == Activity.RESULT_OK
                && data != null) {
            String pwd = data.getStringExtra("data");
            if (!StringUtil.isEmpty(pwd)) {
                onPasswordInput(pwd);
            }
        } else if (requestCode == 10 && resultCode == 2) {
            cancelResult = data.getIntExtra("cannel", -1);
            lazyLoad();
        } else if (requestCode == 110 && resultCode == 1002) {
            cancelResult = data.getIntExtra("cannel", -1);
            lazyLoad();
        }
    }


    /**
     * One callback serves every subscribed code; the parameter action is the event code and
     * this.action is the tab, so the two are compared to tell this list's own answers apart.
     */
    @Override
    public void onReceiverNotify(int action, Object obj, int status) {
        if (this.action == action) {
            refreshLayout.setEnabled(true);
        }
        // 0:成功 3/4:失败
        if (status != 0) {
            // Per the comment above, 0 is success and 3 or 4 is failure; any other non-zero status
            // changes nothing.
            if (status == 3 || status == 4) {
                // Marks load-more as failed only for this tab's own list request for page 2 or
                // later; page-1 failures just stop the spinner.
                if (this.action == action && isLoadingMore) {
                    adapter.loadMoreFail();
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.setEnableLoadMore(true);
                LoadingDialog.closeDialog(loadingDialog);
                AndroidUtil.showToast(activity, obj + "");
            }
        } else {
            LoadingDialog.closeDialog(loadingDialog);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            adapter.isUseEmpty(true);
            // A balance payment success shows the server message and closes the host activity.
            if (action == BaseActions.Country.ACTION_PAY_BALANCE) {
                AndroidUtil.showToast(activity, obj + "");
                activity.finish();
            } else if (action == BaseActions.Country.ACTION_PAY_WEIXIN) {//微信
                LoadingDialog.closeDialog(loadingDialog);
                // The server's signed WeChat order fields; a null payload starts no payment.
                WeiXinOrderBean.DataBean orderInfo = (WeiXinOrderBean.DataBean) obj;
                if (orderInfo != null) {
                    launchWeixinPay(orderInfo);
                }
            } else if (action == BaseActions.Country.ACTION_PAY_ALIPAY) {//支付宝
                LoadingDialog.closeDialog(loadingDialog);
                // An Alipay order string from the server, handed to the SDK on a background
                // thread.
                String orderInfo = (String) obj;
                payAlipay(orderInfo);
            } else if (action == BaseActions.Country.MY_DEAL_COMPLETED) {//已完成
                LoadingDialog.closeDialog(loadingDialog);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                // Paging for a list answer: current_page 1 replaces the rows and any other page
                // appends them. When current_page equals last_page load-more ends; otherwise it
                // stays on. With last_page 3, pages 1 and 2 keep load-more on and page 3 ends it,
                // and with last_page 1 it ends at once.
                orderResponse = (CountryTourOrderBean) obj;
                if (orderResponse != null) {
                    dataList = orderResponse.getData();
                    currentPage = orderResponse.getCurrent_page();
                    if (orderResponse.getCurrent_page() != 1) {
                        if (dataList != null) {
                            adapter.addData(dataList);
                        }
                    } else {
                        adapter.setNewData(dataList);
                    }
                    if (orderResponse.getCurrent_page() == orderResponse.getLast_page()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);
                    }
                }
                // Turns load-more off when the rows do not fill the list, so a short first page
                // does not trigger a request for page 2.
                adapter.disableLoadMoreIfNotFullPage();
            } else if (action == BaseActions.Country.MY_DEAL_NO_PAY) {//未支付
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                orderResponse = (CountryTourOrderBean) obj;
                if (orderResponse != null) {
                    dataList = orderResponse.getData();
                    currentPage = orderResponse.getCurrent_page();
                    if (orderResponse.getCurrent_page() != 1) {
                        if (dataList != null) {
                            adapter.addData(dataList);
                        }
                    } else {
                        adapter.setNewData(dataList);
                    }
                    if (orderResponse.getCurrent_page() == orderResponse.getLast_page()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);
                    }
                }
                adapter.disableLoadMoreIfNotFullPage();
            } else if (action == BaseActions.Country.MY_DEAL_NO_USE) {   //待核验 待使用
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                orderResponse = (CountryTourOrderBean) obj;
                if (orderResponse != null) {
                    dataList = orderResponse.getData();
                    currentPage = orderResponse.getCurrent_page();
                    if (orderResponse.getCurrent_page() != 1) {
                        if (dataList != null) {
                            adapter.addData(dataList);
                        }
                    } else {
                        adapter.setNewData(dataList);
                    }
                    if (orderResponse.getCurrent_page() == orderResponse.getLast_page()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);
                    }
                }
                adapter.disableLoadMoreIfNotFullPage();
            } else if (action == BaseActions.Country.ACTION_COUNTRY_CANCEL_ORDER) {
                LoadingDialog.closeDialog(loadingDialog);
                CountryCannelOrderBean cannelOrderBean = (CountryCannelOrderBean) obj;
                // Order status 5 in the cancel answer shows a refund-in-progress toast; in all
                // cases page 1 is then reloaded so the cancelled order leaves the list.
                if (cannelOrderBean.getRural_tourism_order().getStatus() == 5) {
                    AndroidUtil.showToast(activity, "正在退款");
                }
                reloadFirstPage("");
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Makes sure the helper exists before lazyLoad, so coming back to the screen refetches
        // when the list is empty or a cancel code is pending.
        if (orderHelper == null) {
            orderHelper = new CountryTourLogic(activity);
        }
        lazyLoad();
    }

    @Override
    public void removeListener() {
        // Undoes initData and addListener; every code that addListener can register is released
        // here, whatever the tab, so this one list serves all three tabs.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(payReceiver);
        }
        EventCenter.getInstance().unregister(action, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_PAY_WEIXIN, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_PAY_ALIPAY, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_PAY_BALANCE, this);
        EventCenter.getInstance().unregister(BaseActions.Country.MY_DEAL_COMPLETED, this);
        EventCenter.getInstance().unregister(BaseActions.Country.MY_DEAL_NO_USE, this);
        EventCenter.getInstance().unregister(BaseActions.Country.MY_DEAL_NO_PAY, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_COUNTRY_CANCEL_ORDER, this);
    }

    private void checkPayPassword(final CountryTourOrderBean listBean) {
        // A user with no payment password is sent to AmendPayPwdActivity; otherwise the password
        // screen opens and its result comes back under REQUEST_PASSWORD_INPUT.
        if (!SpUtils.getInstance(activity).getUserInfo().isPaySet()) {
            openPayPasswordSettings();
            return;
        }
        Intent input = new Intent(activity, ATPasswordInputDialog.class);
        startActivityForResult(input, BaseActions.Request.REQUEST_PASSWORD_INPUT);
    }

    private void openPayPasswordSettings() {
        Intent intent = new Intent(activity, AmendPayPwdActivity.class);
        startActivity(intent);
    }

    private void onPayNoop(final CountryTourOrderBean listBean) {

    }

    private void onPasswordInput(String pwd) {
        // Returns at once while tourOrder is null; otherwise any open loading dialog is closed
        // before a new one is made, so only one is held at a time.
        if (tourOrder == null) {
            return;
        }
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(activity);
        if (orderHelper == null) {
            orderHelper = new CountryTourLogic(activity);
        }
    }

    private void reloadFirstPage(String setting) {
        // Shows the spinner first; onReceiverNotify stops it on success or failure.
        refreshLayout.setRefreshing(true);
        loadPage(1);
    }


    private void loadPage(int page) {
        // Set before the null check, so the flag matches the page last asked for even when no
        // request goes out.
        isLoadingMore = page > 1 ? true : false;
        if (orderHelper == null) {
            return;
        }
        // Maps the tab to the server status filter "1", "2" or "3" and sends the page as a string.
        // Page 3 on the to-use tab sends getOrders(MY_DEAL_NO_USE, "2", "3"), and its answer
        // arrives tagged MY_DEAL_NO_USE. Any other action sends nothing.
        if (action == BaseActions.Country.MY_DEAL_NO_PAY) {
            orderHelper.getOrders(BaseActions.Country.MY_DEAL_NO_PAY, "1", page + "");
        } else if (action == BaseActions.Country.MY_DEAL_NO_USE) {
            orderHelper.getOrders(BaseActions.Country.MY_DEAL_NO_USE, "2", page + "");
        } else if (action == BaseActions.Country.MY_DEAL_COMPLETED) {
            orderHelper.getOrders(BaseActions.Country.MY_DEAL_COMPLETED, "3", page + "");
        }

    }

    private void storeOrder(CountryTourOrderBean tourOrderBean) {
        // Keeps the order in pendingOrder and swaps in a fresh loading dialog.
        pendingOrder = tourOrderBean;
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(activity);
    }

    private void launchWeixinPay(WeiXinOrderBean.DataBean orderBean) {
        // Copies the server-signed fields into the SDK request as they are; the outcome does not
        // come back from sendReq but through the "wx_pay_success" broadcast.
        PayReq payReq = new PayReq();
        payReq.appId = orderBean.getAppid();
        payReq.partnerId = orderBean.getPartnerid();
        payReq.prepayId = orderBean.getPrepayid();
        payReq.packageValue = orderBean.getPackageX();
        payReq.nonceStr = orderBean.getNoncestr();
        payReq.timeStamp = orderBean.getTimestamp();
        payReq.sign = orderBean.getSign();
        getWxApi().sendReq(payReq);
    }

    public class PaySuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends ACTION_PAY_SUCCESS with a null payload and status 0, then opens the success
            // screen for the tapped row if there is one.
            EventCenter.getInstance().post(BaseActions.Deal.ACTION_PAY_SUCCESS, null, 0);
            if (selectedItem != null) {
                ACountryOrderPaySuccess.start(activity, selectedItem.getOrder_no());
            }
        }
    }

    @Override
    public void onActivityCallBack(Object obj) {

    }

    @Override
    public void lazyLoad() {
        // Before initView the adapter is null, so nothing loads and a pending cancelResult waits
        // for a later call; once it exists, an empty list triggers a page-1 reload if user info is
        // present.
        if (adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
            refreshLayout.setRefreshing(true);
            if (SpUtils.getInstance(activity).getUserInfo() != null) {
                reloadFirstPage("");
            }
        }
        // Codes 1 and 2 are handled the same way: reset to -1 first so the reload happens once,
        // then reload page 1.
        if (cancelResult == 1) {
            if (adapter != null) {
                cancelResult = -1;
                refreshLayout.setRefreshing(true);
                if (SpUtils.getInstance(activity).getUserInfo() != null) {
                    reloadFirstPage("");
                }
            }
        } else if (cancelResult == 2) {
            if (adapter != null) {
                cancelResult = -1;
                refreshLayout.setRefreshing(true);
                if (SpUtils.getInstance(activity).getUserInfo() != null) {
                    reloadFirstPage("");
                }
            }
        }
    }

    /**
     * An inner class so row buttons can set selectedItem and call the fragment's dialogs;
     * actionCode is fixed when it is built and picks the binder, and codes outside the three tabs
     * leave rows unbound.
     */
    public class MyDealAdapter extends BaseQuickAdapter<CountryTourOrderBean.DataBean, BaseViewHolder> {

        private int actionCode;
        private FragmentActivity context;

        public MyDealAdapter(int action, FragmentActivity ac) {
            super(R.layout.item_xcy_my_order_listview);
            this.actionCode = action;
            this.context = ac;
        }

        @Override
        public void convert(BaseViewHolder helper, CountryTourOrderBean.DataBean item) {
            if (actionCode == BaseActions.Country.MY_DEAL_NO_PAY) {
                bindNoPay(helper, item);
            } else if (actionCode == BaseActions.Country.MY_DEAL_NO_USE) {
                bindNoWork(helper, item);
            } else if (actionCode == BaseActions.Country.MY_DEAL_COMPLETED) {
                bindCompleted(helper, item);
            }
        }

        private void bindNoPay(BaseViewHolder helper, final CountryTourOrderBean.DataBean t) {
            // The shared row layout has one button, relabeled per tab as pay, cancel or review.
            Button btnPay = helper.getView(R.id.btn_pay);
            btnPay.setText("去付款");
            if (t != null) {
                // A row whose goods are null shows the deleted-goods title instead of the goods
                // name.
                if (t.getGoods() != null) {
                    helper.setText(R.id.text_title_xcy, mContext.getString(R.string.goods_name) +
                            t.getGoods().getTitle());
                } else {
                    helper.setText(R.id.text_title_xcy, "商品已删除");
                }
                helper.setText(R.id.text_status_xcy, R.string.need_pay);
                helper.setText(R.id.text_order_xcy, "订单号:" + t.getOrder_no());
                // usage_time goes to TimeUtil as a string and is shown as yyyy-MM-dd.
                helper.setText(R.id.text_time_xcy, "使用时间:" + TimeUtil.TimeStamp2Date(t.getUsage_time() + "", "yyyy-MM-dd"));
                helper.setText(R.id.text_title, R.string.order_pay_money);
                helper.setText(R.id.text_pay_money, " ¥" + t.getOrder_amount());
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedItem must be set before the pay dialog opens, since both success
                        // paths read it to open the success screen.
                        selectedItem = t;
                        showPayMethodDialog(t);
                    }
                });
            }
        }

        private void bindNoWork(BaseViewHolder helper, final CountryTourOrderBean.DataBean t) {
            Button btnPay = helper.getView(R.id.btn_pay);
            btnPay.setText("取消订单");
            if (t != null) {
                if (t.getGoods() != null) {
                    helper.setText(R.id.text_title_xcy, mContext.getString(R.string.goods_name) +
                            t.getGoods().getTitle());
                } else {
                    helper.setText(R.id.text_title_xcy, "商品已删除");
                }
                helper.setText(R.id.text_status_xcy, R.string.need_use);
                helper.setText(R.id.text_order_xcy, "订单号:" + t.getOrder_no());
                helper.setText(R.id.text_time_xcy, "使用时间:" + TimeUtil.TimeStamp2Date(t.getUsage_time() + "", "yyyy-MM-dd"));
                helper.setText(R.id.text_title, R.string.order_pay_money);
                helper.setText(R.id.text_pay_money, " ¥" + t.getOrder_amount());
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling uses the numeric id, not order_no, as the order id sent with
                        // the cancel request.
                        showCancelConfirm(t.getId() + "");
                    }
                });
            }
        }

        private void bindCompleted(BaseViewHolder helper, final CountryTourOrderBean.DataBean t) {
            Button btnPay = helper.getView(R.id.btn_pay);
            // Only status 3 with review 0 shows the button, as a review action; statuses 1, 2 and
            // 4 to 6 hide it, and any other status leaves its visibility unchanged.
            switch (t.getStatus()) {
                case 1:
                    btnPay.setVisibility(View.GONE);
                    break;
                case 2:
                    btnPay.setVisibility(View.GONE);
                    break;
                case 3:
                    if (t.getReview() == 0) {
                        btnPay.setVisibility(View.VISIBLE);
                        btnPay.setText("去评价");
                    } else {
                        btnPay.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    btnPay.setVisibility(View.GONE);
                    break;
                case 5:
                    btnPay.setVisibility(View.GONE);
                    break;
                case 6:
                    btnPay.setVisibility(View.GONE);
                    break;
            }
            TextView statusText = helper.getView(R.id.text_status_xcy);
            if (t != null) {
                if (t.getGoods() != null) {
                    helper.setText(R.id.text_title_xcy, mContext.getString(R.string.goods_name) +
                            t.getGoods().getTitle());
                } else {
                    helper.setText(R.id.text_title_xcy, "商品已删除");
                }
                // Sets the status label and colour: red for status 3 awaiting review and for 5 and
                // 6, grey otherwise; any other status leaves the text unchanged.
                switch (t.getStatus()) {
                    case 1:
                        statusText.setText("未支付");
                        statusText.setTextColor(getResources().getColor(R.color.color888888));
                        break;
                    case 2:
                        statusText.setText("待使用");
                        statusText.setTextColor(getResources().getColor(R.color.color888888));
                        break;
                    case 3:
                        if (t.getReview() == 0) {
                            btnPay.setVisibility(View.VISIBLE);
                            btnPay.setText("去评价");
                            statusText.setText("待评价");
                            statusText.setTextColor(getResources().getColor(R.color.red_ff1818));
                        } else {
                            statusText.setText("已完成");
                            statusText.setTextColor(getResources().getColor(R.color.color888888));
                        }
                        break;
                    case 4:
                        statusText.setText("已取消");
                        statusText.setTextColor(getResources().getColor(R.color.color888888));
                        break;
                    case 5:
                        statusText.setText("退款中");
                        statusText.setTextColor(getResources().getColor(R.color.red_ff1818));
                        break;
                    case 6:
                        statusText.setText("已退款");
                        statusText.setTextColor(getResources().getColor(R.color.red_ff1818));
                        break;
                }
                helper.setText(R.id.text_order_xcy, "订单号:" + t.getOrder_no());
                helper.setText(R.id.text_time_xcy, "使用时间:" + TimeUtil.TimeStamp2Date(t.getUsage_time() + "", "yyyy-MM-dd"));
                helper.setText(R.id.text_title, R.string.order_pay_money);
                helper.setText(R.id.text_pay_money, " ¥" + t.getOrder_amount());
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens Evaluate with the row id and goods_type under request code 110; a
                        // result of 1002 makes lazyLoad reload page 1. The listener is set for
                        // every row but only shown buttons can be tapped.
                        Intent intent = new Intent(context, Evaluate.class);
                        intent.putExtra("goods_id", t.getId() + "");
                        intent.putExtra("goods_type", t.getGoods_type() + "");
                        startActivityForResult(intent, 110);
                    }
                });
            }
        }

    }


    public void showCancelConfirm(final String orderId) {
        // Any earlier confirm dialog is closed first, so only one is held in confirmDialog.
        BaseDialog.closeDialog(confirmDialog);
        confirmDialog = new BaseDialog(activity);
        confirmDialog.show();
        confirmDialog.setMsgText("退款将在7个工作日原路退回");
        confirmDialog.setTitleText("确认要取消该订单吗?");
        // Two plain TextViews act as the dialog's dismiss and confirm buttons, passed in that
        // order to setChooseDialog.
        TextView btnCancel = new TextView(activity);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(confirmDialog);
            }
        });
        TextView btnOk = new TextView(activity);
        btnOk.setText("确认");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button sends the cancel request, and the result arrives as
                // ACTION_COUNTRY_CANCEL_ORDER in onReceiverNotify.
                requestCancel(orderId);
                BaseDialog.closeDialog(confirmDialog);
            }
        });
        confirmDialog.setChooseDialog(new TextView[]{btnCancel, btnOk});
    }

    private void requestCancel(String orderId) {
        // The loading dialog stays open until onReceiverNotify gets the
        // ACTION_COUNTRY_CANCEL_ORDER answer; orderHelper must already exist, as initData ensures.
        loadingDialog = LoadingDialog.createLoadingDialog(activity);
        orderHelper.cancelOrder(BaseActions.Country.ACTION_COUNTRY_CANCEL_ORDER, orderId);
    }

    private void payAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on the app executor and the result
        // is handled back on the UI thread.
        App.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                // 回到主线程处理支付结果
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The host may have closed while payment was open; in that case the result
                        // is dropped.
                        if (activity.isFinishing()) {
                            return;
                        }
                        String resultStatus = result.get("resultStatus");
                        String memo = result.get("memo");
                        // Status 9000 counts as success and posts ACTION_PAY_SUCCESS; every status
                        // except 9000 and 6001 shows the memo and the status code in a toast.
                        if (!("6001".equals(resultStatus) || "9000".equals(resultStatus))) {
                            AndroidUtil.showToast(activity, memo + "," + resultStatus);
                        }
                        if ("9000".equals(resultStatus)) {
                            EventCenter.getInstance().post(BaseActions.Deal.ACTION_PAY_SUCCESS, tourOrder, 0);
                            if (selectedItem != null) {
                                ACountryOrderPaySuccess.start(activity, selectedItem.getOrder_no());
                            }
                        }
                    }
                });
            }
        });
    }

    private void requestAlipayPay(CountryTourOrderBean.DataBean orderBean) {
        // Swaps in a fresh loading dialog, then asks the server for an Alipay order string tagged
        // ACTION_PAY_ALIPAY; onReceiverNotify passes it on to payAlipay.
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(activity);
        if (orderHelper == null) {
            orderHelper = new CountryTourLogic(activity);
        }
        orderHelper.pay(BaseActions.Country.ACTION_PAY_ALIPAY, orderBean.getOrder_no(), "pasywork", 6);
    }

    private void requestWeixinPay(CountryTourOrderBean.DataBean orderBean) {
        // Same flow for WeChat: the answer tagged ACTION_PAY_WEIXIN carries a
        // WeiXinOrderBean.DataBean that onReceiverNotify passes to launchWeixinPay.
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(activity);
        if (orderHelper == null) {
            orderHelper = new CountryTourLogic(activity);
        }
        orderHelper.pay(BaseActions.Country.ACTION_PAY_WEIXIN, orderBean.getOrder_no(), "pasywork", 3);
    }

    private void showPayMethodDialog(final CountryTourOrderBean.DataBean orderBean) {
        // 2:支付宝 1:余额 3:微信
        payMethodDialog = new PayMethodDialog(activity, StringUtil.parseFloat(orderBean.getOrder_amount(), 0),
                payType -> {
                    // The amount comes from StringUtil.parseFloat with default 0; type 2 and type
                    // 3 start a payment request, and type 1 only shows a not-supported toast.
                    if (payType == 2) {
                        requestAlipayPay(orderBean);
                    } else if (payType == 1) {
                        Toast.makeText(activity, "暂不支持余额支付", Toast.LENGTH_SHORT).show();
                    } else if (payType == 3) {
                        requestWeixinPay(orderBean);
                    }
                });

    }
}
