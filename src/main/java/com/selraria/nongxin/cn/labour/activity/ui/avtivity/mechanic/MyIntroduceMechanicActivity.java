/*
 * Shows the user's resumes in a paged, pull-to-refresh list and lets each one be deleted after a
 * confirmation popup. Every request goes through a LabourApi that is created on first use. Each
 * result comes back later through EventCenter to onReceiverNotify, keyed by the action code the
 * request was sent with. The list loads in initData and again in every onResume. Load-more reuses
 * the next_page_url kept from the last response, and a successful delete of either kind starts a
 * fresh load with an empty page argument.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.ResumeBean;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

import java.util.List;

/**
 * 劳务我的简历
 */
public class MyIntroduceMechanicActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ActionBar actionBar;
    public ResumeAdapter adapter;

    /**
     * Created on first use by loadResumeList, confirmDeleteResume or confirmDeleteService, so any
     * of them may be the first call.
     */
    public LabourApi presenter;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void addListener() {
        // loadResumes delivers the resume list, and deleteOddResume and deleteServiceResume
        // deliver the two delete results.
        // onReceiverNotify dispatches on these codes, and removeListener must unregister the same
        // three.
        EventCenter.getInstance().register(LabourActions.loadResumes, this);


        EventCenter.getInstance().register(LabourActions.deleteOddResume, this);
        EventCenter.getInstance().register(LabourActions.deleteServiceResume, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadResumes, this);

        EventCenter.getInstance().unregister(LabourActions.deleteOddResume, this);
        EventCenter.getInstance().unregister(LabourActions.deleteServiceResume, this);
    }

    @Override
    public void initData() {
        // An empty page argument requests the list from the start; onResume sends the same
        // request, so the list is also reloaded each time the screen comes back to the front.
        loadResumeList("");
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        actionBar=findViewById(R.id.actionBar);
        actionBar.showBack(this);

        ViewUtils.initRefresh(refreshLayout);
        // The adapter starts with no data; rows arrive only when a loadResumes response is handed
        // the adapter in onReceiverNotify.
        adapter = new ResumeAdapter(R.layout.labour_mine_adapter, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A request is sent only when the last response gave a non-empty next page URL, so
                // load-more does nothing on the last page.
                if (nextPageUrl != null && !nextPageUrl.isEmpty())
                    reloadResumeList(nextPageUrl);
                // Pull-to-refresh stays off while paging and is turned back on by
                // onReceiverNotify, on success or on status 3 or 4.
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing passes an empty page, the same as the first load, so nextPageUrl is
                // replaced by the one in the new response.
                reloadResumeList("");
            }
        });
        // The empty layout appears only while the adapter has no rows and isUseEmpty is true,
        // which onReceiverNotify sets on every result.
        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's ResumeBean is passed whole to MyResumeContentActivity.start.
                ResumeBean item = (ResumeBean) adapter.getItem(position);

               MyResumeContentActivity.start(MyIntroduceMechanicActivity.this, item);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_activity_resume;
    }


    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Status 0 is success: the spinner stops and pull-to-refresh is turned back on before
        // dispatching on the action.
        if (status == 0) {
            adapter.isUseEmpty(true);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);

            if (action == LabourActions.loadResumes) {
                adapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);

                DataListResponse response = (DataListResponse) data;
                if (response != null) {
                    // The next page URL is kept for load-more before the adapter is passed to the
                    // response.
                    nextPageUrl = response.next_page_url;
                    response.setAdapter(adapter);
                } else {
                    // A null response clears the rows, which brings up the empty view.
                    adapter.setNewData(null);
                }


            }else if (action == LabourActions.deleteOddResume) {
                Toast.makeText(MyIntroduceMechanicActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                // After either delete succeeds, the list is requested again with an empty page.
                reloadResumeList("");
            }
            else if ( action== LabourActions.deleteServiceResume) {
                Toast.makeText(MyIntroduceMechanicActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                reloadResumeList("");
            }
        } else if (status == 3 || status == 4) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            adapter.isUseEmpty(true);
            SnackbarUtil.showError(recyclerView, String.valueOf(data))
                    .show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        loadResumeList("");
    }

    /**
     * Null or empty means there is no further page to load.
     */
    public String nextPageUrl;

    private void reloadResumeList(String nextPage) {
        loadResumeList(nextPage);
    }

    /**
     * The action code passed here is the one onReceiverNotify later matches.
     */
    private void loadResumeList(String nextPage) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadResumes(LabourActions.loadResumes, nextPage);
    }

    /**
     * An inner class, so each row's delete button can call the activity's showDeleteConfirmDialog.
     */
    public class ResumeAdapter extends BaseQuickAdapter<ResumeBean, BaseViewHolder> {


        public ResumeAdapter(int layoutResId, @Nullable List<ResumeBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(final BaseViewHolder baseViewHolder, ResumeBean item) {
            // Type 1 gets the first label; any other type value gets the second.
            if ( item.getType() == 1)
                baseViewHolder.setText(R.id.tv_who, "零活简历" );
            else
                baseViewHolder.setText(R.id.tv_who,"服务简历" );
            // Concatenating with "" turns a null field into the text "null" instead of throwing.
            baseViewHolder.setText(R.id.tv_work_content, "" + item.getContent());
            baseViewHolder.setText(R.id.tv_work_money, "￥ " + item.getExpectation());
            baseViewHolder.setText(R.id.tv_work_address, "" + item.getAddress());
            baseViewHolder.setText(R.id.tv_work_time, "" + item.getSeniority_name());


            baseViewHolder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the item's type is passed on; it decides which of the two delete
                    // requests the popup sends.
                    showDeleteConfirmDialog(R.layout.labour_pop_delete, item.getType());
                }
            });
        }
    }

    private void showDeleteConfirmDialog(int layoutId, final int type) {
        View view = LayoutInflater.from(this).inflate(layoutId, null, false);
        // The popup fills the whole window, and its layout supplies the visible dialog.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        // Shown centred over the activity's decor view.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText("确认选择删除");
        // Confirming sends the odd-job delete for type 1 and the service delete for any other
        // type, then closes the popup.
        view.findViewById(R.id.btn_cancel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (type == 1) {
                     confirmDeleteResume();

                 } else {
                     confirmDeleteService();
                 }

                popupWindow.dismiss();
            }
        });

        // Cancelling only closes the popup and sends no request.
        view.findViewById(R.id.btn_cancel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //删除零活简历
    private void confirmDeleteResume() {
        // Its result arrives under LabourActions.deleteOddResume, which is registered in
        // addListener.
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.deleteOddResume(LabourActions.deleteOddResume);
    }

    //删除服务简历
    private void confirmDeleteService() {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        // Its result arrives under LabourActions.deleteServiceResume, which is registered in
        // addListener.
        presenter.deleteServiceResume(LabourActions.deleteServiceResume);
    }



}
