/*
 * Lists, page by page, the applications other users have sent to the current user. loadData sends
 * loadEnrollsToMe through LabourApi with either an empty string for the first page or the saved
 * next_page_url. onReceiverNotify, registered in addListener, takes the DataListResponse from
 * EventCenter, stores the next link and passes the rows to the adapter. Pull-to-refresh restarts
 * from page one, and load-more continues from the stored link. Refresh stays disabled from a
 * load-more until a reply arrives.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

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
import com.selraria.nongxin.cn.labour.activity.adapter.MyReciveApplyAdapter;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

public class MyReceiveApplyListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set from each successful reply. While null or empty, load-more requests stop.
     */
    public String nextPageUrl;
    public MyReciveApplyAdapter adapter;
    public LabourApi presenter;

    public ActionBar actionBar;

    /**
     * An empty argument selects the first page, and any other value is used as the URL of the page
     * to fetch.
     */
    private void loadData(String nextPageUrl) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadEnrollsToMe(LabourActions.loadEnrollsToMe, nextPageUrl);
    }


    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadEnrollsToMe, this);
    }

    @Override
    public void initData() {
        loadData("");
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("收到的申请");
        actionBar.showBack(this);
        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created with null data. Rows only appear once a reply's response passes them in through
        // setAdapter.
        adapter = new MyReciveApplyAdapter(R.layout.labour_my_receive_apply_content, null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request is skipped when there is no next link. Refresh is still switched off
                // until the next reply re-enables it.
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    loadData(nextPageUrl);
                }
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // Passes the tapped application's status and id to the screen that handles that
                // single application.
                LabourMyReceiveApplyActivity.start(MyReceiveApplyListActivity.this, adapter.getItem(i).getStatus(), adapter.getItem(i).getId());
            }
        });
        // Set after the adapter is bound to recyclerView. It is shown only after a reply sets
        // isUseEmpty to true.
        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData("");
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadEnrollsToMe, this);
    }

    @Override
    public void onReceiverNotify(int code, Object object, int status) {
        // Only statuses 3 and 4 reset the refresh state and show the payload as an error. A
        // different nonzero status leaves the spinner as it was.
        if (status != 0) {
            if (status == 3 || status == 4) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                SnackbarUtil.showError(recyclerView, String.valueOf(object)).show();
            }
        } else if (code == LabourActions.loadEnrollsToMe) {
            adapter.isUseEmpty(true);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);

            DataListResponse response = (DataListResponse) object;
            if (response != null) {
                // For example, a reply whose next_page_url is null ends paging, so a later scroll
                // to the bottom sends nothing.
                nextPageUrl = response.next_page_url;
                response.setAdapter(adapter);

            } else {
                // A missing response empties the list, so the empty layout appears instead of
                // stale rows.
                adapter.setNewData(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from page one, so applications handled in the detail screen show
        // their new state.
        loadData("");
    }

}
