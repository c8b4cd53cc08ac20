/*
 * Shows a paged list of service records in a pull-to-refresh RecyclerView and opens a detail
 * screen for a tapped row. initData and the swipe listener both call loadData with an empty URL to
 * get the first page. The adapter's load-more callback instead passes the stored nextPageUrl.
 * LabourApi answers asynchronously through EventCenter, which hands the result to onReceiverNotify
 * once addListener has registered for loadMySent. Swipe refresh is switched off while a further
 * page loads and switched back on when a success or failure reply arrives.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.LabourOutSourceEmployerAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.MyEctocystInfo;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 功能：服务记录
 */
public class LabourFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created lazily by loadData on the first request and reused for every later page or refresh.
     */
    public LabourApi presenter;
    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public LabourOutSourceEmployerAdapter adapter;
    /**
     * The next_page_url of the last successful reply; null or empty makes the next load-more
     * request end the list instead of fetching.
     */
    public String nextPageUrl;
    public SwipeRefreshLayout refreshLayout;

    public static LabourFragment newInstance() {
        return new LabourFragment();
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadMySent, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_fragment_labour;
    }

    @Override
    public void initData() {
        loadData("");
    }

    /**
     * An empty url asks for the first page; a non-empty one is the page URL taken from the
     * previous reply. Nothing is returned here: the result comes later in onReceiverNotify under
     * the same loadMySent action code.
     */
    private void loadData(String url) {
        if (presenter == null) {
            presenter = new LabourApi(baseActivity);
        }
        presenter.loadMySent(LabourActions.loadMySent, url);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        actionBar = rootView.findViewById(R.id.actionBar);
        Bundle args = getArguments();
        // With no arguments, as from newInstance(), the bar keeps its layout visibility; with
        // arguments, a missing flag still counts as visible.
        if (args != null) {
            actionBar.setVisibility(args.getBoolean("showActionbar", true) ? View.VISIBLE : View.GONE);
        }
        actionBar.setTitle("服务记录");
        recyclerView = rootView.findViewById(R.id.listView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, getResources().getDimensionPixelSize(R.dimen.dip_2)));
        recyclerView.setHasFixedSize(true);

        adapter = new LabourOutSourceEmployerAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.labour_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Refresh is disabled during a page load so a swipe cannot start a first-page
                // reload at the same moment; onReceiverNotify re-enables it on success or failure.
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    refreshLayout.setEnabled(false);
                    loadData(nextPageUrl);
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(baseActivity, LabourOutSourceContentActivity.class);
                // The cast assumes the adapter holds only MyEctocystInfo, as set by
                // response.setAdapter.
                MyEctocystInfo dataBean = (MyEctocystInfo) adapter.getData().get(position);
                // These extras use the keys that LabourOutSourceContentActivity.initView reads
                // back.
                intent.putExtra("id", dataBean.getEctocyst_id());
                intent.putExtra("status", dataBean.getStatus());
                intent.putExtra("contacts", dataBean.getContacts());
                intent.putExtra("position_name", dataBean.getPosition_name());
                intent.putExtra("all_money", dataBean.getAll_money());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData("");
            }
        });
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        switch (status) {
            // 请求成功
            case 0:
                if (action == LabourActions.loadMySent) {
                    adapter.isUseEmpty(true);
                    // Success and failure both stop the spinner and re-enable swipe, so the list
                    // is never left locked after a load-more.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    DataListResponse<MyEctocystInfo> response = (DataListResponse<MyEctocystInfo>) data;
                    if (response != null) {
                        // Stored before the adapter is filled, so the next load-more request uses
                        // the URL from this reply.
                        nextPageUrl = response.next_page_url;
                        // The response object puts its own items into the adapter.
                        response.setAdapter(adapter);
                    }else{
                        // A null reply clears the list.
                        adapter.setNewData(null);
                    }
                }
                break;
            // 请求失败
            case 3:
            case 4:
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                // On failure, data carries the message, shown as an error Snackbar anchored on the
                // list.
                SnackbarUtil.showError(recyclerView, String.valueOf(data)).show();
                break;
        }
    }

    @Override
    public void removeListener() {
        // Mirrors addListener so the fragment stops receiving loadMySent results.
        EventCenter.getInstance().unregister(LabourActions.loadMySent, this);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Stores the showActionbar flag in the arguments, which initView reads back to show or hide
     * the bar.
     */
    public static Fragment newInstance(boolean showActionBar) {
        LabourFragment fragment = new LabourFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar", showActionBar);
        fragment.setArguments(bundle);
        return fragment;
    }
}
