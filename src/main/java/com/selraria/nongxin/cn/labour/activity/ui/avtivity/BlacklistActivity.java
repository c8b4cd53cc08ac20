/*
 * Lists blacklist entries page by page. initData and pull-to-refresh request the first page with
 * an empty URL, and scrolling to the end requests the stored next-page URL. Every request goes
 * through one lazily created LabourApi with the loadBlacklist event id. Results come back
 * asynchronously through onReceiverNotify, which only receives them while the registration from
 * addListener is active. There the refresh control is re-enabled and the response fills the
 * adapter.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity;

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
import com.selraria.nongxin.cn.labour.activity.adapter.BlacklistAdapter;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * BlacklistActivity 征信黑名单列表
 */

public class BlacklistActivity extends BaseActivity implements View.OnClickListener {

    public ActionBar actionBar;

    public LabourApi dataRequester;
    public BlacklistAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;


    /**
     * Taken from the last successful response; null or empty means no further page is requested.
     */
    public String nextPageUrl;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void addListener() {
        // Must stay paired with the unregister call in removeListener. Otherwise this screen keeps
        // receiving loadBlacklist results after it is torn down.
        EventCenter.getInstance().register(LabourActions.loadBlacklist, this);
    }

    @Override
    public void initData() {
        loadData("");
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle("征信黑名单");
        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlacklistAdapter(R.layout.labour_my_receive_apply_content, null);
        adapter.bindToRecyclerView(recyclerView);
        // Pull-to-refresh is switched off while a further page loads, so the two requests do not
        // overlap. Only a later result in onReceiverNotify switches it back on, and that also
        // holds when there is no next page and nothing was requested.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (getNextPageUrl() != null && !getNextPageUrl().isEmpty()) {
                    requestPage(getNextPageUrl());
                }
                getRefreshLayout().setEnabled(false);

            }
        }, recyclerView);

        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty URL asks for the first page again, the same request initData makes.
                requestPage("");
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadBlacklist, this);
    }

    @Override
    public void onReceiverNotify(int event, Object message, int state) {
        // state 0 is success, 3 and 4 are failures
        switch (state) {
            // Failures are handled for any event, without checking which request failed, and the
            // message text is shown in a snackbar.
            case 3:
            case 4:
                getRefreshLayout().setRefreshing(false);
                getRefreshLayout().setEnabled(true);
                adapter.isUseEmpty(true);
                SnackbarUtil.showError(recyclerView, String.valueOf(message)).show();
                break;
            case 0:
                if (event == LabourActions.loadBlacklist) {
                    adapter.isUseEmpty(true);
                    getRefreshLayout().setRefreshing(false);
                    getRefreshLayout().setEnabled(true);
                    DataListResponse bean = (DataListResponse) message;
                    // A null response clears the list. Otherwise the response's next_page_url
                    // replaces the stored one, so a page that carries no next URL stops further
                    // load-more requests.
                    if (bean != null) {
                        // 根据翻页情况对数据适配器进行更新
                        nextPageUrl = bean.next_page_url;
                        bean.setAdapter(adapter);
                    } else {
                        adapter.setNewData(null);
                    }
                }
            default:
                break;
        }
    }

    private String getNextPageUrl() {
        return nextPageUrl;
    }

    private SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    private void requestPage(String url) {
        loadData(url);
    }

    private void loadData(String url) {
        // Created on first use and reused for every later page request.
        if (dataRequester == null) {
            dataRequester = new LabourApi(this);
        }
        dataRequester.loadBlacklist(LabourActions.loadBlacklist, url);
    }

}
