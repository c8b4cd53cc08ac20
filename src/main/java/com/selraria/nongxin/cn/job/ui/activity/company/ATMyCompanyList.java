/*
 * Lists the user's companies with refresh and URL-based paging. Tapping a company either opens it
 * or, in select mode, returns it to the caller. List requests go out under ACTION_MY_COMPANY_LIST
 * with the next-page URL from the previous reply, or null for the first page. Deletes use the
 * action made from ACTION_COMPANY_DELETE, and both kinds of reply land in onReceiverNotify.
 * Long-press opens a two-step dialog, and nothing is sent until the delete is confirmed. An OK
 * result from the join or company screen reloads the first page.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.cn.job.ui.activity.employee.CompanyJobTab;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

/**
 * 我的公司列表
 */

public class ATMyCompanyList extends BaseActivity {
    /**
     * Only start passes true under "type"; any other launch defaults to false, so tapping a
     * company opens it instead of returning it.
     */
    public boolean selectMode;
    /**
     * Next-page URL from the last successful list reply; load-more requests it as it stands.
     */
    public String nextPageUrl;
    public JobLogic requester;
    public ActionBar actionBar;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public CompanyJobTab.CompanyAdapter adapter;
    public BaseDialog dialog;

    /**
     * Launches in select mode for a result; the chosen company comes back as the "data" extra with
     * RESULT_OK.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, ATMyCompanyList.class);
        intent.putExtra("type", true);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initArgs(Bundle extras) {
        selectMode = getIntent().getBooleanExtra("type", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_my_vitae;
    }

    @Override
    public void addListener() {
        // The list action is registered directly because requestList does not go through
        // makeAction, unlike the delete request.
        EventCenter.getInstance().register(JobActions.ACTION_MY_COMPANY_LIST, this);
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(JobActions.ACTION_MY_COMPANY_LIST, this);
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The join screen and the company screen both use REQUEST_COMMON_EDIT, so an OK from
        // either reloads from the first page.
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == Activity.RESULT_OK){
            refreshLayout.setRefreshing(true);
            requestList(null);
        }
    }

    @Override
    public void initData() {
        requester = new JobLogic(this);
        refreshLayout.setRefreshing(true);
        requestList(null);
    }

    /**
     * A null url asks for the first page; any other value asks for that page URL.
     */
    private void requestList(String url){
        requester.loadMyCompanies(JobActions.ACTION_MY_COMPANY_LIST, url);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setTitle("我的公司");
        refreshLayout = findViewById(R.id.refreshLayout);
        findViewById(R.id.btnPublish).setOnClickListener(view -> ATCompanyJoin.start(ATMyCompanyList.this, false, BaseActions.Request.REQUEST_COMMON_EDIT));
        ViewUtils.initRefresh(refreshLayout);
        recyclerView = findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ATMyCompanyList.this, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Load-more is turned off during a refresh, and swiping is turned off during load-more;
        // both reply branches turn swiping back on.
        refreshLayout.setOnRefreshListener(()->{
                requestList(null);
                adapter.setEnableLoadMore(false);
        });
        adapter = new CompanyJobTab.CompanyAdapter();
        ViewUtils.initRecyclerViewCardView(this, recyclerView);
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // The empty view stays hidden until the first list reply enables it.
        adapter.isUseEmpty(false);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps on positions without an item are ignored.
            if(adapter.getItem(position) != null){
                JobCompany company = ((CompanyJobTab.CompanyAdapter)adapter).getItem(position);
                // In select mode the company is returned and the screen closes. Otherwise the
                // company screen opens for a result, with a transition from the tapped row's
                // avatar, so that its edits trigger a reload.
                if(selectMode){
                    Intent intent = new Intent();
                    intent.putExtra("data", company);
                    setResult(Activity.RESULT_OK, intent);
                    exitActivity();
                }else {
                    MyCompany.startWithTransition(ATMyCompanyList.this, company, view.findViewById(R.id.iv_avatar), BaseActions.Request.REQUEST_COMMON_EDIT);
                }
            }
        });
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            // A new dialog is built on every long press; its single delete item turns the same
            // dialog into a cancel/confirm prompt.
            dialog = new BaseDialog(ATMyCompanyList.this);
            dialog.addItem("删除",v -> {
                dialog.clearViews();
                dialog.setMsgText("确认删除?");
                dialog.addChoose("取消", button -> BaseDialog.closeDialog(dialog));
                dialog.addChoose("删除",button -> {
                    BaseDialog.closeDialog(dialog);
                    showLoadingDialog();
                    // The company is looked up at confirm time, using the position captured when
                    // the row was long-pressed.
                    JobCompany jobCompany =  ((CompanyJobTab.CompanyAdapter)adapter).getItem(position);
                    // The delete goes out under ACTION_COMPANY_DELETE, and its reply removes the company
                    // in onReceiverNotify.
                    requester.deleteCompany(makeAction(JobActions.ACTION_COMPANY_DELETE), jobCompany);
                });
                dialog.show();
            });
            dialog.show();
            return true;
        });
        // Load-more requests the stored nextPageUrl and turns swiping off until a reply arrives.
        adapter.setOnLoadMoreListener( ()->{
            requestList(nextPageUrl);
            refreshLayout.setEnabled(false);
        }, recyclerView);

    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // 0: success, 3 / 4: request failed
        if(status == 0){
            if(action == JobActions.ACTION_MY_COMPANY_LIST){
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                DataListResponse dataList = (DataListResponse) data;
                if (dataList != null) {
                    nextPageUrl = dataList.next_page_url;
                    dataList.setAdapter(adapter);
                }else{
                    adapter.setNewData(null);
                }
            }else if(action == JobActions.ACTION_COMPANY_DELETE){
                closeLoadingDialog();
                JobCompany company = (JobCompany) data;
                // List.remove compares with equals against the company returned in the reply; when
                // nothing matches, the list stays unchanged.
                adapter.getData().remove(company);
                adapter.notifyDataSetChanged();
            }
        }else if(status == 3 || status == 4){
            // This branch runs for both actions, so the loading dialog and the spinner are cleared
            // whichever request failed.
            closeLoadingDialog();
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            if(action == JobActions.ACTION_MY_COMPANY_LIST){
                // A failed refresh had turned load-more off; with a next page it comes back on,
                // showing the failure.
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    adapter.setEnableLoadMore(true);
                }
                // loadMoreFail is called on every failed list request, including a failed
                // first-page refresh.
                adapter.loadMoreFail();
            }
            // Errors for both actions are shown anchored to the action bar, using data as the
            // message.
            SnackbarUtil.showError(actionBar, String.valueOf(data)).show();
        }
    }
}
