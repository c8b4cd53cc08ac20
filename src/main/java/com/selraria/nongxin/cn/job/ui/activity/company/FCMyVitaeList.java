/*
 * Lists the résumés a company bought or received, page by page, in a pull-to-refresh list.
 * initView picks the type and a matching adapter, VitaeAdapter or ReceivedVitaeAdapter, then wires
 * refresh, load-more and item clicks; initData creates the JobLogic presenter and fetches page 1.
 * Each kind is requested under its own action, and onReceiverNotify accepts results for either.
 * Refresh and load-more switch each other off while a request runs. The type is also written to
 * the saved state and read back when the view state is restored.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.ReceivedVitaeAdapter;
import com.selraria.nongxin.cn.job.adapter.VitaeAdapter;
import com.selraria.nongxin.cn.job.entity.SendVitaeEntity;
import com.selraria.nongxin.cn.job.entity.VitaeBean;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

/**
 * Shows bought or received résumés. The type comes from the "id" argument, and the default is
 * TYPE_BOUGHT.
 */
public class FCMyVitaeList extends BaseFragment {
    /**
     * newInstance stores these under the "id" argument key; any value other than TYPE_BOUGHT
     * selects the received list and its adapter.
     */
    public static final int TYPE_BOUGHT = 0;
    public static final int TYPE_RECEIVED = 1;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public JobLogic presenter;
    /**
     * Declared as the raw BaseQuickAdapter because its class depends on type and is only chosen in
     * initView.
     */
    public BaseQuickAdapter adapter;
    public int currentPage = 1;            // 默认从第1页开始加载

    /**
     * True while a later page is loading; the failure path uses it to choose between loadMoreFail
     * and re-enabling load-more.
     */
    public boolean loading;
    public int type;

    public static FCMyVitaeList newInstance(@IntRange(from = TYPE_BOUGHT, to = TYPE_RECEIVED) int type) {
        FCMyVitaeList f = new FCMyVitaeList();
        Bundle args = new Bundle();
        args.putInt("id", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments type keeps its field default of 0, which equals TYPE_BOUGHT, so
            // both paths give the bought list.
            type = getArguments().getInt("id", TYPE_BOUGHT);
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.listView);
        ViewUtils.initRefresh(refreshLayout);
        ViewUtils.initRecyclerViewCardView(baseActivity, recyclerView);
        // The adapter class decides which item type the click handler receives: VitaeBean for
        // bought, SendVitaeEntity otherwise.
        if (type == TYPE_BOUGHT) {
            adapter = new VitaeAdapter();
        } else {
            adapter = new ReceivedVitaeAdapter();
        }
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // The empty view stays hidden until the first result, when onReceiverNotify turns it on,
        // so the empty layout does not show before page 1 arrives.
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(() -> {
            loadData(1);               // 在onRefresh回调中，始终只拉第一页
            // Stops load-more while page 1 reloads; the failure path switches it back on.
            adapter.setEnableLoadMore(false);
        });
        adapter.setOnLoadMoreListener(() -> {
            // If the server last reported current_page 2, this requests page 3.
            loadData(currentPage + 1); // 在LoadMoreRequested回调中，始终加载的是下一页，所以页码在上次的基础上+1
            // Stops a pull from restarting at page 1 during a load-more; both status branches turn
            // the swipe back on.
            refreshLayout.setEnabled(false);
        }, recyclerView);


        adapter.setOnItemClickListener((adapter, itemView, position) -> {
            Object entity = adapter.getItem(position);
            // Bought rows already are VitaeBean objects and open directly; any other row is cast
            // to SendVitaeEntity without a check.
            if (entity instanceof VitaeBean) {
                VitaeBean vitaeBean = (VitaeBean) entity;
                ATVitaeDetail.start(baseActivity, vitaeBean);
            } else {
                //收到的简历
                SendVitaeEntity sendVitaeEntity = (SendVitaeEntity) entity;
                // A received entry with no nested resume cannot be opened, so a warning is shown
                // instead.
                if (sendVitaeEntity.resume == null) {
                    SnackbarUtil.showWarning(recyclerView, "改简历已下架").show();
                } else {
                    // Only id, name and title of the nested resume are copied into the bean passed
                    // on.
                    VitaeBean vitaeBean = new VitaeBean();
                    vitaeBean.setId(sendVitaeEntity.resume.id);
                    vitaeBean.setName(sendVitaeEntity.resume.name);
                    vitaeBean.setTitle(sendVitaeEntity.resume.title);
                    // The row's avatar view is handed to startWithTransition together with the
                    // bean.
                    View avatar = itemView.findViewById(R.id.iv_avatar);
                    ATVitaeDetail.startWithTransition(baseActivity, avatar, vitaeBean);
                }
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
        if (type == TYPE_BOUGHT) {
            // The two lists use different actions, and the page goes to the presenter as a string
            // built by page + "".
            presenter.loadBoughtResumes(makeAction(JobActions.ACTION_BOUGHT_RESUME_LIST), page + "");
        } else {
            presenter.loadReceivedVitaeList(makeAction(JobActions.ACTION_RECEIVED_RESUME_LIST), page + "");
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // 0 carries the list result; 3 and 4 share the failure path.
        switch (status) {
            case 0:
                // Either list action is accepted, since one fragment only ever requests its own
                // kind.
                if (action == JobActions.ACTION_BOUGHT_RESUME_LIST || action == JobActions.ACTION_RECEIVED_RESUME_LIST) {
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
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The type is saved under "action", a different key from the "id" argument that initView
        // reads.
        outState.putInt("action", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the value saved under "action", falling back to TYPE_BOUGHT when the key
            // is absent.
            type = savedInstanceState.getInt("action", TYPE_BOUGHT);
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
