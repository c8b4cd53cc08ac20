/*
 * Shows a paged, pull-to-refresh list of work posts whose kind is chosen by the int type argument,
 * which is also the EventCenter key this fragment listens on. addListener reads the arguments and
 * registers for type, for the publish action matching it and for location changes. requestWork
 * passes type as the first argument of requestWorkList, and notifications whose action equals type
 * are treated as the list result. page and loadingMore drive load-more just as in the vehicle
 * list, and the list also reloads when it becomes visible while empty.
 */
package com.selraria.nongxin.cn.findwork.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.DataResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.ui.activity.ATFindworkDetail;
import com.selraria.nongxin.cn.findwork.ui.adapter.WorkAdapter;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.vehicle.FindWorkRequest;

public class FragmentFindWork extends BaseFragment {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    /**
     * Compared against every incoming action to recognise this list's own responses.
     */
    public int type; // 当前渲染的页面的类型
    public CityBean city;

    public WorkAdapter adapter;
    public FindWorkRequest request;

    public int page = 1;
    public boolean loadingMore = false;

    @Override
    public void addListener() {
        // 标识自己
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read here because the registrations below need type; with no arguments, type stays 0
            // and city stays null.
            type = bundle.getInt("type");
            city = bundle.getParcelable("base_city");
        }

        EventCenter.getInstance().register(type, this);
        // Only the publish action matching this list's kind is registered, so a find-worker list
        // ignores find-work posts.
        if (type == WorkActions.ACTION_FIND_WORKER) {
            EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_FIND_WORKER, this);
        } else if (type == WorkActions.ACTION_FIND_WORK) {
            EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_FIND_WORK, this);
        }
        EventCenter.getInstance().register(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initData() {
        // Needs refreshLayout, so initView must have run first.
        refreshLayout.setRefreshing(true);
        requestWork(1);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.listView);

        ViewUtils.initRefresh(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestWork(1);
                // Turning load-more off keeps a pull and a load-more from running together.
                adapter.setEnableLoadMore(false);
            }
        });

        int space = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        recyclerView.setPadding(0, space, 0, space);
        // Clipping is off so the items scroll through the space-pixel padding, and the decoration
        // below adds the same gap between rows.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        adapter = new WorkAdapter(baseActivity, false);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, space));
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestWork(page + 1);
                // The pull gesture is blocked until a response or a failure for this request
                // re-enables it.
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The header image of the tapped row is the shared element for the detail
                // transition.
                View transitionView = view.findViewById(R.id.iv_header);
                ATFindworkDetail.startWithTransition(baseActivity, transitionView, FragmentFindWork.this.adapter.getItem(position));
            }
        });

        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);

        // Restores the type written by onSaveInstanceState and replaces any type set before. It
        // falls back to ACTION_FIND_WORKER if the key is absent.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", WorkActions.ACTION_FIND_WORKER); // 找人
        }
    }

    @Override
    public void onReceiverNotify(final int action, final Object extObj, int resultCode) {
        switch (resultCode) {
            case 0:
                if (action == BaseActions.Home.ACTION_REFRESH_DATA || action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) { // 更新本地当前的定位缓存
                    if (action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                        // The location event carries the new city, which becomes the filter of the
                        // reload below.
                        city = (CityBean) extObj;
                    }
                    // Avoids a second page-1 request while one is already showing, and does
                    // nothing before initView has set refreshLayout.
                    if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(true);
                        adapter.setEnableLoadMore(false);
                        requestWork(1);
                    }
                    return;
                }
                // Only list responses carry action equal to type, so other events fall through to
                // the publish check.
                if (action == type) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);

                    adapter.isUseEmpty(true);
                    DataListResponse listResponse = (DataListResponse) extObj;
                    if (listResponse != null) {
                        // Example: current_page 4 sets page to 4, so the next load-more asks for
                        // page 5.
                        page = listResponse.current_page;
                        listResponse.setAdapter(adapter);
                    }
                    return;
                } else if (type == WorkActions.ACTION_FIND_WORK && action == WorkActions.ACTION_PUBLISH_FIND_WORK
                        || type == WorkActions.ACTION_FIND_WORKER && action == WorkActions.ACTION_PUBLISH_FIND_WORKER) {

                    // 发布了信息后，刷新列表
                    DataResponse response = (DataResponse) extObj;
                    // Reached only when the publish action matches this list's kind, because &&
                    // binds tighter than ||. The list reloads only when the publish reports
                    // success.
                    if (response != null && response.success) {
                        refreshLayout.setRefreshing(true);
                        requestWork(1);
                    }
                }
                break;
            case 3:
            case 4:
                // Runs for any failing action, including publish failures, so the spinner always
                // stops and pulling is always allowed again.
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // Only a failed load-more of this list is reported to the adapter. A failed page-1
                // request stops the spinner and turns load-more back on.
                if (action == type) {
                    if (loadingMore) {
                        adapter.loadMoreFail();
                    } else {
                        adapter.setEnableLoadMore(true);
                    }
                }
                // A null payload is shown as the string "null".
                AndroidUtil.showToast(baseActivity, "" + extObj);
                break;
        }
    }

    @Override
    public void onActivityCallBack(Object extras) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written before super so the restore in initView finds the same type after recreation.
        outState.putInt("type", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void removeListener() {
        // Needs refreshLayout, so this must not run before initView.
        refreshLayout.setRefreshing(false);
        EventCenter.getInstance().unregister(type, this);
        // Both publish actions are unregistered whatever type registered, which covers whichever
        // one addListener chose.
        EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_FIND_WORK, this);
        EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_FIND_WORKER, this);
        EventCenter.getInstance().unregister(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // adapter is assigned in initView after refreshLayout, so a non-null adapter means
            // refreshLayout can be used. An empty list starts a page-1 load each time the page
            // becomes visible.
            if (adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
                refreshLayout.setRefreshing(true);
                requestWork(1);
            }
        }
    }

    public static FragmentFindWork newInstance(int type, CityBean city) {
        FragmentFindWork fragment = new FragmentFindWork();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable("base_city", city);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestWork(int p) {
        loadingMore = p > 1;
        // Example: type ACTION_FIND_WORKER sends "1", and every other type sends "2".
        String listType = type == WorkActions.ACTION_FIND_WORKER ? "1" : "2";
        if (request == null) {
            request = new FindWorkRequest(baseActivity);
        }
        // The city id is sent as null when no city was given.
        request.requestWorkList(type, listType, String.valueOf(p), null, city == null ? null : city.id);
    }

}
