/*
 * Lists resumes fetched through JobLogic.loadMyResumes in one of two modes, chosen by whether
 * callBack is set. With no callBack it acts as a management screen: the floating button and item
 * clicks open ATVitaeCreate for a result, and a long press offers deletion. With a callBack it
 * shows as a bottom sheet, asks only for Company.VitaeStatus.ON resumes and hands the tapped item
 * to callBack. Requests are tagged with makeAction codes, and their results arrive later through
 * onReceiverNotify, which addListener registers with EventCenter and removeListener unregisters.
 * Paging state lives in currentPage and loadingMore: requestVitaeList and the success branch write
 * it, and the error branch reads it.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.observer.callback.AdapterToActivityCallBack;
import com.selraria.nongxin.cn.base.ui.BaseDialogFragment;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.adapter.MyVitaeAdapter;
import com.selraria.nongxin.cn.job.entity.VitaeBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

public class FEMyVitae extends BaseDialogFragment {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public MyVitaeAdapter adapter;
    public FloatingActionButton floatingActionButton;
    public BaseDialog optionDialog;
    public ActionBar actionBar;
    public LoadingDialog deleteLoadingDialog;

    /**
     * True when the last list request asked for a page above 1, so the error branch can choose
     * between loadMoreFail and resetting the pull-to-refresh state.
     */
    public boolean loadingMore;

    /**
     * Created lazily by requestVitaeList or the delete action, then reused for every later
     * request.
     */
    public JobLogic vitaeRequest;

    //当前页
    public int currentPage = 1;
    /**
     * Must be set before the fragment is created. onCreate, initView, onStart, item clicks and
     * requestVitaeList all read it to pick the mode.
     */
    public AdapterToActivityCallBack callBack;

    public void setCallBack(AdapterToActivityCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_my_vitae;
    }

    @Override
    public void initData() {
        // The spinner is shown by hand because setRefreshing does not fire the refresh listener;
        // the first load uses currentPage, which is 1 unless it was changed before initData.
        swipeRefreshLayout.setRefreshing(true);
        requestVitaeList(currentPage);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        actionBar = rootView.findViewById(R.id.actionbar);
        floatingActionButton = rootView.findViewById(R.id.btnPublish);
        // Management mode builds the adapter with true, hides the action bar and opens the delete
        // sheet on long press; returning true consumes the long press.
        if (callBack == null) {
            adapter = new MyVitaeAdapter(true);
            actionBar.setVisibility(View.GONE);
            adapter.setOnItemLongClickListener((adapter1, view, position) -> {
                showDeleteDialog(adapter.getItem(position));
                return true;
            });
        } else {
            // Picker mode keeps the action bar, whose title is set in onStart.
            adapter = new MyVitaeAdapter(false);
        }
        swipeRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.listView);
        ViewUtils.initRefresh(swipeRefreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_5);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(activity, getResources().getDimensionPixelSize(R.dimen.dip_2)));
        floatingActionButton.setOnClickListener(v -> startActivityForResult(ATVitaeCreate.createIntent(activity, null), BaseActions.Request.REQUEST_COMMON_EDIT));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);


        // Refresh and load-more lock each other out: a refresh disables load-more and a load-more
        // disables the swipe, and onReceiverNotify re-enables the swipe when a list response
        // arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            requestVitaeList(1);
            adapter.setEnableLoadMore(false);
        });
        adapter.setOnLoadMoreListener(() -> {
            // Asks for the page after the last one the server reported, e.g. currentPage 2
            // requests page 3.
            requestVitaeList(currentPage + 1);
            swipeRefreshLayout.setEnabled(false);
        }, recyclerView);
        // In picker mode the tapped resume goes to callBack; otherwise it opens in ATVitaeCreate
        // for editing, and a RESULT_OK reply triggers a reload in onActivityResult.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (callBack != null) {
                callBack.onAdapterCallBack(adapter.getItem(position));
            } else {
                startActivityForResult(ATVitaeCreate.createIntent(activity, adapter.getItem(position)), BaseActions.Request.REQUEST_COMMON_EDIT);
            }
        });
        // Child clicks open the delete sheet in both modes, unlike long press, which is wired only
        // in management mode.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> showDeleteDialog(adapter.getItem(position)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A create or edit that returns RESULT_OK reloads from page 1 so the new or changed resume
        // appears; a cancelled edit leaves the list as it is.
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == Activity.RESULT_OK) {
            swipeRefreshLayout.setRefreshing(true);
            requestVitaeList(1);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Statuses 3 and 4 are handled as failures and 0 as success; any other status is ignored.
        switch (status) {
            // error results
            case 3:
            case 4:
                // The delete progress dialog is closed on every failure, since the error may
                // belong to ACTION_RESUME_DELETE.
                BaseDialog.closeDialog(deleteLoadingDialog);
                // For list actions, a failed load-more marks the footer as failed so it can be
                // retried. A failed first page instead stops the spinner and turns load-more back
                // on after the refresh listener disabled it.
                if (action == JobActions.ACTION_MY_RESUME_LIST || action == JobActions.ACTION_MY_JOB_LIST || action == JobActions.ACTION_MY_ENDED_JOB_LIST) {
                    if (loadingMore) {
                        adapter.loadMoreFail();
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }
                }
                // Whatever the action, the swipe is re-enabled and the spinner stopped, then the
                // error data is shown as text.
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                SnackbarUtil.showError(recyclerView, String.valueOf(data)).show();
                break;
            // success
            case 0:
                if (action == JobActions.ACTION_MY_RESUME_LIST) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    // The page is handed to the adapter through DataListResponse.setAdapter, and
                    // currentPage takes the server's current_page, which the next load-more adds
                    // one to; a null response clears the list so the empty view shows.
                    adapter.isUseEmpty(true);
                    DataListResponse response = ((DataListResponse) data);
                    if (response != null) {
                        response.setAdapter(adapter);
                        currentPage = response.current_page;
                    } else {
                        adapter.setNewData(null);
                    }
                } else if (action == JobActions.ACTION_RESUME_DELETE) {
                    BaseDialog.closeDialog(deleteLoadingDialog);
                    VitaeBean deleted = ((VitaeBean) data);
                    if (deleted != null) {
                        // Lookup uses List.indexOf, so removal depends on the returned VitaeBean
                        // being equal to a listed item; if nothing matches, the list is left
                        // unchanged.
                        int i = adapter.getData().indexOf(deleted);
                        if (i >= 0) {
                            adapter.remove(i);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picker mode drops the default frame and uses the bottom-sheet style; setStyle only takes
        // effect before the dialog is created, which is why it is called in onCreate.
        if (callBack != null) {
            setStyle(STYLE_NO_FRAME, R.style.BottomDialogStyle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart because the dialog window exists by then.
        if (callBack != null) {
            actionBar.setTitle("选择简历");
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(true);
            }
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //设置高度，不能MATCH_PARENT一直占满全屏
            lp.height = AppUtil.getScreenHeight(activity) / 5 * 2;
            window.setAttributes(lp);
        }
    }

    @Override
    public void removeListener() {
        // Both dialogs are closed before unregistering so neither is left showing after the
        // fragment goes away.
        BaseDialog.closeDialog(deleteLoadingDialog);
        BaseDialog.closeDialog(optionDialog);
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * Closes any earlier sheet first, so optionDialog tracks only one. Delete is sent as
     * deleteResume with ACTION_RESUME_DELETE, which the success branch treats as a removal.
     */
    private void showDeleteDialog(VitaeBean myVitae) {
        BaseDialog.closeDialog(optionDialog);
        optionDialog = new BaseDialog(activity);
        optionDialog.addChoose("取消", v -> BaseDialog.closeDialog(optionDialog));
        optionDialog.addChoose("删除", v -> {
            BaseDialog.closeDialog(optionDialog);
            // Kept in a field so onReceiverNotify and removeListener can close it when the result
            // arrives or the fragment goes away.
            deleteLoadingDialog = LoadingDialog.createLoadingDialog(activity);
            if (vitaeRequest == null) {
                vitaeRequest = new JobLogic(activity);
            }
            vitaeRequest.deleteResume(makeAction(JobActions.ACTION_RESUME_DELETE), myVitae);
        });
        optionDialog.show();
        optionDialog.setMsgText("删除简历");
    }

    private void requestVitaeList(int page) {
        // Recorded before sending so the response handler knows whether this was a load-more.
        loadingMore = page > 1;
        if (vitaeRequest == null) {
            vitaeRequest = new JobLogic(activity);
        }
        // Management mode passes -1 as the status argument, while picker mode limits the list to
        // Company.VitaeStatus.ON; the page number is sent as a string.
        if (callBack == null)
            vitaeRequest.loadMyResumes(makeAction(JobActions.ACTION_MY_RESUME_LIST), page + "", -1);
        else
            vitaeRequest.loadMyResumes(makeAction(JobActions.ACTION_MY_RESUME_LIST), page + "", Company.VitaeStatus.ON);

    }
}
