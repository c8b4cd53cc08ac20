/*
 * Lists resumes from a paged search whose filters come from the parent FComFind, with
 * pull-to-refresh, load-more and a buy dialog. initData reads the arguments, creates JobLogic and
 * asks for page 1. requestPage stores the current keyword in searchParam before sending, and
 * onReceiverNotify drops any list result whose param no longer matches it. The parent is looked up
 * in onAttach and cleared in onDetach, and its filters are read again on every request. A
 * resume-updated event reruns the search, and a successful purchase redraws the rows.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.VitaeAdapter;
import com.selraria.nongxin.cn.job.entity.JobConfig;
import com.selraria.nongxin.cn.job.entity.VitaeBean;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

/**
 * Resume search results. The filters are read from the parent FComFind on every page request; the
 * arguments' city and position stand where those filters are empty.
 */
public class FComVitaeList extends BaseFragment {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public VitaeAdapter adapter;
    public int currentPage = 1;
    public boolean loadingMore;
    /**
     * searchParam is the keyword sent with the latest request; list results that carry a different
     * param are ignored.
     */
    public String positionId, city, searchParam;
    public JobLogic request;
    /**
     * Set in onAttach and cleared in onDetach; when it is null, no parent filters are sent.
     */
    public FComFind findFragment;
    public BaseDialog dialog;
    /**
     * Shown while a purchase is pending, and closed on any success result or in removeListener.
     */
    public LoadingDialog loadingDialog;

    /**
     * The city and positionId values are this tab's own job's; requestPage sends them where
     * findFragment's 地区 / 类型 filters are empty.
     */
    public static FComVitaeList newInstance(String city, String positionId) {
        FComVitaeList fragment = new FComVitaeList();
        Bundle args = new Bundle();
        // The keys "data" and "base_city" are the ones initData reads back.
        args.putString("data", positionId);
        args.putString("base_city", city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if(args != null) {
            positionId = args.getString("data");
            city = args.getString("base_city");
        }

        request = new JobLogic(baseActivity);
        // initView must already have set refreshLayout, or this call throws.
        refreshLayout.setRefreshing(true);
        requestPage(1);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.listView);
        ViewUtils.initRefresh(refreshLayout);

        recyclerView.setHasFixedSize(true);
        // 设置四周padding
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_5);
        recyclerView.setPadding(padding, padding, padding, padding);

        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(baseActivity));
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, getResources().getDimensionPixelSize(R.dimen.dip_2)));
        adapter = new VitaeAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // Keeps the empty view hidden until the first successful list result turns it on, so the
        // placeholder does not show while page 1 is still loading.
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(() -> {
            requestPage(1);
            adapter.setEnableLoadMore(false);//刷新的时候禁止加载更多
        });
        adapter.setOnLoadMoreListener(() -> {
            requestPage(currentPage + 1);
            refreshLayout.setEnabled(false);//加载更多的时候禁止下拉刷新
        }, recyclerView);
        // Opens the resume detail with the tapped row's avatar view and its item. The outer
        // adapter field is used because the lambda's own adapter parameter shadows it.
        adapter.setOnItemClickListener((adapter, itemView, position) -> ATVitaeDetail.startFromFragment(FComVitaeList.this, itemView.findViewById(R.id.iv_avatar), FComVitaeList.this.adapter.getItem(position)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the parent is not an FComFind. With no parent the result is null, and
        // requestPage then sends only the arguments' city and position.
        findFragment = (FComFind) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        findFragment = null;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int code) {
        switch (code) {
            case 3:
            case 4:
                // Only failures of the search action change the list state; other failures, such
                // as a purchase, only show the toast.
                if (action == JobActions.ACTION_JOB_REFRESH) {
                    //加载更多的情况
                    if (loadingMore) {
                        adapter.loadMoreFail();
                    } else {
                        adapter.setEnableLoadMore(true);
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                }
                AndroidUtil.showToast(baseActivity, data + "");
                break;
            case 0:
                // Closes the purchase dialog on any success, list results included.
                BaseDialog.closeDialog(loadingDialog);
                if (action == JobActions.ACTION_VITAE_UPDATED) {
                    // A resume-updated event reruns the search from page 1 with the spinner
                    // showing.
                    refreshLayout.setRefreshing(true);
                    requestPage(1);
                } else if (action == JobActions.ACTION_JOB_REFRESH) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    adapter.isUseEmpty(true);
                    DataListResponse response = (DataListResponse) data;
                    if (response != null) {//有数据
                        // 只处理与当前搜索条件一致的结果
                        if (response.param == searchParam || (searchParam != null && searchParam.equals(response.param))) {
                            currentPage = response.current_page;
                            response.setAdapter(adapter);
                        }
                    } else
                        adapter.setNewData(null);
                } else if (action == JobActions.ACTION_RESUME_BUY) {
                    // Marks the bean delivered with the purchase result as bought, then redraws
                    // every row so the change appears.
                    VitaeBean vitaeBean = (VitaeBean) data;
                    if (vitaeBean != null)
                        vitaeBean.setBought(true);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(JobActions.ACTION_VITAE_UPDATED, this);
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        // Closes any purchase dialog still open before unregistering both event keys.
        BaseDialog.closeDialog(loadingDialog);
        EventCenter.getInstance().unregister(JobActions.ACTION_VITAE_UPDATED, this);
        EventCenter.getInstance().unregister(getAction(), this);
    }

    private void buyVitae(VitaeBean vitae) {
        // Shows a loading dialog, then sends the purchase under ACTION_RESUME_BUY; the
        // ACTION_RESUME_BUY branch of onReceiverNotify handles the result.
        loadingDialog = LoadingDialog.createLoadingDialog(baseActivity);
        request.buyResume(makeAction(JobActions.ACTION_RESUME_BUY), vitae);
    }

    private void showBuyDialog(VitaeBean vitae) {
        dialog = new BaseDialog(baseActivity);
        // Both choices close the dialog first; only 购买 goes on to buyVitae.
        dialog.addChoose("取消", v -> BaseDialog.closeDialog(dialog));
        dialog.addChoose("购买", v -> {
            BaseDialog.closeDialog(dialog);
            buyVitae(vitae);
        });
        dialog.show();
        JobConfig jobConfig = JobConfig.getConfig(baseActivity);
        // The message is filled in after show(). With no stored JobConfig, the message uses "10"
        // where getBuy_resume() would go.
        dialog.setMsgText(getString(R.string.job_buy_vitae_desc, jobConfig == null? "10": jobConfig.getBuy_resume()));
    }

    private void requestPage(int page) {
        loadingMore = page > 1;
        // Set before sending so the response check in onReceiverNotify compares against this
        // request's keyword.
        searchParam = findFragment == null ? null : findFragment.getSearchParam();
        String filterCity = findFragment == null ? null : findFragment.getCity();
        String filterArea = findFragment == null ? null : findFragment.getArea();
        String jobType = findFragment == null ? null : findFragment.getJobType();
        // An empty parent city or job type falls back to the arguments' city and positionId. Area,
        // education, experience and salary pass as given, and all are null with no parent. For
        // example, a parent city of "" with an argument city of "X" sends "X".
        request.searchResume(makeAction(JobActions.ACTION_JOB_REFRESH), "" + page, searchParam, TextUtils.isEmpty(filterCity) ? city : filterCity, filterArea, TextUtils.isEmpty(jobType) ? positionId : jobType, findFragment == null ? null : findFragment.getEducation(), findFragment == null ? null : findFragment.getExperience(), findFragment == null ? null : findFragment.getSalary());
    }
}
