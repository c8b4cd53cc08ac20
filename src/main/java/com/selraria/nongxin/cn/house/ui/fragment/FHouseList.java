/*
 * Shows a paged, pull-to-refresh list of houses filtered by city and area, total price, room count
 * and an optional search keyword. Filter changes, city picks, refresh events and keyword changes
 * all lead to requestData. requestData turns the filter titles into query values and asks
 * HouseRepository for a page. Results come back later through onReceiverNotify under
 * ACTION_HOUSE_ESTATE_LIST, where nextPageUrl is saved for load-more. Results and errors both stop
 * the spinner and switch pull-to-refresh back on. initData relies on the menu, refresh layout and
 * adapter that initView finds and builds.
 */
package com.selraria.nongxin.cn.house.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.ExpandMenuListFilterView;
import com.selraria.nongxin.cn.labour.activity.ui.views.ExpandMenuView;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.house.constants.HouseActions;
import com.selraria.nongxin.cn.house.entity.HouseEntity;
import com.selraria.nongxin.cn.house.ui.activity.ATHouseDetail;
import com.selraria.nongxin.cn.house.ui.adapter.HouseListAdapter;
import com.selraria.nongxin.cn.house.ui.widgets.CityAreaFilterView;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.house.HouseRepository;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/house/houseList")
public class FHouseList extends BaseFragment {

    public ExpandMenuView menuView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public HouseListAdapter adapter;
    public CityAreaFilterView cityAreaFilterView;
    public ExpandMenuListFilterView priceFilterView;
    public ExpandMenuListFilterView roomFilterView;
    /**
     * Created on the first request and reused after that.
     */
    public HouseRepository listRequest;
    /**
     * Next page link from the latest list response. Null or empty means load-more sends no
     * request.
     */
    public String nextPageUrl;
    /**
     * Sent with every request, and changed only through setSearchKeyword.
     */
    public String searchKeyword;


    @Override
    public void addListener() {
        // Registers for this fragment's own action and for location changes. removeListener must
        // unregister both with the same keys.
        EventCenter.getInstance().register(getAction(), this);
        EventCenter.getInstance().register(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.house_fragment_list;
    }

    /**
     * 初始化布局
     */
    private void initMenuView() {
        // Tab indices are 0 for city, 1 for price and 2 for rooms. The setTitle calls below use
        // these indices, so popupViews must be added in the same order.
        ArrayList<String> titleList = new ArrayList<>(3);
        titleList.add("城市");
        titleList.add("总价");
        titleList.add("厅室");
        ArrayList<View> popupViews = new ArrayList<>(3);
        // Every filter change closes the menu, updates that tab's title and reloads with a null
        // page url.
        cityAreaFilterView = new CityAreaFilterView(baseActivity).setSelectionListener(new CityAreaFilterView.SelectionListener() {
            @Override
            public void onSelected(CityBean oldCity, CityBean newCity) {
                menuView.closeView();
                menuView.setTitle(cityAreaFilterView.getTitle(), 0);
                refreshLayout.setRefreshing(true);
                requestData(null);
            }

            @Override
            public void onChangeCity() {
                // The city picker returns through onActivityResult with REQUEST_CHOOSE_CITY.
                MapRouteUtil.chooseCity(baseActivity, FHouseList.this, BaseActions.Request.REQUEST_CHOOSE_CITY);
            }
        });
        popupViews.add(cityAreaFilterView);

        priceFilterView = new ExpandMenuListFilterView(baseActivity);

        // requestData parses these labels back into query values, so the wording with 万, 以下 and 以上
        // must stay in step with that parsing.
        List<String> prices = new ArrayList<>();
        prices.add("不限");
        prices.add("50万以下");
        prices.add("50-100万");
        prices.add("100-150万");
        prices.add("150-200万");
        prices.add("200-300万");
        prices.add("300-500万");
        prices.add("500万以上");

        priceFilterView.setValue(prices, 0)
                .setOnSelectListener(new ExpandMenuListFilterView.OnSelectListener() {

                    @Override
                    public void onSelect(int position, String title) {
                        // Position 0 is 不限, which puts back the tab's default label.
                        menuView.setTitle(position <= 0 ? "总价" : title, 1);
                        menuView.closeView();
                        refreshLayout.setRefreshing(true);
                        requestData(null);
                    }
                });

        popupViews.add(priceFilterView);

        roomFilterView = new ExpandMenuListFilterView(baseActivity);
        List<String> rooms = new ArrayList<>();
        rooms.add("不限");
        // Adds 1室 through 15室 after 不限.
        for (int i = 1; i < 15 + 1; i++) {
            rooms.add(i + "室");
        }
        roomFilterView.setValue(rooms, 0)
                .setOnSelectListener(new ExpandMenuListFilterView.OnSelectListener() {

                    @Override
                    public void onSelect(int position, String title) {
                        menuView.setTitle(position <= 0 ? "厅室" : title, 2);
                        menuView.closeView();
                        refreshLayout.setRefreshing(true);
                        requestData(null);
                    }
                });

        popupViews.add(roomFilterView);

        menuView.setValue(titleList, popupViews);
    }

    @Override
    public void initData() {
        initMenuView();

        // After a 200 ms delay, picks the city from the first source that yields one. The order is
        // the base_city argument from newInstance, then the saved home_city, then the current
        // location's adcode mapped to an area and from that area's proid to a city. If none is
        // found, the first page is still requested.
        refreshLayout.postDelayed(() -> {
            CityBean cityBean = null;
            if (getArguments() != null) {
                cityBean = getArguments().getParcelable("base_city");
            }
            if (cityBean == null)
                cityBean = SpUtils.getObject(baseActivity, "home_city", CityBean.class);
            if (cityBean == null) {
                LocationEntity locationEntity = LocationEntity.getCurrentLocation(baseActivity);
                if (locationEntity != null) {
                    String adcode = locationEntity.getAdcode();
                    CityBean area = CityUtil.getAreaByAdCode(baseActivity, adcode);
                    if (area != null) {
                        cityBean = CityUtil.getCityByAdCode(baseActivity, area.proid);
                    }
                }
            }
            if (cityBean != null && cityAreaFilterView != null) {
                cityAreaFilterView.setCity(cityBean);
                menuView.setTitle(cityAreaFilterView.getTitle(), 0);
            }

            refreshLayout.setRefreshing(true);
            requestData(null);
        }, 200);

    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        menuView = rootView.findViewById(R.id.expandTabView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        recyclerView = rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity,
                getResources().getDimensionPixelSize(R.dimen.common_line), R.color.common_line));
        adapter = new HouseListAdapter();
        // The empty view stays off until the first list response arrives, so it does not show
        // while the first load is pending.
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        adapter.isUseEmpty(false);
        adapter.bindToRecyclerView(recyclerView);


        // Pull-to-refresh turns load-more off during the reload and passes an empty string as the
        // page url.
        refreshLayout.setOnRefreshListener(() -> {
            adapter.setEnableLoadMore(false);
            requestData("");
        });
        // Load-more sends a request only when a next page link exists. It turns pull-to-refresh
        // off either way, until a result or an error turns it back on.
        adapter.setOnLoadMoreListener(() -> {
            if (nextPageUrl != null && !nextPageUrl.isEmpty())
                requestData(nextPageUrl);
            refreshLayout.setEnabled(false);
        }, recyclerView);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            HouseEntity item = FHouseList.this.adapter.getItem(position);
            // Passes the row's image view along with the entity to the detail screen.
            ATHouseDetail.startDetailActivity(FHouseList.this, view.findViewById(R.id.imageView), item);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the picked city, reloads its areas and the tab title, then requests the first
        // page. Without a city in the result, nothing happens.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY) {
            if (data != null) {
                CityBean city = data.getParcelableExtra("data");
                if (city != null) {
                    if (cityAreaFilterView != null) {
                        cityAreaFilterView.setCity(city);
                        cityAreaFilterView.updateAreas();
                        menuView.setTitle(cityAreaFilterView.getTitle(), 0);
                    }
                    refreshLayout.setRefreshing(true);
                    requestData(null);
                }
            }
        }
    }

    @Override
    public void onReceiverNotify(int action, Object value, int status) {
        switch (status) {
            case 0:
                // A location change carries the new CityBean in value, while a plain refresh keeps
                // the current city. The refreshLayout null check covers events that arrive before
                // initView.
                if (action == BaseActions.Home.ACTION_REFRESH_DATA || action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                    if (action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                        CityBean cityBean = (CityBean) value;
                        if (cityBean != null) {
                            if (cityAreaFilterView != null) {
                                cityAreaFilterView.setCity(cityBean);
                                menuView.setTitle(cityBean.getName(), 0);
                            }
                        }
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(true);
                        requestData(null);
                    }
                } else if (action == HouseActions.ACTION_HOUSE_ESTATE_LIST) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    // From the first result on, an empty list shows the empty view.
                    adapter.isUseEmpty(true);
                    DataListResponse response = value instanceof DataListResponse ? (DataListResponse) value : null;
                    if (response != null) {
                        // Saved so that the next load-more asks for the page after this one.
                        nextPageUrl = response.next_page_url;
                        response.setAdapter(adapter);
                    }
                }
                break;
            case 3:
            case 4:
                // A failed reload (the spinner still runs) turns load-more back on when there is a
                // next page.
                if (refreshLayout.isRefreshing() && nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    adapter.setEnableLoadMore(true);
                }
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // Shows value as the toast text; a null value appears as "null".
                AndroidUtil.showToast(baseActivity, "" + value);
                break;
            default:
                break;
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
        EventCenter.getInstance().unregister(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    /**
     * pageUrl goes to searchEstates unchanged. Filters read as empty strings when their views are
     * not built yet.
     */
    private void requestData(String pageUrl) {
        if (listRequest == null) {
            listRequest = new HouseRepository(baseActivity);
        }
        String city = cityAreaFilterView == null ? "" : cityAreaFilterView.getSelectedCity();
        String area = cityAreaFilterView == null ? "" : cityAreaFilterView.getSelectedArea();
        String price = priceFilterView == null ? "" : priceFilterView.getCurrentTitle();
        // Price labels map like this: 50万以下 becomes -50, 500万以上 becomes 500-, 50-100万 becomes
        // 50-100, and 不限, which has no 万, becomes null. An empty title stays empty.
        if (!TextUtils.isEmpty(price)) {
            if (price.contains("万") && price.contains("下")) {
                price = "-" + price.substring(0, price.indexOf("万"));
            } else if (price.contains("万") && price.contains("上")) {
                price = price.substring(0, price.indexOf("万")) + "-";
            } else if (price.contains("万")) {
                price = price.substring(0, price.indexOf("万"));
            } else {
                price = null;
            }
        }
        String room = roomFilterView == null ? "" : roomFilterView.getCurrentTitle();
        // 3室 becomes 3, and 不限 becomes null.
        if (!TextUtils.isEmpty(room)) {
            if (room.contains("室")) {
                room = room.substring(0, room.indexOf("室"));
            } else {
                room = null;
            }
        }
        listRequest.searchEstates(searchKeyword, city, area, price, room, makeAction(HouseActions.ACTION_HOUSE_ESTATE_LIST), pageUrl);
    }

    /**
     * Stores the city under base_city, the first source initData checks.
     */
    public static FHouseList newInstance(CityBean cityBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("base_city", cityBean);
        FHouseList instance = new FHouseList();
        instance.setArguments(bundle);
        return instance;
    }

    public void setSearchKeyword(String searchKeyword) {
        // Equal keywords, including two nulls, return early so no duplicate request goes out.
        if (searchKeyword == this.searchKeyword || (this.searchKeyword != null && this.searchKeyword.equals(searchKeyword))) {
            return;
        }
        this.searchKeyword = searchKeyword;
        // Before the views exist, only the keyword is stored, and the first load in initData then
        // uses it.
        if (recyclerView == null) {
            return;
        }
        refreshLayout.setRefreshing(true);
        requestData(null);
    }
}
