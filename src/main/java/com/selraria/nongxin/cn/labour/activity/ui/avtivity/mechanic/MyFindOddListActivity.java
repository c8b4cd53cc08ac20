/*
 * Lists the orders the user has taken, with pull-to-refresh and paging, and opens a detail screen
 * when a row is tapped. loadOddList sends an empty URL for the first page or the stored
 * next_page_url for later pages. LabourApi reports back through EventCenter under loadMyEnrolls,
 * and onReceiverNotify updates the paging URL and feeds the adapter. Swipe refresh is turned off
 * while a page is being appended and turned back on by every reply, success or error.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.MyFindOddAdapter;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 我的接单
 */

public class MyFindOddListActivity extends BaseActivity {

    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public MyFindOddAdapter oddAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null or empty means there is no further page to request.
     */
    public String nextPageUrl;

    @Override
    public void addListener() {
        // Stays paired with the unregister call in removeListener.
        EventCenter.getInstance().register(LabourActions.loadMyEnrolls, this);  // 我的接单
    }

    @Override
    public void initData() {
        loadOddList("");
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        recyclerView = findViewById(R.id.listView);
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        oddAdapter = new MyFindOddAdapter(R.layout.labour_my_find_odd_list, null);
        oddAdapter.bindToRecyclerView(recyclerView);
        oddAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Both null and empty are treated as the last page; refresh is turned off either
                // way until a reply turns it back on.
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    loadOddList(nextPageUrl);
                }
                swipeRefreshLayout.setEnabled(false);
            }
        }, recyclerView);


        // A tap passes the row's status and id to LabourMyReceiveOddDetails.start.
        oddAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //这里获取 抢单对应ID
                LabourMyReceiveOddDetails.start(MyFindOddListActivity.this,oddAdapter.getItem(position).getStatus(),oddAdapter.getItem(position).getId());
            }
        });
        oddAdapter.setEmptyView(R.layout.labour_empty_list, recyclerView);

        // Unlike the cooperation list, a pull here does not turn off load-more.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOddList("");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }


    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadMyEnrolls, this);
    }

    public LabourApi presenter;
    @Override
    public void onReceiverNotify(int actionId, Object object, int status) {
        switch (status) {
            case 0:
                // Status 0 resets the refresh state for any action before the action id is
                // checked.
                oddAdapter.isUseEmpty(true);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                if (actionId == LabourActions.loadMyEnrolls) {
                    DataListResponse dataListBean = (DataListResponse) object;
                    // A null payload clears the list.
                    if (dataListBean != null) {
                        nextPageUrl = dataListBean.next_page_url;
                        dataListBean.setAdapter(oddAdapter);
                    } else {
                        oddAdapter.setNewData(null);
                    }
                }
                break;
            case 3:
            case 4:
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                // The empty view is allowed after an error too, so an empty list can show the
                // empty layout after a failure.
                oddAdapter.isUseEmpty(true);
                SnackbarUtil.showError(recyclerView, String.valueOf(object)).show();
                break;
        }
    }


    /**
     * An empty url loads page one; otherwise it is the server-given next_page_url.
     */
    private void loadOddList(String url) {
        // The presenter is created on the first load and reused for refreshes and later pages.
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadMyEnrolls(LabourActions.loadMyEnrolls,url);
    }


    @Override
    public void initArgs(Bundle bundle) {

    }

}
