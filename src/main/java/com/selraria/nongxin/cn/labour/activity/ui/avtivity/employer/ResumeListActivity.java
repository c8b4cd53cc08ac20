/*
 * An activity that shows a paged list of resumes. initData and pull-to-refresh ask LabourApi for
 * the first page with an empty URL, and load-more asks for the stored next_page_url. Replies
 * arrive through EventCenter in onReceiverNotify, which saves the next URL, fills the adapter and
 * re-enables pull-to-refresh. Tapping an item opens MechanicDetailsActivity with that resume's id,
 * and the action bar button opens ATSearchResume.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.MapReusmeListAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.ResumeListBean;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

//简历列表
public class ResumeListActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MapReusmeListAdapter adapter;
    private ActionBar actionBar;

    private LabourApi presenter;
    /**
     * URL of the next page from the last reply. Null or empty means there is no next page to
     * request.
     */
    private String nextPageUrl;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadResumeList,this);
    }

    @Override
    public void initArgs(Bundle args) {

    }

    @Override
    public void initData() {
        requestList("");
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle("");
        actionBar.setPadding(0, 2, 10, 2);
        actionBar.setRightBtn("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ATSearchResume.start(ResumeListActivity.this);
            }
        });

        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MapReusmeListAdapter(R.layout.labour_cooperation_details, null);
        adapter.bindToRecyclerView(recyclerView);

        // Pull-to-refresh is disabled while paging so the two don't overlap. Only onReceiverNotify
        // turns it back on.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    requestList( nextPageUrl);
                }
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Finds the tapped entry by adapter position and passes its numeric id as a
                // string, so 42 becomes "42".
                ResumeListBean bean = ResumeListActivity.this.adapter.getData().get(position);
                //进入详情
               int resume_id = bean.getId();
                MechanicDetailsActivity.start(ResumeListActivity.this,resume_id+"");
            }
        });

        // Layout shown while the adapter holds no items and isUseEmpty is on.
        adapter.setEmptyView(R.layout.labour_empty_list,recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList("");
            }
        });
    }

    /**
     * An empty URL requests the first page, and a non-empty one requests that page. The presenter
     * is created on first use.
     */
    private void requestList(String url){
        if (presenter == null){
            presenter = new LabourApi(this);
        }
        presenter.loadResumeList(LabourActions.loadResumeList,url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadResumeList,this);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int code) {
         // Success and error both stop the spinner and re-enable pull-to-refresh, so the list is
         // never left stuck in a loading state.
         if (code == 0){
             adapter.isUseEmpty(true);
             refreshLayout.setRefreshing(false);
             refreshLayout.setEnabled(true);
             if (action == LabourActions.loadResumeList){//地图中的简历列表
                 DataListResponse response = (DataListResponse)object;
                 if (response != null){
                     // Saves the next page link before handing the adapter to the response, so the
                     // next load-more request uses it.
                     nextPageUrl = response.next_page_url;
                     response.setAdapter(adapter);
                 } else {
                     // A null reply clears the list, which then shows the empty view.
                     adapter.setNewData(null);
                 }
             }
         } else if (code == 3 || code == 4){ //错误码
             refreshLayout.setRefreshing(false);
             refreshLayout.setEnabled(true);
             adapter.isUseEmpty(true);
             SnackbarUtil.showError(recyclerView,String.valueOf(object)).show();
         }
    }
}
