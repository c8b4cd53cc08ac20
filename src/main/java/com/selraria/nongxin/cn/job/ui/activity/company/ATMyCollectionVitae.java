/*
 * Shows a paged list of collected resumes with pull-to-refresh and load-more, both of which go
 * through requestPage. The replies come back through EventCenter to onReceiverNotify under the
 * action made from ACTION_JOB_REFRESH. initData uses swipeRefreshLayout, so it depends on initView
 * having assigned it, and it starts the first page request. currentPage is taken from each
 * successful reply rather than counted locally. loadingMore records whether the outstanding
 * request is a later page, so that a failure is reported to the right control.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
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
import com.selraria.nongxin.cn.job.adapter.VitaeAdapter;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

/**
 * 简历收藏列表
 */

public class ATMyCollectionVitae extends BaseActivity{
    /**
     * Page number last reported by the server, and the base for load-more: after a reply with
     * current_page 2, the next load-more asks for page 3.
     */
    public int currentPage = 1;
    /**
     * True while the pending request is for a page above 1; it is set before each request and read
     * only when a request fails.
     */
    public boolean loadingMore;
    public ActionBar actionBar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public JobLogic requester;
    public VitaeAdapter adapter;
    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_swipe_actionbar;
    }

    @Override
    public void initArgs(Bundle extras) {}

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void initData() {
        requester = new JobLogic(this);
        // The spinner shown here is cleared in onReceiverNotify on both success and failure.
        swipeRefreshLayout.setRefreshing(true);
        requestPage(1);
    }

    private void requestPage(int page){
        // loadingMore is set before sending, so a failure for this request reaches either
        // loadMoreFail or the re-enabling of load-more; the page goes out as a decimal string, for
        // example 3 becomes "3".
        loadingMore = page > 1;
        requester.loadCollectedResumes(makeAction(JobActions.ACTION_JOB_REFRESH),  ""+ page);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle("收藏的简历");
        swipeRefreshLayout =  findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.listView);

        ViewUtils.initRefresh(swipeRefreshLayout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.common_bg));
        final int padding = getResources().getDimensionPixelSize(R.dimen.dip_5);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        recyclerView.addItemDecoration(
                SpaceItemDecorationUtils.getHeightSpace(this, getResources().getDimensionPixelSize(R.dimen.dip_2)));
        adapter = new VitaeAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // The empty view stays hidden until the first reply turns it on, so the list does not show
        // as empty during the initial load.
        adapter.isUseEmpty(false);
        // Refresh turns load-more off and load-more turns swiping off, so the two never run
        // together; swiping is turned back on in onReceiverNotify.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            requestPage(1);
            adapter.setEnableLoadMore(false);
        });
        adapter.setOnLoadMoreListener( ()->{
            requestPage(currentPage + 1);
            swipeRefreshLayout.setEnabled(false);
        }, recyclerView );
        // The lambda's adapter parameter shadows the field, so the item is fetched through
        // this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> ATVitaeDetail.startForResult(ATMyCollectionVitae.this ,this.adapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from the detail screen reloads the list from page 1 with the spinner shown.
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == Activity.RESULT_OK){
            swipeRefreshLayout.setRefreshing(true);
            requestPage(1);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // 0: success, 3 / 4: request failed
        if (status == 0) {
            if (action == JobActions.ACTION_JOB_REFRESH) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);

                DataListResponse dataList = (DataListResponse) data;
                if (dataList != null) {
                    // current_page becomes the base for the next load-more, and
                    // dataList.setAdapter hands the rows to the adapter.
                    currentPage = dataList.current_page;
                    dataList.setAdapter(adapter);
                }else{
                    // A null reply clears the list; with the empty view now enabled, the empty
                    // layout is shown.
                    adapter.setNewData(null);
                }
            }
        }else if(status == 3 || status == 4){
            if (action == JobActions.ACTION_JOB_REFRESH){
                // A failed later page marks load-more as failed, while a failed page 1 turns
                // load-more back on after the refresh listener had turned it off.
                if (loadingMore) {
                    adapter.loadMoreFail();
                } else {
                    adapter.setEnableLoadMore(true);
                }
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
            }

            // The error is shown for any failed action, not only the list action, using data as
            // the message text.
            SnackbarUtil.showError(swipeRefreshLayout, String.valueOf(data)).show();
        }
    }
}
