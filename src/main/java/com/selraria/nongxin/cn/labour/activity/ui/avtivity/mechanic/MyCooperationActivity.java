/*
 * Lists the user's cooperation records with pull-to-refresh, paging and long-press deletion. Every
 * load goes through loadCooperationList: an empty URL asks for the first page, and a non-empty one
 * is the next_page_url from the previous response. LabourApi posts results back through
 * EventCenter to onReceiverNotify, which stores the paging state and hands the page to the
 * adapter. Swipe refresh is turned off while the next page loads and turned back on by any reply.
 * A successful delete triggers a fresh first-page load.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.LabourCooperationAdapter;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 我的合作
 *
 */

public class MyCooperationActivity extends BaseActivity {

    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public LabourCooperationAdapter cooperationAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Copied from each response's current_page.
     */
    public int currentPage;
    /**
     * Next-page URL as the server sent it; while it is null no further page is requested.
     */
    public String nextPageUrl;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadMyCooperations, this); //协议列表
        EventCenter.getInstance().register(LabourActions.deleteCooperation, this);
    }

    @Override
    public void initData() {
        loadCooperationList("");

    }
    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle("");
        recyclerView = findViewById(R.id.listView);
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty, and rows arrive from onReceiverNotify.
        cooperationAdapter = new LabourCooperationAdapter(R.layout.labour_cooperation_details, null);
        cooperationAdapter.bindToRecyclerView(recyclerView);
        cooperationAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pull-to-refresh is turned off while paging and turned back on in
                // onReceiverNotify when a reply arrives.
                if (nextPageUrl != null) {
                    loadCooperationList(nextPageUrl);
                }
                swipeRefreshLayout.setEnabled(false);
            }
        }, recyclerView);

        cooperationAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // 删除
                showDeletePopup(R.layout.labour_pop_delete,cooperationAdapter.getItem(position).getId());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Shows this layout when the list has no rows, once isUseEmpty allows it.
        cooperationAdapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
        // A pull reloads page one and turns off load-more, so a page append cannot overlap the
        // reset.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadCooperationList("");
            cooperationAdapter.setEnableLoadMore(false);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadMyCooperations, this);
        EventCenter.getInstance().unregister(LabourActions.deleteCooperation, this);
    }

    public LabourApi presenter;
    @Override
    public void onReceiverNotify(int actionId, Object object, int status) {
        switch (status) {
            case 0:
                if (actionId == LabourActions.loadMyCooperations) {
                    // The empty view is allowed only after a reply, so it doesn't appear before
                    // the first load.
                    cooperationAdapter.isUseEmpty(true);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    DataListResponse dataListBean = (DataListResponse) object;
                    // A null payload clears the list.
                    if (dataListBean != null) {
                        currentPage = dataListBean.current_page;
                        nextPageUrl = dataListBean.next_page_url;
                        dataListBean.setAdapter(cooperationAdapter);
                    } else {
                        cooperationAdapter.setNewData(null);
                    }
                } else if (actionId == LabourActions.deleteCooperation) { // 删除合作
                    // After a successful delete the list reloads from page one instead of removing
                    // the row locally.
                    SnackbarUtil.showToast(recyclerView,"").show();
                    //  删除成功刷新页面
                    loadCooperationList("");
                }
                break;
            case 3:
            // Both statuses end the refresh spinner and turn pull back on, so the user can retry.
            case 4:
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                SnackbarUtil.showError(recyclerView, String.valueOf(object)).show();
                break;
        }
    }

    /**
     * An empty url requests the first page; otherwise it is the stored next_page_url.
     */
    private void loadCooperationList(String url) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadMyCooperations(LabourActions.loadMyCooperations,url);
    }

    private void showDeletePopup(int layoutResID, int id) {
        // The popup fills the whole window and is centred on the decor view.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that a touch outside the content can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        View okButton = contentView.findViewById(R.id.btn_cancel_ok);//确认删除
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 协议删除请求
                if (presenter == null){
                    presenter = new LabourApi(MyCooperationActivity.this);
                }
                // The id is sent as a string and the popup closes at once; the result arrives
                // later as deleteCooperation in onReceiverNotify.
                presenter.deleteCooperation(LabourActions.deleteCooperation,""+id);
                popupWindow.dismiss();
            }
        });
        View cancelButton = contentView.findViewById(R.id.btn_cancel_cancel);//取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void initArgs(Bundle bundle) {

    }


}
