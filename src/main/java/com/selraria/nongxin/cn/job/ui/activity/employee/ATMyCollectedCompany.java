/*
 * Lists the companies the user follows in a list with pull-to-refresh and load-more. initData
 * creates the presenter and loads page 1; pulling reloads page 1, and reaching the end asks for
 * currentPage + 1. Each successful response arrives in onReceiverNotify, updates currentPage and
 * is handed to DataListResponse.setAdapter. Returning from a company screen with RESULT_OK reloads
 * from page 1. While a refresh or a load-more is in flight, the other is switched off.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

public class ATMyCollectedCompany extends BaseActivity {

    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public CompanyJobTab.CompanyAdapter adapter;

    public JobLogic presenter;

    /**
     * The page number the server last returned; load-more requests the one after it.
     */
    public int currentPage = 1;
    /**
     * True when the pending request is a load-more (page above 1). A failure uses it to decide
     * between marking load-more failed and re-enabling it.
     */
    public boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_swipe_actionbar;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(),this);
    }

    @Override
    public void initData() {
        presenter = new JobLogic(this);
        // Shows the spinner for the first load, since no pull gesture triggered it.
        refreshLayout.setRefreshing(true);
        this.loadPage(1);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("我关注的公司");
        actionBar.showBack(this);

        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);

        recyclerView.setHasFixedSize(true);

        int space = getResources().getDimensionPixelSize(R.dimen.dip_5);
        recyclerView.setPadding(space,space,space,space);
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.common_bg));

        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(this, getResources().getDimensionPixelSize(R.dimen.dip_2)));

        adapter = new CompanyJobTab.CompanyAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // The empty view is held back until the first result, so an empty-list message does not
        // appear during the initial load.
        adapter.isUseEmpty(false);

        refreshLayout.setOnRefreshListener(() -> {
            loadPage(1);
            // Load-more is turned off during a refresh, and the listener below disables refresh
            // during load-more, so the two never overlap.
            adapter.setEnableLoadMore(false);
        });
        adapter.setOnLoadMoreListener(() -> {
            loadPage(currentPage + 1);
            refreshLayout.setEnabled(false);
        }, recyclerView);
        // Opens the tapped company for a result, so a change made there can trigger a reload here.
        adapter.setOnItemClickListener((adapter, view, position) -> CompanyDetailJob.launchForResult(ATMyCollectedCompany.this, this.adapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT));
    }

    private void loadPage(int nextPage) {
        // For example, page 1 gives false and page 3 gives true.
        loading = nextPage > 1;
        // Tagged ACTION_BUY_RESUME, the tag onReceiverNotify matches for this list. The page goes
        // out as a string, so page 2 is sent as "2".
        presenter.loadSubscribedCompanies(makeAction(JobActions.ACTION_BUY_RESUME), nextPage + "");
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(),this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 only when the company screen reports RESULT_OK.
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == RESULT_OK) {
            refreshLayout.setRefreshing(true);
            this.loadPage(1);
        }
    }

    /**
     * 请求结果回调
     */
    @Override
    public void onReceiverNotify(int type, Object response, int errorCode) {
        switch (errorCode) {
            case 0:
                if (type == JobActions.ACTION_BUY_RESUME) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    // Enables the empty view now that a real result exists.
                    adapter.isUseEmpty(true);

                    DataListResponse dataList = (DataListResponse) response;
                    if (dataList != null) {
                        // How the page is merged into the list is left to
                        // DataListResponse.setAdapter.
                        currentPage = dataList.current_page;
                        dataList.setAdapter(adapter);
                    } else {
                        // A null body clears the list, which then shows the empty view.
                        adapter.setNewData(null);
                    }
                }
                break;
            case 3:
            case 4:
                if (type == JobActions.ACTION_BUY_RESUME) {
                    if (loading) {
                        adapter.loadMoreFail();
                    } else {
                        // A failed refresh turns back on the load-more that the refresh listener
                        // switched off.
                        adapter.setEnableLoadMore(true);
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                }
                // The error message is shown for any failing type, not only this list's.
                SnackbarUtil.showError(refreshLayout, String.valueOf(response)).show();
                break;
        }
    }
}
