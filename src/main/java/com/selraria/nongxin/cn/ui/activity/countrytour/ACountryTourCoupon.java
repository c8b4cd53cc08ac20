/*
 * Lists the user's country tour coupons in a pull-to-refresh RecyclerView that loads more pages as
 * the user scrolls. Requests go out through CountryTourLogic and come back asynchronously in
 * onReceiverNotify under ACTION_COUNTRY_COUPON, which addListener registers and removeListener
 * drops. The last received page (couponBean), its page number (currentPage) and the loadingMore
 * flag are shared between the load-more listener, requestPage and the result handler. Together
 * they decide whether a result replaces or extends the list. refresh touches refreshLayout and the
 * result handler touches adapter, so initView must have run before initData or before any result
 * arrives.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.entity.CountryCouponBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.CountryTourLogic;

import java.util.List;

public class ACountryTourCoupon extends BaseActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ListAdapter adapter;
    public CountryTourLogic presenter;
    public List<CountryCouponBean.DataBean> dataList;
    public CountryCouponBean couponBean;
    /**
     * True while the request in flight is for a page after the first. The failure branch uses it
     * to choose between marking load-more as failed and just stopping the refresh spinner.
     */
    public boolean loadingMore = false;
    /**
     * Copied from each received page; the load-more listener asks for currentPage + 1, for example
     * 2 after page 1 has arrived.
     */
    public int currentPage = 1;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Country.ACTION_COUNTRY_COUPON, this);
    }

    @Override
    public void initData() {
        presenter = new CountryTourLogic(this);
        // An empty url makes requestPage call getCoupons instead of fetching a given link, so this
        // loads the first page.
        this.refresh("");
    }

    @Override
    public void initView() {
        ActionBar bar = findViewById(R.id.actionBar);
        bar.setTitle(getResources().getString(R.string.coupon));
        bar.showBack(this);
        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while a pull-to-refresh runs, so the two cannot
                // request at once; the result handler switches it back on when more pages remain.
                adapter.setEnableLoadMore(false);
                refresh("");
            }
        });
        ViewUtils.initRefresh(refreshLayout);
        adapter = new ListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (couponBean != null) {
                    // More pages exist only while current_page differs from last_page. For
                    // example, page 2 of 3 fetches next_page_url as page 3, while page 3 of 3 ends
                    // load-more.
                    if (couponBean.getCurrent_page() != couponBean.getLast_page()) {
                        String loadMoreUrl = (String) couponBean.getNext_page_url();
                        requestPage(currentPage + 1, loadMoreUrl);
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // Pull-to-refresh stays disabled during a load-more; both branches of
                // onReceiverNotify enable it again.
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_COUNTRY_COUPON, this);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int tag) {
        switch (tag) {
            case 0:
                if (action == BaseActions.Country.ACTION_COUNTRY_COUPON) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    // Lets the adapter show base_empty_list when the data ends up empty.
                    adapter.isUseEmpty(true);
                    couponBean = (CountryCouponBean) obj;
                    if (couponBean != null) {
                        List<CountryCouponBean.DataBean> couponList = couponBean.getData();
                        currentPage = couponBean.getCurrent_page();
                        // Page 1 replaces the list, as on a refresh, and any later page is
                        // appended; a null data list on a later page adds nothing.
                        if (couponBean.getCurrent_page() != 1) {
                            if (couponList != null) {
                                adapter.addData(couponList);
                            }
                        } else {
                            adapter.setNewData(couponList);
                        }
                        // On the last page, loadMoreEnd(true) stops further load-more calls;
                        // otherwise the loading footer is reset and load-more is turned back on.
                        if (couponBean.getCurrent_page() == couponBean.getLast_page()) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                            adapter.setEnableLoadMore(true);
                        }
                    }
                    // In BaseQuickAdapter this turns load-more off when the items do not fill the
                    // screen, so a short first page does not keep triggering loads.
                    adapter.disableLoadMoreIfNotFullPage();
                }
                break;
            case 3:
            case 4:
                if (action == BaseActions.Country.ACTION_COUNTRY_COUPON) {
                    // A failed page after the first marks the footer as failed so it can be
                    // retried. A failed first page only stops the spinner and allows load-more
                    // again.
                    if (loadingMore) {
                        adapter.loadMoreFail();
                    } else {
                        refreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }
                }
                // These lines and the toast run for every tag 3 or 4 notification, whatever the
                // action, and show obj as the message text.
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                AndroidUtil.showToast(this, "" + obj);
                break;
        }
    }

    private void refresh(String url) {
        // Shows the spinner for loads started from code as well, such as the first load from
        // initData.
        refreshLayout.setRefreshing(true);
        requestPage(1, url);
    }

    private void requestPage(int page, String url) {
        //页码大于1时为加载更多
        loadingMore = page > 1;
        // A non-empty url, such as next_page_url during load-more, is fetched directly; an empty
        // url asks for the first page through getCoupons.
        if (!url.isEmpty()) {
            presenter.requestUrl(BaseActions.Country.ACTION_COUNTRY_COUPON, url);
        } else {
            presenter.getCoupons(BaseActions.Country.ACTION_COUNTRY_COUPON);
        }
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_swipe_actionbar;
    }

    /**
     * Binds each coupon DataBean to item_xcy_coupon_list, reading fields from its nested coupon
     * and store objects.
     */
    public class ListAdapter extends BaseQuickAdapter<CountryCouponBean.DataBean, BaseViewHolder> {
        public ListAdapter() {
            super(R.layout.item_xcy_coupon_list);
        }

        @Override
        public void convert(BaseViewHolder helper, CountryCouponBean.DataBean item) {
            LinearLayout couponLayout = helper.getView(R.id.ll_xcy_coupon);

            String endTime = item.getCoupon().getEnded_at() + "";
            // ended_at is turned into a string and formatted by TimeUtil as yyyy-MM-dd after the
            // "valid until" label.
            helper.setText(R.id.tv_use_time, "有效期至:" + TimeUtil.TimeStamp2Date(endTime, "yyyy-MM-dd"));
            //使用范围
            if (item.getCoupon().getAmount_limit() != null && item.getStore() != null) {
                // Filled only when both the amount limit and the store exist; for example, a limit
                // of 100 and store A gives "满100元可用(A)".
                helper.setText(R.id.tv_business_name, "满" + item.getCoupon().getAmount_limit() + "元可用" + "(" + item.getStore().getName() + ")");
            }
            //优惠券状态
            TextView couponStatus = helper.getView(R.id.tv_status);
            // Status 0 shows "unavailable" with the layout unselected, and status 1 shows "usable"
            // with the layout selected.
            switch (item.getCoupon().getStatus()) {
                case 0:
                    couponStatus.setText("不可用");
                    couponLayout.setSelected(false);
                    break;
                case 1:
                    couponStatus.setText("可使用");
                    couponLayout.setSelected(true);
                    break;
            }
            //优惠券金额
            TextView couponMoney = helper.getView(R.id.tv_money);
            // For an amount of 20 the text is "¥20". Index 0, the currency sign, gets a monospace
            // typeface, and indices 1 to 3, the digits, are drawn 1.7 times larger.
            SpannableString ss = new SpannableString("¥" + item.getCoupon().getAmount());

            ss.setSpan(new TypefaceSpan("monospace"),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.7f),
                    1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            couponMoney.setText(ss);

        }
    }
}
