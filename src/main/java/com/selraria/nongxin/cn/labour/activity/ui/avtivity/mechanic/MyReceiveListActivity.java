/*
 * Lists the invitations the user has received in a paged, pull-to-refresh list. Tapping a row
 * opens MyReceiveDetailsActivity with that row's status and id. Every load goes through a
 * LabourApi created on first use, under the loadInvitesToMe action code. The result returns
 * through EventCenter to onReceiverNotify, which keeps next_page_url for load-more and passes the
 * adapter to the response. The list is requested in initData and again in every onResume.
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
import com.selraria.nongxin.cn.labour.activity.adapter.MyReciveOddAdapter;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 劳务收到的零活
 */

public class MyReceiveListActivity extends BaseActivity {
    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Null or empty means there is no further page, so load-more sends nothing.
     */
    public String nextPageUrl;

    public LabourApi presenter;
    public MyReciveOddAdapter adapter;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void initView() {
        actionBar=findViewById(R.id.actionBar);
        actionBar.setTitle("收到的邀请");
        actionBar.showBack(this);

        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows are supplied when a response is handed the
        // adapter.
        adapter = new MyReciveOddAdapter(R.layout.labour_receive_odd_list, null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (nextPageUrl != null && !nextPageUrl.isEmpty())
                    reloadList(nextPageUrl);

                // Pull-to-refresh is turned off while paging and turned back on by
                // onReceiverNotify on success or on state 3 or 4.
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passing the row's status lets the detail screen disable its buttons when the
                // status is 1 or 2.
                MyReceiveDetailsActivity.launch(MyReceiveListActivity.this,MyReceiveListActivity.this.adapter.getItem(position).getStatus(),MyReceiveListActivity.this.adapter.getItem(position).getId());

            }
        });
        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing passes an empty page, so the stored next page URL is replaced by the
                // one in the new response.
                reloadList("");
            }
        });
    }

    @Override
    public void initData() {
        loadReceivedList("");
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadInvitesToMe, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadInvitesToMe, this);
    }



    @Override
    public void onReceiverNotify(int action, Object object, int state) {
        // State 0 is success: the spinner stops and refresh is turned back on before the action is
        // checked.
        if (state == 0) {
            adapter.isUseEmpty(true);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);

            if (action == LabourActions.loadInvitesToMe) {

                DataListResponse response = (DataListResponse) object;
                if (response != null) {
                    // Stores the next page URL before the adapter is passed to the response.
                    nextPageUrl = response.next_page_url;
                    response.setAdapter(adapter);
                } else {
                    // A null response clears the rows, which shows the empty layout.
                    adapter.setNewData(null);
                }
            }

        } else if (state == 3 || state == 4) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            adapter.isUseEmpty(true);
            SnackbarUtil.showError(recyclerView, String.valueOf(object))
                    .show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that returning from the detail screen after an audit shows the
        // updated invitations.
        loadReceivedList("");
    }

    private void reloadList(String nextPage) {
        // Only forwards to loadReceivedList with the same page argument.
        loadReceivedList(nextPage);
    }

    private void loadReceivedList(String page) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        // The result arrives under loadInvitesToMe, the only action this screen registers.
        presenter.loadInvitesToMe(LabourActions.loadInvitesToMe, page);
    }

}
