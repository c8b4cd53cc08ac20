/*
 * Lists the health check packages for one id passed as the "data" string extra, and opens
 * ATHealthPackageDetail when a row, or a child view inside it, is tapped. initData closes the page
 * on an empty id. Otherwise it builds a HealthLogic presenter and requests the list. The reply
 * comes back as an ACTION_HEALTH_PACKAGES event, which addListener subscribes to on EventCenter
 * and onReceiverNotify turns into adapter data. Pull-to-refresh sends the same request again.
 */
package com.selraria.nongxin.cn.ui.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.entity.HealthPackageBean;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.HealthLogic;

import java.util.List;

/**
 * 体检套餐列表
 */
public class ATHealthPackages extends BaseActivity {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public HealthPackageAdapter adapter;
    public HealthLogic presenter;

    public String packageId;

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_swipe_actionbar;
    }

    @Override
    public void initView() {
        final ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle("选择套餐");

        refreshLayout = findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);

        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView = findViewById(R.id.listView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        int space = getResources().getDimensionPixelOffset(R.dimen.dip_10);
        // Padding on all four sides with clipToPadding set to false lets rows scroll under the
        // padding. The first and last rows still rest one dip_10 space from the edges, and the
        // item decoration is built from the same space value.
        recyclerView.setPadding(space, space, space, space);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.createHeightDecoration(space));
        adapter = new HealthPackageAdapter(this);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // The empty view stays off until the first successful reply, so it does not appear while
        // the first load is still running.
        adapter.isUseEmpty(false);

        // refreshPackages uses presenter, which is created in initData, so a refresh depends on
        // initData having passed the id check.
        refreshLayout.setOnRefreshListener(() -> refreshPackages());
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            HealthPackageBean healthPackageBean = (HealthPackageBean) quickAdapter.getItem(position);
            ATHealthPackageDetail.start(ATHealthPackages.this, healthPackageBean);
        });
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            // 跳转体检套餐详情界面
                HealthPackageBean healthPackageBean = (HealthPackageBean) quickAdapter.getItem(position);
                ATHealthPackageDetail.start(ATHealthPackages.this, healthPackageBean);
        });

    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        packageId = getIntent().getStringExtra("data");
    }

    @Override
    public void initData() {
        // TextUtils.isEmpty treats both null and "" as missing, so an intent without the extra
        // closes the page before any request is sent.
        if (TextUtils.isEmpty(packageId)) {
            finish();
            return;
        }
        presenter = new HealthLogic(this);
        refreshPackages();
    }

    private void refreshPackages() {
        presenter.loadPackages(BaseActions.Health.ACTION_HEALTH_PACKAGES, String.valueOf(packageId));
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().registerHandler(BaseActions.Health.ACTION_HEALTH_PACKAGES, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregisterHandler(BaseActions.Health.ACTION_HEALTH_PACKAGES, this);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resultCode) {
        // Result code 0 carries the package list in object. Codes 3 and 4 carry a message that is
        // shown as a toast. Both paths stop the refresh spinner, and any other code is ignored.
        switch (resultCode) {
            case 0:
                if (action == BaseActions.Health.ACTION_HEALTH_PACKAGES) {
                    refreshLayout.setRefreshing(false);
                    adapter.isUseEmpty(true);
                    List<HealthPackageBean> list = (List<HealthPackageBean>) object;
                    // setNewData replaces the whole list instead of appending to it, which fits a
                    // full reload on each refresh.
                    adapter.setNewData(list);
                }
                // This runs for any code 0 reply, not only for the package action.
                adapter.disableLoadMoreIfNotFullPage();
                break;
            case 3:
            case 4:
                refreshLayout.setRefreshing(false);
                AndroidUtil.showToast(this, object + "");
                break;
        }
    }

    /**
     * Binds each HealthPackageBean to layout_healthpackages_list_item, showing its title and its
     * amount formatted through the base_money string. The context is kept only to read that string
     * resource.
     */
    public static class HealthPackageAdapter extends BaseQuickAdapter<HealthPackageBean, BaseViewHolder> {
        public Context context;

        public HealthPackageAdapter(Context context) {
            super(R.layout.layout_healthpackages_list_item);
            this.context = context;
        }

        @Override
        public void convert(BaseViewHolder helper, HealthPackageBean item) {
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.money, String.format(context.getString(R.string.base_money), item.getAmount()));
        }
    }

    public static void start(Context context, String id) {
        Intent starter = new Intent(context, ATHealthPackages.class);
        starter.putExtra("data", id);
        context.startActivity(starter);
    }

}
