/*
 * Lists health-check providers loaded by HealthLogic and routes a tapped provider to its intro or
 * package screen. initData starts the first load, and pull-to-refresh repeats it. The result
 * arrives as an EventCenter event to onReceiverNotify, which replaces the adapter's data.
 * addListener and removeListener register and unregister that event. The action bar's right button
 * opens ATOrder.
 */
package com.selraria.nongxin.cn.ui.activity.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.entity.HealthBean;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.HealthLogic;

import java.util.List;

/**
 * 体检首页
 */
public class ATHealthIndex extends BaseActivity {
    public HealthLogic healthService;
    public RecyclerView healthList;
    public SwipeRefreshLayout refreshLayout;
    public HealthAdapter adapter;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_swipe_actionbar;
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.title_health);
        actionBar.showBack(this);

        // The right button opens the order screen, which lists the user's purchased cards.
        actionBar.setRightBtn("我的体检卡", v -> {
            //进入我的卡包
            startActivity(new Intent(this, ATOrder.class));
        });

        healthList = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);

        ViewUtils.initRefresh(refreshLayout);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        healthList.setLayoutManager(layoutManager);
        healthList.setHasFixedSize(true);
        adapter = new HealthAdapter();

        adapter.bindToRecyclerView(healthList);
        // The empty view is registered but switched off until the first successful response, so it
        // doesn't show during the first load.
        adapter.setEmptyView(R.layout.base_empty_list, healthList);
        adapter.isUseEmpty(false);

        int padding = getResources().getDimensionPixelOffset(R.dimen.dip_10);
        // Padding with clipping disabled leaves space around the list while rows still scroll
        // through the padded edge.
        healthList.setPadding(padding, padding, padding, padding);
        healthList.setClipToPadding(false);
        healthList.setClipChildren(false);

        healthList.setBackgroundColor(ContextCompat.getColor(this, R.color.common_bg));
        healthList.addItemDecoration(SpaceItemDecorationUtils.create(padding));

        refreshLayout.setOnRefreshListener(() -> loadHealthList());

        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            HealthBean healthBean = adapter.getItem(position);
            // A row is routed by a substring of its name: one provider name goes to ATYiMaoIntro
            // and the other goes to ATMeinianIntro. An empty name skips both checks.
            if (!TextUtils.isEmpty(healthBean.name) && healthBean.name.contains("翼猫")) {
                ATYiMaoIntro.start(ATHealthIndex.this, healthBean);
            } else if (!TextUtils.isEmpty(healthBean.name) && healthBean.name.contains("美年")) {
                ATMeinianIntro.start(ATHealthIndex.this, healthBean);
            } else {
                // Any other provider opens its package list by id.
                ATHealthPackages.start(ATHealthIndex.this, adapter.getItem(position).id);
            }


        });
    }

    @Override
    public void initData() {
        // The spinner is turned on by hand for the first load because no pull gesture started it.
        refreshLayout.setRefreshing(true);
        loadHealthList();
    }

    private void loadHealthList() {
        // HealthLogic is created on first use and reused by every later refresh.
        if (healthService == null) {
            healthService = new HealthLogic(this);
        }
        healthService.loadHealthList(BaseActions.Health.ACTION_INDEX_LIST);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Health.ACTION_INDEX_LIST, this);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Health.ACTION_INDEX_LIST, this);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resCode) {
        switch (resCode) {
            case 0:
                refreshLayout.setRefreshing(false);
                if (action == BaseActions.Health.ACTION_INDEX_LIST) {
                    List<HealthBean> dataList = (List<HealthBean>) object;
                    // Turning the empty view on here means an empty or null result shows the
                    // placeholder, and setNewData replaces the whole list.
                    adapter.isUseEmpty(true);
                    adapter.setNewData(dataList);
                }
                break;
            case 3:
            case 4:
                // Codes 3 and 4 stop the spinner and show the payload's text; other codes leave
                // the spinner running.
                refreshLayout.setRefreshing(false);
                AndroidUtil.showToast(this, object + "");
                break;
        }
    }

    /**
     * Each row shows the provider's logo, name and description from HealthBean.
     */
    public static class HealthAdapter extends BaseQuickAdapter<HealthBean, BaseViewHolder> {

        public HealthAdapter() {
            super(R.layout.layout_health_list_item);
        }

        @Override
        public void convert(BaseViewHolder helper, HealthBean item) {
            ImageView imageView = helper.getView(R.id.logo);
            LoadImageUitl.loadImgeNoHolder(item.logo, imageView);
            helper.setText(R.id.title, item.name);
            helper.setText(R.id.desc, item.description);
        }
    }
}
