/*
 * Shows the user's sent-resume records as a paged list with pull-to-refresh and load-more.
 * initView builds the widgets and listeners, then initData creates the JobLogic presenter and
 * requests page 1; initData uses refreshLayout, so initView must already have run. Requests go out
 * through loadData, and results come back asynchronously through EventCenter to onReceiverNotify.
 * The loadingMore and currentPage fields tie a response back to the request that caused it.
 * Refresh and load-more switch each other off while a request is running, and onReceiverNotify
 * switches them back on.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.SendVitaeAdapter;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.cn.job.entity.SendVitaeEntity;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

/**
 * 用途：投送记录
 */
public class ATMySendViate extends BaseActivity {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ActionBar actionBar;
    public JobLogic presenter;
    public SendVitaeAdapter adapter;
    /**
     * Set by loadData for every request and read in onReceiverNotify, so that a failure is
     * reported to load-more or to refresh, whichever started it.
     */
    public boolean loadingMore;
    /**
     * Last page number reported by the server, not the last one requested; load-more asks for
     * currentPage + 1.
     */
    public int currentPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_swipe_actionbar;
    }

    @Override
    public void initArgs(Bundle extras) {
    }

    @Override
    public void addListener() {
        // Registering under getAction() is what routes presenter results into onReceiverNotify;
        // removeListener must unregister with the same action.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    //初始化界面
    @Override
    public void initData() {
        presenter = new JobLogic(this);
        // The spinner is turned on by hand because this first load does not come from a pull
        // gesture.
        refreshLayout.setRefreshing(true);
        loadData(1);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle("投递记录");
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.listView);
        ViewUtils.initRecyclerViewCardView(this, recyclerView);
        ViewUtils.initRefresh(refreshLayout);
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.common_bg));
        adapter = new SendVitaeAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // The empty view stays off until the first successful response turns it on, so the
        // placeholder does not flash while page 1 is still loading.
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(() -> {
            loadData(1);
            // Load-more is disabled during a refresh so two requests cannot overlap; the error
            // path of onReceiverNotify enables it again.
            adapter.setEnableLoadMore(false);
        });
        adapter.setOnLoadMoreListener(() -> {
            loadData(currentPage + 1);
            // Refresh is disabled while a later page loads; both the success and the error branch
            // of onReceiverNotify enable it again.
            refreshLayout.setEnabled(false);
        }, recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            SendVitaeEntity item = (SendVitaeEntity) adapter.getItem(position);
            // A record whose job is null cannot open a detail page, so a warning is shown instead.
            if (item.job == null) {
                SnackbarUtil.showWarning(recyclerView, "该职位已下架").show();
                return;
            }
            // Only id, cid and title are copied into a new JobEntity for the detail screen.
            JobEntity job = new JobEntity();
            job.id = item.job.id;
            job.cid = item.job.cid;
            job.title = item.job.title;
            ATJobDetail.start(ATMySendViate.this, job);
        });
    }

    //加载数据
    private void loadData(int page) {
        // Page 1 marks a refresh and anything higher marks load-more; for example loadData(3) sets
        // loadingMore to true.
        loadingMore = page > 1;
        presenter.loadMySentResumes(makeAction(JobActions.ACTION_MY_SENT_RESUME_LIST), page + "");
    }

    //被观察者消息
    @Override
    public void onReceiverNotify(int action, Object obj, int err) {
        // Codes 3 and 4 are handled as failures, and obj is shown as the message text.
        if (err == 3 || err == 4) {
            if (loadingMore) {
                adapter.loadMoreFail();
            } else {
                adapter.setEnableLoadMore(true);
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            SnackbarUtil.showError(recyclerView, String.valueOf(obj)).show();
            return;
        }
        // Any other nonzero code returns without changing the list or the spinners.
        if (err != 0) {
            return;
        }
        if (action == JobActions.ACTION_MY_SENT_RESUME_LIST) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            adapter.isUseEmpty(true);
            DataListResponse dataListResponse = (DataListResponse) obj;
            if (dataListResponse != null) {
                // The page number comes from the response: if current_page is 2, the next
                // load-more requests page 3.
                currentPage = dataListResponse.current_page;
                dataListResponse.setAdapter(adapter);
            } else {
                // A null response clears the list, and because the empty view is now enabled, the
                // placeholder is shown.
                adapter.setNewData(null);
            }
        }
    }
}
