/*
 * Pages through a company's interview records in a pull-to-refresh list, choosing one of two
 * presenter queries by the type argument. initView reads the type and wires the swipe, load-more
 * and item-click handlers, and initData creates the JobLogic presenter and requests page 1. Both
 * queries are tagged with ACTION_INTERVIEW_RECORD_LIST through makeAction. addListener registers
 * this fragment with EventCenter under getAction(), and onReceiverNotify handles the status
 * callbacks. Refresh and load-more switch each other off while a request runs, and
 * onReceiverNotify turns the swipe back on once a result or failure arrives.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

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
import com.selraria.nongxin.cn.job.adapter.InterViewAdapterCom;
import com.selraria.nongxin.cn.job.entity.InterViewEntity;
import com.selraria.nongxin.cn.job.entity.VitaeBean;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

public class FCInterViewList extends BaseFragment {

    /**
     * Values stored under the "type" key by newInstance or createArguments; loadData sends any
     * type other than TYPE_INTERVIEWED to the received-interview query.
     */
    public static int TYPE_INTERVIEWED = 1;
    public static int TYPE_PENDING = 2;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public JobLogic presenter;
    public InterViewAdapterCom adapter;
    public int currentPage = 1;            // 默认从第1页开始加载

    /**
     * True while the request in flight is a later page; on failure onReceiverNotify reads it to
     * choose between marking load-more failed and re-enabling load-more.
     */
    public boolean loading;
    public int type;

    public static FCInterViewList newInstance(@IntRange(from = 1, to = 2) int type) {
        FCInterViewList f = new FCInterViewList();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds the same "type" bundle as newInstance without creating a fragment, so the caller can
     * attach it to an instance it builds.
     */
    public static Bundle createArguments(@IntRange(from = 1, to = 2) int type) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        return args;
    }


    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Without arguments type stays 0, which matches neither constant, so loadData takes the
        // received-interview branch.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.listView);
        ViewUtils.initRefresh(refreshLayout);
        ViewUtils.initRecyclerViewCardView(baseActivity, recyclerView);
        recyclerView.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.common_bg));
        adapter = new InterViewAdapterCom(type);
        adapter.bindToRecyclerView(recyclerView);
        // The empty view is attached here, and onReceiverNotify calls isUseEmpty(true) when a
        // result arrives.
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);



        refreshLayout.setOnRefreshListener(() -> {
            loadData(1);               // 在onRefresh回调中，始终只拉第一页
            // Load-more is off during a refresh so a next-page request cannot overlap the page-1
            // reload; the failure path turns it back on.
            adapter.setEnableLoadMore(false);
        });
        adapter.setOnLoadMoreListener(() -> {
            // currentPage comes from the server's current_page, so after page 3 arrives this
            // requests page 4.
            loadData(currentPage + 1); // 在LoadMoreRequested回调中，始终加载的是下一页，所以页码在上次的基础上+1
            // Stops a pull from restarting at page 1 mid-load; both status branches in
            // onReceiverNotify turn the swipe back on.
            refreshLayout.setEnabled(false);
        },recyclerView);


        adapter.setOnItemClickListener((adapter, v, position) -> {
            // Rows are cast to InterViewEntity without a check, so the adapter must hold only that
            // type.
            InterViewEntity entity = (InterViewEntity) adapter.getItem(position);
            // With no nested resume there is nothing to open, so a toast is shown instead of the
            // detail screen.
            if (entity.resume == null) {
                SnackbarUtil.showToast(recyclerView, "该简历已下架");
            } else {
                // ATVitaeDetail takes a VitaeBean, so id, title, name and uid from the nested
                // resume are copied into a new one.
                VitaeBean vitaeBean = new VitaeBean();
                vitaeBean.setId(entity.resume.id);
                vitaeBean.setTitle(entity.resume.title);
                vitaeBean.setName(entity.resume.name);
                vitaeBean.setUid(entity.resume.uid);
                ATVitaeDetail.start(baseActivity, vitaeBean);
            }
        });
    }

    @Override
    public void initData() {
        presenter = new JobLogic(baseActivity);
        // The spinner is shown by hand for the first load, since no swipe started it;
        // onReceiverNotify clears it.
        refreshLayout.setRefreshing(true);
        loadData(1);
    }

    private void loadData(int page) {
        // Page 1 counts as a refresh and any higher page as load-more, so page 2 sets loading to
        // true.
        loading = page > 1;
        if (type == TYPE_INTERVIEWED) {
            // Both queries use the same action, and the page number goes to the presenter as a
            // string.
            presenter.loadInterviewedList(makeAction(JobActions.ACTION_INTERVIEW_RECORD_LIST), String.valueOf(page));
        } else {
            presenter.loadReceivedInterviewList(makeAction(JobActions.ACTION_INTERVIEW_RECORD_LIST),String.valueOf(page));
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // The switch reads the notification status, not the list kind. 0 carries the list result;
        // 3 and 4 share the failure path.
        switch (status) {
            case 0:
                if (action == JobActions.ACTION_INTERVIEW_RECORD_LIST) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    adapter.isUseEmpty(true);
                    DataListResponse dataListResponse = (DataListResponse) data;
                    if (dataListResponse != null) {
                        // Keeping the server's page number instead of counting locally makes the
                        // next load-more ask for current_page + 1.
                        currentPage = dataListResponse.current_page;
                        dataListResponse.setAdapter(adapter);
                    } else {
                        // A null payload clears the list, and since empty views were just enabled
                        // the empty layout shows.
                        adapter.setNewData(null);
                    }
                }
                break;
            case 3:
            case 4:
                // A failed later page gets the adapter's load-more failure state; a failed page 1
                // switches load-more back on, because the refresh listener turned it off.
                if (loading) {
                    adapter.loadMoreFail();
                } else {
                    adapter.setEnableLoadMore(true);
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                // On failure data carries the message, and String.valueOf still prints text if it
                // is null.
                SnackbarUtil.showError(recyclerView, String.valueOf(data)).show();
                break;
        }
    }

    @Override
    public void addListener() {
        // Paired with removeListener under the same getAction() key.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }
}
