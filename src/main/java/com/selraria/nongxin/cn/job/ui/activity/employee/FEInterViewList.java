/*
 * Lists interview records as a paged, pull-to-refresh list, showing either interviews already held
 * or pending ones, as chosen by the "type" argument. initView reads that type, initData creates
 * the JobLogic and loads page 1, and refresh or load-more then call loadData for page 1 or
 * currentPage + 1. Results for ACTION_INTERVIEW_RECORD_LIST come back through onReceiverNotify
 * while the fragment is registered with EventCenter between addListener and removeListener.
 * Tapping a record opens ATInterViewDetail, unless its resume is missing.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.InterViewAdapterEp;
import com.selraria.nongxin.cn.job.entity.InterViewEntity;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

public class FEInterViewList extends BaseFragment {

    /**
     * Values for the "type" argument; loadData compares listType against TYPE_INTERVIEWED.
     */
    public static int TYPE_INTERVIEWED = 1;
    public static int TYPE_PENDING = 2;

    public JobLogic presenter;
    public  int listType;
    //是否在加载更多中
    public boolean isLoadMore;
    //当前页码
    public int currentPage = 1;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public InterViewAdapterEp adapter;

    /**
     * Builds the same "type" bundle that newInstance builds, for callers that create the fragment
     * themselves.
     */
    public static Bundle createArguments( @IntRange(from = 1, to = 2)int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        return bundle;
    }

    private void loadData(int page) {
        isLoadMore = page>1;
        // Any value other than TYPE_INTERVIEWED, including 0 from missing arguments, loads the pending
        // list.
        if (listType == TYPE_INTERVIEWED){
            // Both lists report under the same action, so onReceiverNotify treats their results
            // alike.
            presenter.loadMyInterviewedList(makeAction(JobActions.ACTION_INTERVIEW_RECORD_LIST), String.valueOf(page));
        }else {
            presenter.loadMyInterviewList(makeAction(JobActions.ACTION_INTERVIEW_RECORD_LIST), String.valueOf(page));
        }
    }

    /**
     * 获取实例
     */
    public static FEInterViewList newInstance(@IntRange(from = 1, to = 2)int type) {
       FEInterViewList fragment = new FEInterViewList();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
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
        // loadData uses presenter without a null check, so it must exist before any load is
        // started.
        presenter = new JobLogic(baseActivity);
        // Shows the spinner for the first load, since loadData does not turn it on.
        refreshLayout.setRefreshing(true);
        loadData(1);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Without arguments listType stays 0 and is handled like TYPE_PENDING.
        if (getArguments() != null) {
            listType = getArguments().getInt("type");
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.listView);
        ViewUtils.initRefresh(refreshLayout);
        ViewUtils.initRecyclerViewCardView(baseActivity, recyclerView);
        recyclerView.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.common_bg));
        // The adapter is given the list type read just above, so the arguments must be read before
        // this line.
        adapter = new InterViewAdapterEp(listType);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        refreshLayout.setOnRefreshListener(() -> {
            loadData(1);
            // Turns load-more off while the page-1 refresh runs.
            adapter.setEnableLoadMore(false);
        });
        adapter.setOnLoadMoreListener(() -> {
            loadData(currentPage + 1);
            // Blocks pull-to-refresh during a load-more; onReceiverNotify enables it again.
            refreshLayout.setEnabled(false);
        }, recyclerView);
        adapter.setOnItemClickListener((adapter1, v, position) -> {
            InterViewEntity interViewEntity = adapter.getItem(position);
            // A record with no resume shows a toast instead of opening the detail screen.
            if (interViewEntity.resume == null){
                SnackbarUtil.showToast(recyclerView,"该简历已下架");
            }else {
                ATInterViewDetail.start(baseActivity, interViewEntity);
            }
        });
    }



    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        if (status == 0) {
            // data loaded
            if (action == JobActions.ACTION_INTERVIEW_RECORD_LIST) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                DataListResponse listResponse = (DataListResponse) data;
                if (listResponse != null) {
                    // The next load-more requests current_page + 1, e.g. page 3 after page 2.
                    currentPage = listResponse.current_page;
                    listResponse.setAdapter(adapter);
                } else {
                    // A null response clears the list, so the empty view set in initView can
                    // appear.
                    adapter.setNewData(null);
                }
            }
        } else if (status == 3 || status == 4) {
            // request failed
            if (isLoadMore) {
                adapter.loadMoreFail();
            } else {
                adapter.setEnableLoadMore(true);
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            // The error text is the data value as a string.
            SnackbarUtil.showError(recyclerView, String.valueOf(data)).show();
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }
}
