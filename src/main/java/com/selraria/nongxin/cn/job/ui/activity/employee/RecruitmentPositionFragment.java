/*
 * Lists the jobs of one company, with pull-to-refresh and paged load-more; newInstance passes the
 * company id in the arguments under "id". initView builds the list and its listeners. initData
 * reads the id, creates the JobLogic and asks for page 1 after a short delay. Results come back
 * through onReceiverNotify, which addListener registers with EventCenter. getJob writes the paging
 * state in currentPage and loadingMore, and the response handler reads it; tapping a job opens
 * ATJobDetail.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.JobAdapter;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

public class RecruitmentPositionFragment extends BaseFragment {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public JobAdapter adapter;

    /**
     * True when the last getJob asked for a page above 1, so an error marks the footer as failed
     * instead of resetting the refresh state.
     */
    public boolean loadingMore;

    public int currentPage = 1;

    public String companyId;

    public JobLogic request;

    /**
     * Needs request, which initData creates; it sends the company id and page and tags the call
     * with ACTION_JOB_QUERY.
     */
    private void getJob(int page) {
        loadingMore = page > 1;
        request.loadCompanyJobs(makeAction(JobActions.ACTION_JOB_QUERY), companyId, page);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments companyId stays null and is still sent with the query.
            companyId = bundle.getString("id");
        }
        request = new JobLogic(baseActivity);

        swipeRefreshLayout.setRefreshing(true);
        // The spinner is shown by hand because setRefreshing does not fire the refresh listener,
        // and the first load waits 500 ms before calling getJob(1).
        swipeRefreshLayout.postDelayed(() -> getJob(1), 500);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        swipeRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.listView);
        ViewUtils.initRefresh(swipeRefreshLayout);
        recyclerView.setHasFixedSize(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_5);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(baseActivity));
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, getResources().getDimensionPixelSize(R.dimen.dip_3)));
        recyclerView.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.common_bg));

        adapter = new JobAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // The empty view stays off until the first successful response turns it on, so the list
        // does not show as empty while the first page is loading.
        adapter.isUseEmpty(false);

        // Refresh disables load-more and load-more disables the swipe; the response handler
        // re-enables the swipe when a query result or error arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getJob(1);
            adapter.setEnableLoadMore(false);
        });
        adapter.setOnLoadMoreListener(() -> {
            // The next page follows the server's current_page, e.g. current_page 1 leads to a
            // request for page 2.
            getJob(currentPage + 1);
            swipeRefreshLayout.setEnabled(false);
        }, recyclerView);
        adapter.setOnItemClickListener((adapter1, view, position) -> ATJobDetail.start(baseActivity, adapter.getItem(position)));
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Only ACTION_JOB_QUERY errors reset the list UI, but every error shows a toast.
        switch (status) {
            // error results
            case 3:
            case 4:
                if (action == JobActions.ACTION_JOB_QUERY) {
                    if (loadingMore) {
                        adapter.loadMoreFail();
                    } else {
                        adapter.setEnableLoadMore(true);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                }
                AndroidUtil.showToast(baseActivity, data + "");
                break;
            // success
            case 0:
                if (action == JobActions.ACTION_JOB_QUERY) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    adapter.isUseEmpty(true);
                    DataListResponse response = ((DataListResponse) data);
                    if (response != null) {
                        // current_page is stored so the next load-more asks for the page after it;
                        // a null response clears the list and, with isUseEmpty now true, shows the
                        // empty view.
                        currentPage = response.current_page;
                        response.setAdapter(adapter);
                    } else {
                        adapter.setNewData(null);
                    }
                }
                break;
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * Stores companyId under "id", the key initData reads back.
     */
    public static BaseFragment newInstance(String companyId) {
        RecruitmentPositionFragment fragment = new RecruitmentPositionFragment();
        Bundle b = new Bundle();
        b.putString("id", companyId);
        fragment.setArguments(b);
        return fragment;
    }
}
