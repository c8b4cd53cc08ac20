/*
 * Shows a paged, pull-to-refresh list of odd-job items and opens a detail screen when one is
 * tapped. Each request goes through one lazily created LabourApi using the loadTemporaries action.
 * initData and swipe refresh request with an empty url, while scrolling to the end asks for the
 * nextPageUrl saved from the last response. Results arrive in onReceiverNotify, which is
 * registered for that action in addListener and unregistered in removeListener. The load-more and
 * result paths share nextPageUrl and the refresh layout's enabled state.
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
import com.selraria.nongxin.cn.labour.activity.adapter.MapOddListAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.MapOddListBean;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 零工找工界面
 */
public class OddListActivity extends BaseActivity {

    public ActionBar actionBar;
    public RecyclerView listView;
    public SwipeRefreshLayout refreshLayout;
    public LabourApi requester;
    /**
     * Set from next_page_url on each non-null response; load-more only sends a request when it is
     * non-null and non-empty.
     */
    public String nextPageUrl;
    public MapOddListAdapter adapter;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadTemporaries,this);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle("");
        actionBar.setPadding(0, 2, 10, 2);
        actionBar.setRightBtn("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ATSearchOdd.start(OddListActivity.this);
            }
        });
        listView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; rows are filled later by response.setAdapter in onReceiverNotify.
        adapter = new MapOddListAdapter(R.layout.labour_cooperation_details,null);
        adapter.bindToRecyclerView(listView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Refresh is disabled below even when no request is sent; it is re-enabled only
                // when onReceiverNotify handles errCode 0, 3 or 4.
                if (nextPageUrl != null && !nextPageUrl.isEmpty()){
                    loadPage(nextPageUrl);
                }
                //页面刷新效果禁用
                refreshLayout.setEnabled(false);
            }
        },listView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the activity's adapter field rather than the callback parameter, and
                // the item id is passed on as a string.
                MapOddListBean item = OddListActivity.this.adapter.getData().get(position);
                int openId = item.getId();
                OddJobDetailsActivity.start(OddListActivity.this, openId+"");
            }
        });
        adapter.setEmptyView(R.layout.labour_empty_list,listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh uses an empty url instead of nextPageUrl.
                loadPage("");
            }
        });

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        requestData("");

    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadTemporaries,this);
    }

    @Override
    public void onReceiverNotify(int what, Object data, int errCode) {
        switch (errCode){
            case 0:

                // The empty view, spinner and refresh state are reset for every action delivered
                // with errCode 0, before the response is looked at.
                adapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                if (what == LabourActions.loadTemporaries){
                        // Unchecked cast: the payload for this action is taken to be a
                        // DataListResponse, and a null one clears the list.
                        DataListResponse<MapOddListBean> response = (DataListResponse<MapOddListBean>)data;
                        if (response != null){
                            nextPageUrl = response.next_page_url;
                            response.setAdapter(adapter);
                        }else {
                            adapter.setNewData(null);
                        }
                }
                break;
            // Errors restore the same refresh state as success and show data's string form in a
            // snackbar, leaving the list unchanged.
            case 3:
            case 4:
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                SnackbarUtil.showError(listView, String.valueOf(data)).show();
                break;
        }
    }

    void loadPage(String url){
        requestData(url);
    }

    private void requestData(String url){
        // Created on the first request and reused afterwards.
        if (requester == null){
            requester = new LabourApi(this);
        }
        requester.loadTemporaries(LabourActions.loadTemporaries, url);
    }
}
