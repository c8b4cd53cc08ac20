/*
 * Shows a paged list of health orders with pull-to-refresh and load-more, and colours each card by
 * order status. Every page is requested through HealthLogic.loadOrders under ACTION_ORDER_LIST.
 * The reply comes back through the EventCenter registration into onReceiverNotify, which hands the
 * page to the adapter and keeps next_page_url for the next load-more. Refresh and load-more are
 * each switched off while the other's request is out, and a reply turns them back on. Tapping an
 * order opens its details, and an OK result from there reloads the first page.
 */
package com.selraria.nongxin.cn.ui.activity.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.entity.HealthOrderBean;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.HealthLogic;

public class ATOrder extends BaseActivity {
    public RecyclerView recyclerView;
    public OrderAdapter adapter;
    public HealthLogic presenter;
    /**
     * Holds next_page_url from the latest successful reply. Load-more passes it to loadOrders,
     * while a null url asks for the first page.
     */
    public String nextPageUrl;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void addListener() {
        // Registering under ACTION_ORDER_LIST is what routes loadOrders replies into
        // onReceiverNotify; removeListener drops the registration again.
        EventCenter.getInstance().register(BaseActions.Health.ACTION_ORDER_LIST, this);
    }

    @Override
    public void initData() {
        presenter = new HealthLogic(this);
        // A null url requests the first page.
        loadOrders(null);
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle(R.string.title_health_card);
        refreshLayout = findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        WrapLinearLayoutManager wrapLinearLayoutManager = new WrapLinearLayoutManager(this, WrapLinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.listView);
        recyclerView.setLayoutManager(wrapLinearLayoutManager);
        recyclerView.setHasFixedSize(true);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dip_8);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.createItemDecoration(padding));

        adapter = new OrderAdapter(this);
        adapter.bindToRecyclerView(recyclerView);
        // The empty view is set up but kept off until the first successful reply, so the
        // placeholder does not show before any data has arrived.
        adapter.setEmptyView(R.layout.base_empty_list);
        adapter.isUseEmpty(false);

        refreshLayout.setOnRefreshListener(() -> {
            loadOrders(null);
            // Load-more is turned off while the first page reloads; the failure branch of
            // onReceiverNotify turns it back on.
            adapter.setEnableLoadMore(false);
        });

        adapter.setOnLoadMoreListener(() -> {
            loadOrders(nextPageUrl);
            // Refresh is disabled while a further page loads; both the success and failure
            // branches of onReceiverNotify enable it again.
            refreshLayout.setEnabled(false);
        }, recyclerView);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            HealthOrderBean item = (HealthOrderBean) adapter.getItem(position);
            // REQUEST_COMMON_EDIT links the details screen to onActivityResult, which reloads the
            // list when that screen returns RESULT_OK.
            startActivityForResult(ATOrderDetails.createIntent(this, item), BaseActions.Request.REQUEST_COMMON_EDIT);
        });
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Health.ACTION_ORDER_LIST, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == Activity.RESULT_OK) {
            // The spinner is turned on here because this reload is not started by a pull gesture.
            refreshLayout.setRefreshing(true);
            loadOrders(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int requestState) {
        // 0 is success; 3 and 4 carry a failure message
        switch (requestState) {
            case 3:
            case 4:
                refreshLayout.setRefreshing(false);
                // Both refresh and load-more are restored, whichever of them started the failed
                // request.
                adapter.setEnableLoadMore(true);
                refreshLayout.setEnabled(true);
                AndroidUtil.showToast(this, obj + "");
                break;
            case 0:
                if (action == BaseActions.Health.ACTION_ORDER_LIST) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    // From the first successful reply on, an empty list shows the empty view.
                    adapter.isUseEmpty(true);
                    DataListResponse<HealthOrderBean> response = (DataListResponse<HealthOrderBean>) obj;
                    if (response != null) {
                        // Whatever the server sends, including null, becomes the url for the next
                        // load-more.
                        nextPageUrl = response.next_page_url;
                        response.setAdapter(adapter);
                    } else {
                        // A success without a body clears the list.
                        adapter.setNewData(null);
                    }
                }
                break;
        }
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_swipe_actionbar;
    }

    private void loadOrders(String url) {
        presenter.loadOrders(BaseActions.Health.ACTION_ORDER_LIST, url);
    }

    public static class OrderAdapter extends BaseQuickAdapter<HealthOrderBean, BaseViewHolder> {
        public Context context;

        public OrderAdapter(Context context) {
            super(R.layout.layout_health_order_list);
            this.context = context;
        }

        @Override
        public void convert(BaseViewHolder helper, HealthOrderBean item) {
            // Order number and amount go through format strings from resources, and a missing
            // package leaves the name blank rather than failing.
            helper.setText(R.id.ordernum, String.format(context.getString(R.string.health_order_num), item.getTrade_no()));
            String name = item.getHealth_packages() != null ? item.getHealth_packages().getTitle() : "";
            helper.setText(R.id.name, name);
            helper.setText(R.id.money, String.format(context.getString(R.string.health_order_money), item.getAmount()));
            helper.setText(R.id.status, item.getStatusDesc());
            CardView cardView = helper.getView(R.id.cardview);
            // Status 0 uses a resource colour, status 1 uses one fixed parsed colour, and every
            // other status uses a second one.
            if (item.getStatus() == 0) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yellow_light));
            } else if (item.getStatus() == 1) {
                cardView.setCardBackgroundColor(Color.parseColor("#C1FFC1"));
            } else {
                cardView.setCardBackgroundColor(Color.parseColor("#E8E8E8"));
            }
        }

    }
}
