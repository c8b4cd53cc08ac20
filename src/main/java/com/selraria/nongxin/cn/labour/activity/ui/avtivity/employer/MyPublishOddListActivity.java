/*
 * Shows a paged list of the odd jobs the current user has published. loadData asks LabourApi for
 * one page under the loadMyTemporaries code: an empty string requests the first page, and the
 * stored next_page_url requests the following one. The reply arrives through EventCenter in
 * onReceiverNotify, which saves the next URL and hands the page to the adapter. Pull-to-refresh
 * and load-more both go through loadData. Pull-to-refresh is turned off while a page is loading
 * and turned back on by any success or handled error reply.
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
import com.selraria.nongxin.cn.labour.activity.adapter.MyPublishOddAdapter;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

public class MyPublishOddListActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Null or empty means there is no further page, so load-more sends no request.
     */
    public String nextPageUrl;
    public MyPublishOddAdapter adapter;
    public LabourApi presenter;
    public ActionBar actionBar;

    /**
     * The parameter hides the field of the same name. Callers pass an empty string for page one or
     * the saved URL for later pages.
     */
    private void loadData(String nextPageUrl) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadMyTemporaries(LabourActions.loadMyTemporaries, nextPageUrl);
    }


    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadMyTemporaries,this);
    }

    @Override
    public void initData() {
        loadData("");
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("我发布的零活");
        actionBar.showBack(this);
        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data, so the list is empty until the first reply arrives.
        adapter = new MyPublishOddAdapter(R.layout.labour_my_find_odd_list, null);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A request goes out only when a next URL exists. Pull-to-refresh is disabled in
                // either case, so both loads cannot run at the same time.
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    loadData(nextPageUrl);
                }
                refreshLayout.setEnabled(false);

            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Opens the detail screen with the tapped item's status and id, both read from the
                // adapter at position i.
                LabourPublishOddDetails.start(MyPublishOddListActivity.this,adapter.getItem(i).getStatus(),adapter.getItem(i).getId());
            }
        });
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
        EventCenter.getInstance().unregister(LabourActions.loadMyTemporaries,this);
    }

    @Override
    public void onReceiverNotify(int code, Object object, int status) {
        // On status 3 or 4, the spinner stops, refresh is re-enabled and the empty view is allowed
        // before the error message shows. Other nonzero statuses leave the UI unchanged.
        if (status != 0) {
            if (status == 3 || status == 4) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                SnackbarUtil.showError(recyclerView, String.valueOf(object)).show();
            }
        } else if (code == LabourActions.loadMyTemporaries) {
            adapter.isUseEmpty(true);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);

            DataListResponse response = (DataListResponse) object;
            if (response != null) {
                // Saving the URL before handing over the page means the next load-more request
                // uses this reply's link.
                nextPageUrl = response.next_page_url;
                response.setAdapter(adapter);
            }else {
                // A null reply clears the list, and because isUseEmpty is true the empty layout is
                // shown.
                adapter.setNewData(null);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one each time the activity resumes, so status changes made in the detail
        // screen appear when the user comes back.
        loadData("");
    }



}
