/*
 * Shows the user's leave or apply records as a paged list, starting with leave records in
 * initView. requestLeaveRecords and requestApplyRecords share one LabourApi, which is created on
 * first use. Their results come back through EventCenter to onReceiverNotify. The adapter for each
 * list is created and bound there on the first successful response while that list is selected,
 * and the refresh and load-more listeners are attached along with it. The two top tabs open
 * LeaveActivity and PatchCardActivity instead of switching the list.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.LabourCheckApplyAdapter;
import com.selraria.nongxin.cn.labour.activity.adapter.LabourCheckLeaveAdapter;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * Lists either leave records (recordType 1, loadLeaveApplies) or apply records (recordType 0,
 * loadPatchApplies) in one RecyclerView, and the popup under recordTypeText switches between them. Both
 * lists share the same paging fields.
 */
public class CheckWorkApplyActivity extends BaseActivity implements View.OnClickListener{
    public ActionBar actionBar;
    public TextView leaveTab, patchCardTab, recordTypeText;
    public ImageView chooseImage;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LabourApi presenter;
    public int currentPage; // 当前页
    /**
     * Shared by both lists, so the last successful response of either request sets the URL that
     * the load-more listener asks for next.
     */
    public String nextPageUrl; // 下一页
    /**
     * 0 selects apply records and 1 selects leave records; onReceiverNotify uses it to decide
     * whether to bind a new adapter.
     */
    public int recordType;
    public LabourCheckApplyAdapter applyAdapter;
    public LabourCheckLeaveAdapter leaveAdapter;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_check_apply;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        // Both responses reach onReceiverNotify only between addListener and removeListener.
        EventCenter.getInstance().register(LabourActions.loadPatchApplies,this);
        EventCenter.getInstance().register(LabourActions.loadLeaveApplies,this);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });

        leaveTab = findViewById(R.id.tv_qj);
        leaveTab.setOnClickListener(this);
        patchCardTab = findViewById(R.id.tv_bk);
        patchCardTab.setOnClickListener(this);
        chooseImage = findViewById(R.id.iv_choose);
        chooseImage.setOnClickListener(this);
        recordTypeText = findViewById(R.id.tv_time);
        recordTypeText.setOnClickListener(this);
        recyclerView = findViewById(R.id.listView);

        refreshLayout = findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Leave records are the default list; no adapter exists yet, so the first successful
        // response creates and binds leaveAdapter.
        recordType = 1;
        requestLeaveRecords("");
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadPatchApplies, this);
        EventCenter.getInstance().unregister(LabourActions.loadLeaveApplies, this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_qj){
            startActivity(new Intent(CheckWorkApplyActivity.this, LeaveActivity.class));
        } else if (v.getId() == R.id.tv_bk){
            startActivity(new Intent(CheckWorkApplyActivity.this, PatchCardActivity.class));
        }else if (v.getId() == R.id.tv_time || v.getId() == R.id.iv_choose){
            showRecordTypePopup(R.layout.labour_apply_style_item);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int status) {
        // Status 0 is success; statuses 3 and 4 are failures, and any other status is ignored.
        if (status == 0) {
            if (action == LabourActions.loadPatchApplies) {
                // While apply records are selected and the RecyclerView is not yet bound to the
                // apply adapter, a response binds a new adapter. The RecyclerView, its load-more
                // listener and the refresh action then all point at the apply list.
                if (recordType == 0 && (applyAdapter == null || recyclerView.getAdapter() != applyAdapter)){
                    applyAdapter = new LabourCheckApplyAdapter(R.layout.labour_item_apply, null);
                    applyAdapter.bindToRecyclerView(recyclerView);
                    applyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            String nextPage = CheckWorkApplyActivity.this.nextPageUrl;
                            // An empty next-page URL means there is no further page. Refresh is
                            // turned off only while a next page is being requested.
                            if (!nextPage.isEmpty()) {
                                requestApplyRecords(CheckWorkApplyActivity.this.nextPageUrl);
                                refreshLayout.setEnabled(false);
                            }
                        }
                    }, recyclerView);
                    applyAdapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
                    // From here, pulling to refresh reloads the first page of apply records and
                    // turns load-more off, until binding the leave adapter replaces this listener.
                    refreshLayout.setOnRefreshListener(() -> {requestApplyRecords(""); applyAdapter.setEnableLoadMore(false);});

                }

                // applyAdapter is still null here only when the leave list was selected before any
                // apply records were shown; the response is then dropped.
                if (applyAdapter == null) {
                    return;
                }
                // If the leave list is selected while applyAdapter already exists, the response
                // still goes into that unbound adapter and overwrites the shared paging fields.
                applyAdapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);

                DataListResponse response = (DataListResponse) obj;
                if (response != null) {

                    currentPage = response.current_page;
                    nextPageUrl = response.next_page_url;

                    response.setAdapter(applyAdapter);
                } else {
                    // A null response empties the apply list.
                    applyAdapter.setNewData(null);
                }
            } else if (action == LabourActions.loadLeaveApplies) {
                // Example: switching leave, then apply, then leave again creates a new
                // leaveAdapter on the second leave response, because the bound adapter is then
                // applyAdapter, so the earlier leave rows are not reused.
                if (recordType == 1 && (leaveAdapter == null || recyclerView.getAdapter() != leaveAdapter)){
                    leaveAdapter = new LabourCheckLeaveAdapter(R.layout.labour_item_apply, null);
                    leaveAdapter.bindToRecyclerView(recyclerView);
                    leaveAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            String nextPage = CheckWorkApplyActivity.this.nextPageUrl;
                            if (!nextPage.isEmpty()) {
                                requestLeaveRecords(CheckWorkApplyActivity.this.nextPageUrl);
                                refreshLayout.setEnabled(false);
                            }
                        }
                    }, recyclerView);
                    leaveAdapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
                    // From here, pulling to refresh reloads the first page of leave records.
                    refreshLayout.setOnRefreshListener(() -> {requestLeaveRecords(""); leaveAdapter.setEnableLoadMore(false);});
                }

                // The same early return as for apply records, reached when the apply list is
                // selected and no leave adapter was ever created.
                if (leaveAdapter == null) {
                    return;
                }
                leaveAdapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);

                DataListResponse response = (DataListResponse) obj;
                if (response != null) {

                    currentPage = response.current_page;
                    nextPageUrl = response.next_page_url;

                    response.setAdapter(leaveAdapter);
                } else {
                    // A null response empties the leave list.
                    leaveAdapter.setNewData(null);
                }
            }
        } else if (status == 3 || status == 4) {
            // A failure of either request shows obj in a snackbar, stops refreshing, turns
            // load-more back on when there is a next page (a pull turned it off), marks it failed
            // and leaves the current list as it is.
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            boolean hasNextPage = nextPageUrl != null && !nextPageUrl.isEmpty();
            if (action == LabourActions.loadPatchApplies && applyAdapter != null) {
                if (hasNextPage) {
                    applyAdapter.setEnableLoadMore(true);
                }
                applyAdapter.loadMoreFail();
            } else if (action == LabourActions.loadLeaveApplies && leaveAdapter != null) {
                if (hasNextPage) {
                    leaveAdapter.setEnableLoadMore(true);
                }
                leaveAdapter.loadMoreFail();
            }
            SnackbarUtil.showError(recyclerView, String.valueOf(obj)).show();
        }

    }

    /**
     * An empty nextPage asks for the first page, and any other value is passed on as the next-page
     * URL. The presenter is created on first use and shared with requestLeaveRecords.
     */
    private void requestApplyRecords(String nextPage){
        if(null == presenter){
            presenter = new LabourApi(this);
        }
        presenter.loadPatchApplies(LabourActions.loadPatchApplies, nextPage);
    }

    /**
     * Works like requestApplyRecords, but for leave records.
     */
    private void requestLeaveRecords(String nextPage) {
        if(null == presenter){
            presenter = new LabourApi(this);
        }
        presenter.loadLeaveApplies(LabourActions.loadLeaveApplies, nextPage);
    }

    /**
     * Shows a two-entry menu below recordTypeText, offset 5 px right and 5 px down, that switches the
     * list between leave and apply records. The layout argument is the menu to inflate.
     */
    private void showRecordTypePopup(int layout){
        View root = LayoutInflater.from(CheckWorkApplyActivity.this).inflate(layout, null, false);
        // A new window is built each time the menu opens, sized to the menu's content.
        PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background drawable set, a tap outside the window dismisses the menu.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(recordTypeText, 5, 5);

        View leaveRecordsTab = root.findViewById(R.id.tv_leave_jl);
        View applyRecordsTab = root.findViewById(R.id.tv_apply_jl);

        leaveRecordsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects leave records and loads their first page; if the apply list was showing,
                // the response binds a fresh leave adapter.
                recordType = 1;//请假记录
                // The label on recordTypeText names the list being shown.
                recordTypeText.setText("请假记录");
                requestLeaveRecords("");
                popupWindow.dismiss();
            }
        });
        applyRecordsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects apply records and loads their first page; if the leave list was showing,
                // the response binds a fresh apply adapter.
                recordType = 0;//申请记录
                recordTypeText.setText("申请记录");
                requestApplyRecords("");
                popupWindow.dismiss();
            }
        });
    }
}
