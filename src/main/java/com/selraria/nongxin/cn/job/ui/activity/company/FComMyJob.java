/*
 * Shows the company's own job posts of one kind, recruiting or ended, in a paged list with
 * pull-to-refresh and load-more. initData reads the kind from the arguments and asks for page 1.
 * requestPage notes whether the call is a load-more and sends it through JobLogic under an action
 * made by makeAction. Results are handled in onReceiverNotify, which uses loadingMore to choose
 * between failing the load-more footer and stopping the refresh spinner, and which stores the
 * server's current page so the next load-more asks for the page after it. A RESULT_OK return from
 * the job detail screen reloads page 1.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.MyJobAdapter;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

public class FComMyJob extends BaseFragment {
    /**
     * Only TYPE_RECRUITING is tested. Any other value, including 0 when no arguments were set, takes
     * the ended-job branch in requestPage.
     */
    public static int TYPE_RECRUITING = 1, TYPE_ENDED = 2;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public MyJobAdapter adapter;
    /**
     * currentPage is the page number last reported by the server (response.current_page), not the
     * last one asked for; jobType is read from the "data" argument in initData.
     */
    public int currentPage = 1, jobType;
    /**
     * Every requestPage call overwrites this, so when a result arrives it describes only the
     * latest request.
     */
    public boolean loadingMore;
    public JobLogic request;

    public static FComMyJob newInstance(int jobType) {
        FComMyJob fragment = new FComMyJob();
        Bundle args = new Bundle();
        // Stored under "data", the same key initData reads back.
        args.putInt("data", jobType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initData() {
        if (getArguments() != null)
            jobType = getArguments().getInt("data");

        requestPage(1);
    }

    private void requestPage(int page) {
        // Page 1 gives false (a refresh or first load), and page 3 gives true (a load-more).
        loadingMore = page > 1;
        // Created on first use and reused for later pages.
        if (request == null) {
            request = new JobLogic(baseActivity);
        }
        // Recruiting jobs use ACTION_MY_JOB_LIST with "1". Everything else uses
        // ACTION_MY_ENDED_JOB_LIST with "4".
        if (jobType == TYPE_RECRUITING)
            request.loadMyJobs(makeAction(JobActions.ACTION_MY_JOB_LIST), "" + page, JobEntity.STATUS_ING);
        else
            request.loadMyJobs(makeAction(JobActions.ACTION_MY_ENDED_JOB_LIST), "" + page, JobEntity.STATUS_END);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        recyclerView = view.findViewById(R.id.listView);

        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        // 设置四周padding
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_5);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setClipToPadding(false);
        // Adds a vertical gap between rows on top of the padding set above.
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, getResources().getDimensionPixelSize(R.dimen.dip_5)));
        adapter = new MyJobAdapter();
        adapter.bindToRecyclerView(recyclerView);//加到recyclerView
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(1);
                adapter.setEnableLoadMore(false);//刷新的时候禁止加载更多
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // If the server last reported current_page 2, this asks for page 3.
                requestPage(currentPage + 1);
                refreshLayout.setEnabled(false);//加载更多的时候禁止下拉刷新
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ATMyJobDetail.startFromActivity(baseActivity, FComMyJob.this.adapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT);
            }
        });
    }

    @Override
    public void onReceiverNotify(int action, Object data, int code) {
        // Codes 3 and 4 are handled as failures and 0 as success; any other code is ignored.
        switch (code) {
            case 3:
            case 4:
                if (action == JobActions.ACTION_MY_JOB_LIST || action == JobActions.ACTION_MY_ENDED_JOB_LIST) {
                    if (loadingMore) {
                        adapter.loadMoreFail();
                    } else {
                        refreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }
                }
                // These run for every failed action, so a failed load-more also gets back
                // pull-to-refresh, which onLoadMoreRequested turned off.
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                SnackbarUtil.showError(recyclerView, String.valueOf(data)).show();
                break;
            case 0:
                if (action == JobActions.ACTION_MY_JOB_LIST || action == JobActions.ACTION_MY_ENDED_JOB_LIST) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    // Lets the empty view show if the delivered page has no rows.
                    adapter.isUseEmpty(true);
                    DataListResponse response = (DataListResponse) data;
                    if (response != null) {//有数据
                        // Kept so the next load-more requests current_page + 1; a null response
                        // leaves the list and the page number unchanged.
                        currentPage = response.current_page;
                        response.setAdapter(adapter);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCallBack(Object data) {
        if (refreshLayout == null)
            return;

        refreshLayout.setRefreshing(true);
        // Reloads from page 1 with the spinner showing; the data argument is not read.
        requestPage(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == BaseActions.Request.REQUEST_COMMON_EDIT) {
            // Only a successful edit started with REQUEST_COMMON_EDIT from the item click triggers
            // a reload.
            onActivityCallBack(0);
        }
    }

    @Override
    public void addListener() {
        // Registers this fragment with EventCenter under getAction(); removeListener must
        // unregister it with the same key.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }
}
