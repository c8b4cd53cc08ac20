/*
 * Shows the people enrolled in one temporary job, identified by the temporary_id extra, as a paged
 * list with pull-to-refresh and load-more, and lets the viewer chat with or report any of them.
 * Requests go out through a LabourApi that is created on first use. Results come back later
 * through onReceiverNotify, keyed by the action codes that addListener registers with EventCenter
 * and removeListener drops. Paging state lives in nextPageUrl: each successful list result
 * overwrites it, and each load-more sends it back. A successful report closes the screen.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.PublishPersonInfo;
import com.selraria.nongxin.route.NimRouteUtil;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

import java.util.List;

public class LabourPublishOddPersonDetails extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public PublishPersonAdapter adapter;
    /**
     * Created on the first list or report request and reused by both after that.
     */
    public LabourApi presenter;
    /**
     * Link to the next page from the latest list result. Load-more sends a request only when this
     * is non-null and non-empty, and a refresh replaces it with the link from the fresh first
     * page.
     */
    public String nextPageUrl;
    public ActionBar actionBar;
    /**
     * Set from the intent in initView and sent with every list request, so initData needs initView
     * to have run first.
     */
    public String temporaryId;

    @Override
    public void addListener() {
        // Registers this activity for the list and report action codes that onReceiverNotify
        // switches on; removeListener unregisters the same two.
        EventCenter.getInstance().register(LabourActions.loadEnrollList,this);
        EventCenter.getInstance().register(LabourActions.submitReport,this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        // Loads with an empty next-page link, the same call a pull-to-refresh makes.
        requestList("",temporaryId);
    }

    @Override
    public void initView() {
        temporaryId = getIntent().getStringExtra("temporary_id");
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("更多人员");
        actionBar.showBack(this);
        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows arrive only from list results.
        adapter = new PublishPersonAdapter(R.layout.labour_my_publish_odd_person,null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With no next-page link no request is made, because there is no further page to
                // follow.
                if (nextPageUrl != null && !nextPageUrl.isEmpty()){
                    requestList(nextPageUrl,temporaryId);
                }
                // Pull-to-refresh is turned off during a load-more so a reload cannot reset the
                // list mid-page. A list result or list error turns it back on.
                refreshLayout.setEnabled(false);
            }
        },recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again with an empty link, and its result replaces the stored
                // next-page link.
                requestList("",temporaryId);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadEnrollList,this);
        EventCenter.getInstance().unregister(LabourActions.submitReport,this);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Callers pass the job id that initView reads back under the same extra key.
     */
    public static void start(Activity activity, String temporaryId){
        Intent intent = new Intent(activity,LabourPublishOddPersonDetails.class);
        intent.putExtra("temporary_id",temporaryId);
        activity.startActivity(intent);
    }

    /**
     * Sends the list request without waiting for it; the page arrives later in onReceiverNotify
     * under loadEnrollList.
     */
    private void requestList(String nextUrl, String temporaryId) {
        if (presenter == null){
            presenter = new LabourApi(this);
        }
        presenter.loadEnrollList(LabourActions.loadEnrollList,nextUrl,temporaryId);
    }

    @Override
    public void onReceiverNotify(int actionType, Object data, int status) {
        // Status 0 delivers data; 3 and 4 report an error message.
        if (status != 0) {
            if (status == 3 || status == 4) {
                SnackbarUtil.showError(recyclerView,String.valueOf(data)).show();
                // Only list errors touch the list state; a report error just shows the message. An
                // active refresh spinner means the failed call was a refresh, and otherwise it is
                // treated as a failed load-more, so the adapter shows its load-more failure state.
                if (actionType == LabourActions.loadEnrollList) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        adapter.loadMoreFail();
                    }
                    refreshLayout.setEnabled(true);
                }
            }
        } else if(actionType == LabourActions.loadEnrollList){
            // Re-enables the empty view so that an empty result shows the placeholder layout.
            adapter.isUseEmpty(true);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            DataListResponse response = (DataListResponse) data;
            if (response != null){
                // Stored before the adapter is handed over, so the next load-more follows this
                // page's link; a refresh result overwrites any older link.
                nextPageUrl = response.next_page_url;
                response.setAdapter(adapter);
            }else{
                // A missing response clears the rows, which leaves the empty view showing.
                adapter.setNewData(null);
            }
        }else if (actionType == LabourActions.submitReport){
            // A report success closes the whole screen; the popup was already dismissed when the
            // report was sent.
            Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
            exitActivity();
        }
    }

    /**
     * Binds each enrollment record to a labour_my_publish_odd_person row. It is an inner class so
     * its click handlers can call the activity's showReportDialog.
     */
    public class PublishPersonAdapter extends BaseQuickAdapter<PublishPersonInfo, BaseViewHolder> {

        public PublishPersonAdapter(int layoutResId, @Nullable List<PublishPersonInfo> data) {
            super(layoutResId,data);
        }

        @Override
        public void convert(BaseViewHolder helper, final PublishPersonInfo item) {
            helper.setText(R.id.tv_name,item.getResume().getName()+"");
            helper.setText(R.id.tv_position,item.getResume().getPosition_name()+"");
            helper.setText(R.id.tv_time,item.getResume().getSeniority_name()+"");
            helper.setText(R.id.tv_need_person,item.getResume().getAddress()+"");
            helper.setText(R.id.tv_time_odd,item.getResume().getEducation_name()+"");
            helper.setText(R.id.tv_money_odd,item.getResume().getExpectation()+"");
            helper.setText(R.id.tv_content,item.getResume().getContent()+"");
            helper.setText(R.id.tv_number_ry,"信誉值："+item.getUser_info().getReputation());

            helper.getView(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int userId = item.getUser_id();
                    // A user id of 0 opens no chat.
                    if (userId != 0){
                        NimRouteUtil.chatTo(mContext, String.valueOf(userId));
                    }
                }
            });

            TextImageView userImageView = helper.getView(R.id.iv_avatar);
            String userUrl = item.getUser().getAvatar();
            // The avatar is loaded only when the record has a URL.
            if (userUrl != null){
                userImageView.loadImage(userUrl,"");
            }
            helper.getView(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report targets the record's own id, not its user id.
                    showReportDialog(R.layout.labour_pop_check, String.valueOf(item.getId()));
                }
            });
        }
    }
    private void requestReport(String itemId, String reportContent) {
        if (presenter == null){
            presenter = new LabourApi(this);
        }
        // Sends the record id, the fixed value "2" and the reason; success comes back as
        // submitReport in onReceiverNotify.
        presenter.submitReport(LabourActions.submitReport,itemId,"2",reportContent);
    }
    private void showReportDialog(int layout, String id) {
        View view = LayoutInflater.from(this).inflate(layout, null, false);
        // The popup fills the window and is centred on the decor view. The transparent background
        // drawable is what lets the outside-touchable setting dismiss it, and focusability lets
        // the text field take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("进行举报");
        final EditText content = view.findViewById(R.id.ed_check_content);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        view.findViewById(R.id.btn_cancel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty reason keeps the popup open and shows a prompt. Only a non-empty reason
                // is sent, and the popup closes at once without waiting for the reply.
                if (TextUtils.isEmpty(content.getText().toString())){
                    Toast.makeText(LabourPublishOddPersonDetails.this, "请输入原因", Toast.LENGTH_SHORT).show();
                }else{
                    requestReport(id + "",content.getText().toString());
                    popupWindow.dismiss();
                }

            }
        });
        view.findViewById(R.id.btn_cancel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

    }
}
