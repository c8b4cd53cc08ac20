/*
 * Shows a paged, pull-to-refresh list of vehicles of one type around a city. Every fetch goes
 * through requestVehicles, which also records whether the request is a load-more. EventCenter
 * delivers the outcome to onReceiverNotify, where an ACTION_VEHICLE_GET response stores page and
 * fills the adapter, so the next load-more asks for page + 1. Location-change, refresh-data and
 * publish events restart the list from page 1, and failures use loadingMore to choose between
 * failing the load-more and re-enabling it.
 */
package com.selraria.nongxin.cn.findwork.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.VehicleType;
import com.selraria.nongxin.cn.findwork.ui.activity.ATVehicleDetail;
import com.selraria.nongxin.cn.findwork.ui.adapter.VehicleAdapter;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.vehicle.VehicleLogic;

import java.util.List;

public class FragmentFindVehicle extends BaseFragment {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public VehicleAdapter adapter;
    public VehicleLogic request;

    /**
     * Value string of a VehicleType, sent as the type filter of each request; it stays null if the
     * fragment has no arguments.
     */
    public String type;
    public CityBean city;
    /**
     * Last page number reported by the server, which load-more adds one to.
     */
    public int page = 1;
    /**
     * True while the latest request asked for a page above 1; only the failure branch reads it.
     */
    public boolean loadingMore = false;

    @Override
    public void addListener() {
        // removeListener undoes both registrations with the same keys, so any key added here needs
        // a matching unregister there.
        EventCenter.getInstance().register(getAction(), this);
        EventCenter.getInstance().register(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            city = bundle.getParcelable("base_city");
            // The MACHINE value is only a fallback for a missing key, because newInstance always
            // writes "type".
            type = bundle.getString("type", VehicleType.MACHINE.getValue());
        }

        // Uses refreshLayout, so initView must have assigned it before this runs.
        refreshLayout.setRefreshing(true);
        requestVehicles(1);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.listView);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        ViewUtils.initRefresh(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestVehicles(1);
                // Load-more is switched off during a pull so a page-1 request and a load-more
                // cannot overlap.
                adapter.setEnableLoadMore(false);
            }
        });
        adapter = new VehicleAdapter(baseActivity, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        final int space = getResources().getDimensionPixelOffset(R.dimen.dip_6);

        // Top and bottom padding of space pixels, with clipToPadding off, lets items scroll
        // through the padded area, and the item decoration adds the same gap between items.
        recyclerView.setPadding(0, space, 0, space);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, space));

        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestVehicles(page + 1);
                // Pulling is blocked while a load-more is pending, and both the response branch
                // and the failure branch enable it again.
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the row's photo view as the shared element for the detail screen's
                // transition.
                ATVehicleDetail.start(baseActivity, view.findViewById(R.id.photo), FragmentFindVehicle.this.adapter.getItem(position));
            }
        });
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
    }

    @Override
    public void onReceiverNotify(final int action, final Object extObj, int resultCode) {
        switch (resultCode) {
            case 0:
                if (action == BaseActions.Home.ACTION_REFRESH_DATA || action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) { // 更新本地缓存的位置
                    if (action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                        // For a location change the payload is the new city, which the following
                        // request uses as its city filter.
                        city = (CityBean) extObj;
                    }
                    // Skips when a refresh is already showing, so repeated events do not stack
                    // page-1 requests. It also skips while refreshLayout is still null before
                    // initView.
                    if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(true);
                        adapter.setEnableLoadMore(false);
                        requestVehicles(1);
                    }
                    return;
                }

                // 加载列表返回
                if (action == WorkActions.ACTION_VEHICLE_GET) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);

                    // The empty view is only allowed once a response has arrived, so an empty
                    // first page shows base_empty_list.
                    adapter.isUseEmpty(true);

                    DataListResponse dataResponse = (DataListResponse) extObj;
                    if (dataResponse != null) {
                        List vehicles = (List) dataResponse.data;
                        // Example: a response with current_page 2 sets page to 2, so the next
                        // load-more requests page 3.
                        page = dataResponse.current_page;
                        // The response itself moves its rows into the adapter.
                        dataResponse.setAdapter(adapter);
                    }
                    return;
                }

                // 发布了车找货，刷新列表
                if (action == WorkActions.ACTION_PUBLISH_MACHINE || action == WorkActions.ACTION_PUBLISH_TRUCK
                        || action == WorkActions.ACTION_PUBLISH_CAR) {
                    // Unlike the location branch, publishing restarts from page 1 without checking
                    // whether a refresh is already running.
                    refreshLayout.setRefreshing(true);
                    requestVehicles(1);
                }
                break;
            case 3:
            case 4:
                if (action == WorkActions.ACTION_VEHICLE_GET) {
                    // Only a failed load-more is reported to the adapter. A failed page-1 request
                    // stops the spinner and turns load-more back on.
                    if (loadingMore) {
                        adapter.loadMoreFail();
                    } else {
                        adapter.setEnableLoadMore(true);
                    }
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                // The payload is shown as text, and a null payload becomes the string "null".
                AndroidUtil.showToast(baseActivity, "" + extObj);
                break;
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
        EventCenter.getInstance().unregister(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    @Override
    public void onActivityCallBack(Object extras) {

    }

    public static FragmentFindVehicle newInstance(VehicleType type, CityBean city) {
        FragmentFindVehicle fragment = new FragmentFindVehicle();

        Bundle bundle = new Bundle();
        bundle.putString("type", type.getValue());
        bundle.putParcelable("base_city", city);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void requestVehicles(int p) {
        // Example: requestVehicles(3) sets loadingMore to true, and requestVehicles(1) sets it to
        // false.
        loadingMore = p > 1;
        // Created on first use and reused for every later page.
        if (request == null) {
            request = new VehicleLogic(baseActivity);
        }
        // The page number is sent as a string, and the city id is sent as null when no city was
        // given.
        request.searchVehicles(makeAction(WorkActions.ACTION_VEHICLE_GET), type, p + "", null, "desc", null, city == null ? null : city.id);
    }

}
