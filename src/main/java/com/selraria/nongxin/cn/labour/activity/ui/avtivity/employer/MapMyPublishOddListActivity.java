/*
 * Lets the viewer pick one of their own published temporary jobs to invite a given user to. The
 * user id arrives as an int extra and is sent with each list request. It is sent again, together
 * with the chosen job id, when the popup's confirm button is pressed. List pages and the invite
 * result come back through onReceiverNotify under the two action codes registered in addListener.
 * A successful invite closes the screen, and the list reloads whenever the activity resumes.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.MyPublishOddAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.MyPublishOddBean;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 选择零活
 */
public class MapMyPublishOddListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public MyPublishOddAdapter adapter;
    /**
     * List and invite requests use separate LabourApi instances, each created on first use.
     */
    public LabourApi listPresenter;
    public String nextPageUrl;
    public ActionBar actionBar;
    public LabourApi invitePresenter;
    /**
     * Set in initView; it is -1 when the starting intent carries no user_ids extra.
     */
    public int userId;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadMyTemporaries,this);
        EventCenter.getInstance().register(LabourActions.inviteUser,this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        requestList("",userId+"");
    }

    @Override
    public void initView() {
        userId = getIntent().getIntExtra("user_ids",-1);
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("选择分配的零活");
        actionBar.showBack(this);
        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyPublishOddAdapter(R.layout.labour_my_find_odd_list,null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (nextPageUrl != null && !nextPageUrl.isEmpty()){
                    requestList(nextPageUrl,userId+"");
                }
                // Pull-to-refresh stays off during a load-more so a reload cannot reset the list
                // mid-page; any list result or error turns it back on.
                refreshLayout.setEnabled(false);
            }
        },recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's job bean; its id becomes the job id in the invite.
                MyPublishOddBean bean = (MyPublishOddBean)adapter.getData().get(position);
                if (bean != null){
                    showInviteDialog(R.layout.labour_pop_delete,bean.getId()+"");
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList("",userId+"");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadMyTemporaries,this);
        EventCenter.getInstance().unregister(LabourActions.inviteUser,this);
    }

    @Override
    public void onReceiverNotify(int actionType, Object data, int status) {
        // Status 0 delivers data; 3 and 4 report an error message.
        if (status != 0) {
            // Errors from either request reset the refresh state and show the message. Unlike the
            // enrollment list, this screen reports no load-more failure to the adapter.
            if (status == 3 || status == 4) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                SnackbarUtil.showError(recyclerView,String.valueOf(data)).show();
            }
        } else if(actionType == LabourActions.loadMyTemporaries){
            adapter.isUseEmpty(true);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            DataListResponse response = (DataListResponse) data;
            if (response != null){
                // Each result overwrites the stored link, so a refresh discards any older paging
                // position.
                nextPageUrl = response.next_page_url;
                response.setAdapter(adapter);
            }else{
                // A null response clears the list, which leaves the empty view showing.
                adapter.setNewData(null);
            }
        }else if(actionType == LabourActions.inviteUser){
            // A successful invite ends the selection, so the screen closes.
            Toast.makeText(this, "邀请成功", Toast.LENGTH_SHORT).show();
            this.exitActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the activity returns to the foreground, in addition to the
        // request made from initData.
        requestList("",userId+"");
    }

    /**
     * The id is stored as an int under user_ids, matching the getIntExtra read in initView.
     */
    public static void start(Activity activity,int userId){
        Intent intent = new Intent(activity,MapMyPublishOddListActivity.class);
        intent.putExtra("user_ids",userId);
        activity.startActivity(intent);
    }

    private void requestList(String nextUrl,String userId) {
        if (listPresenter == null){
            listPresenter = new LabourApi(this);
        }
        listPresenter.loadMyTemporaries(LabourActions.loadMyTemporaries,nextUrl,userId);
    }

    private void invite(String userId, String labourId) {
        if (invitePresenter == null){
            invitePresenter = new LabourApi(this);
        }
        // The result arrives later as inviteUser in onReceiverNotify.
        invitePresenter.inviteUser(LabourActions.inviteUser,userId,labourId);
    }

    private void showInviteDialog(int layout, String id) {
        View view = LayoutInflater.from(this).inflate(layout,null,false);
        // A full-window, focusable popup; the transparent background lets a touch outside it
        // dismiss it.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("确认选择此零活");
        view.findViewById(R.id.btn_cancel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes as soon as the invite is sent, and the screen closes only once
                // success comes back.
                invite(userId+"",id);
                popupWindow.dismiss();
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
