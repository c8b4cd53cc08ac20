/*
 * Shows the employer's job posts with status JobEntity.STATUS_ING as a paged, pull-to-refresh
 * list, either as a bottom dialog for picking one job or as a plain fragment. Swipe refresh
 * reloads page 1 and the adapter's load-more asks for currentPage + 1, both through loadData,
 * which sends the request to JobLogic under the ACTION_MY_JOB_LIST action. Results arrive in
 * onReceiverNotify while the fragment is registered with EventCenter between addListener and
 * removeListener. Dialog styling, the title and item picking only happen when callBack was set
 * through setCallBack before the fragment is created. The publish button opens ATComPublishJob,
 * and a successful return reloads the list.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.observer.callback.AdapterToActivityCallBack;
import com.selraria.nongxin.cn.base.ui.BaseDialogFragment;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.adapter.MyJobAdapter;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.cn.job.ui.activity.company.ATComPublishJob;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

public class FComChooseJob extends BaseDialogFragment {

    /**
     * Receives the tapped JobEntity; while it is null the fragment keeps its normal style and taps
     * on items do nothing.
     */
    public AdapterToActivityCallBack callBack;

    /**
     * 是否在加载更多中
     */
    public boolean isLoadMore;

    /**
     * 当前页码
     */
    public int currentPage = 1;

    /**
     * Created on the first loadData call and reused for every later request.
     */
    public JobLogic presenter;
    public MyJobAdapter adapter;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ActionBar actionBar;

    @Override
    public void addListener() {
        // Uses the same getAction() key as removeListener, so the registration can be undone
        // there.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_my_vitae;
    }

    @Override
    public void initData() {
        loadData(1);
    }

    @Override
    public void initView(View parentView, Bundle savedInstanceState) {
        actionBar = parentView.findViewById(R.id.actionbar);
        parentView.findViewById(R.id.btnPublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST_COMMON_EDIT is the code that onActivityResult checks before reloading
                // after a publish.
                startActivityForResult(ATComPublishJob.createIntent(activity), BaseActions.Request.REQUEST_COMMON_EDIT);
            }
        });

        refreshLayout = parentView.findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        recyclerView =  parentView.findViewById(R.id.listView);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        //recyclerView padding
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_5);
        // The padding together with setClipToPadding(false) lets items scroll through the padded
        // edge instead of being cut off at it.
        recyclerView.setPadding(padding,padding,padding,padding);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(activity, getResources().getDimensionPixelSize(R.dimen.dip_5)));
        adapter = new MyJobAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData(1);
                // Turns load-more off while the page-1 refresh runs, so the two requests can't
                // overlap; a failed refresh turns it back on in onReceiverNotify.
                adapter.setEnableLoadMore(false);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                loadData(currentPage + 1);
                // Likewise blocks pull-to-refresh during a load-more; onReceiverNotify enables it
                // again on both success and failure.
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (callBack != null){
                    // Passes the JobEntity at the tapped position to the caller.
                    callBack.onAdapterCallBack(FComChooseJob.this.adapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the publish screen reloads; the spinner is turned on here
        // because loadData does not show it itself.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseActions.Request.REQUEST_COMMON_EDIT) {
            //处理发布成功事件
            refreshLayout.setRefreshing(true);
            loadData(1);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // 0 means the data loaded and 3 or 4 mean the request failed. Any other status is
        // ignored.
        if (status == 0) {
            // data loaded
            if (action == JobActions.ACTION_MY_JOB_LIST) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                DataListResponse listResponse = (DataListResponse) data;
                if (listResponse != null) {
                    // Keeps the page the server reports, so the next load-more asks for
                    // current_page + 1, e.g. page 3 after page 2.
                    currentPage = listResponse.current_page;
                    listResponse.setAdapter(adapter);
                }
            }
        } else if (status == 3 || status == 4) {
            // request failed
            if (action == JobActions.ACTION_MY_JOB_LIST) {
                // isLoadMore tells whether the failed request was for a page above 1: a failed
                // load-more is marked on the adapter, while a failed page-1 load turns load-more
                // back on after the refresh had turned it off.
                if (isLoadMore) {
                    adapter.loadMoreFail();
                } else {
                    refreshLayout.setRefreshing(false);
                    adapter.setEnableLoadMore(true);
                }
            }
            // These lines run on a failure of any action, not only the job list, and the error
            // shown is the data value as a string.
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            SnackbarUtil.showError(recyclerView, String.valueOf(data)).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must come before the dialog is built, so callBack has to be set before onCreate
        // for the bottom-dialog style to apply.
        if (callBack != null) {
            setStyle(STYLE_NO_FRAME, R.style.BottomDialogStyle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callBack != null){
            actionBar.setTitle("选择职位");
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(true);
            }
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Two fifths of the screen height, divided first, so a 1003 px screen gives 200 * 2 =
            // 400 px.
            lp.height = (AppUtil.getScreenHeight(activity) / 5) * 2;
            window.setAttributes(lp);

        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    public void setCallBack(AdapterToActivityCallBack callBack) {
        this.callBack = callBack;
    }

    private void loadData(int page){
        // Page 1 counts as a refresh and any larger page as load-more, e.g. loadData(3) sets it to
        // true.
        isLoadMore = page > 1;
        if(presenter == null){
            presenter = new JobLogic(activity);
        }
        // The page number is sent as text, and only jobs with STATUS_ING are requested.
        presenter.loadMyJobs(makeAction(JobActions.ACTION_MY_JOB_LIST),
                page+"", JobEntity.STATUS_ING);
    }

}
