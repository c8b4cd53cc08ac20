/*
 * Searches residential-community points of interest by name within a chosen city through AMap's
 * PoiSearch, and returns the tapped PoiItem to the caller as the "data" extra with RESULT_OK.
 * initData seeds the city from the current location. A text edit or a city pick starts a fresh
 * search at page 1, while the adapter's load-more callback requests the page stored in the page
 * field. The query, poiSearch and page fields link each request to its callback: a result is used
 * only when its query equals the current one, and page advances after each accepted result.
 */
package com.selraria.nongxin.cn.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.ClearableEditTextWithIcon;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.map.activity.ActivityChooseCity;
import com.selraria.nongxin.cn.map.adapter.SearchResultAdapter;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import java.util.List;

public class ATHouseSearchName extends BaseActivity {


    private ImageButton backButton;
    private Button cityButton;
    private ClearableEditTextWithIcon inputName;
    private RecyclerView listView;

    /**
     * When this is null, searches are built with an empty city code.
     */
    private CityBean selectedCity;

    /**
     * Reused across pages while the text and city code stay the same; it is replaced when either
     * changes, so a callback for an older query fails the equality check in onPoiSearched.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * A page that returns fewer items than this ends load-more.
     */
    private int pageSize = 10;

    private SearchResultAdapter adapter;

    // next page to request
    private int page = 1;

    @Override
    public void initArgs(Bundle arg) {

    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.btnback);
        cityButton = findViewById(R.id.btncity);
        inputName = findViewById(R.id.inputname);
        listView = findViewById(R.id.listView);

        backButton.setOnClickListener(v -> exitActivity());
        cityButton.setOnClickListener(v -> {
            startActivityForResult(ActivityChooseCity.createIntent(this), BaseActions.Request.REQUEST_CHOOSE_CITY);
        });

        inputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts from page 1 and clears the list, and an empty field hides
                // the list instead.
                search(1);
            }
        });

        //下方小区列表
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setHasFixedSize(true);
        int lineSize = getResources().getDimensionPixelOffset(R.dimen.common_line);
        listView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(this, lineSize, R.color.common_line));
        adapter = new SearchResultAdapter();
        adapter.setSelectedPosition(-1);
        adapter.bindToRecyclerView(listView);
        View empty = LayoutInflater.from(this).inflate(com.selraria.nongxin.cn.map.R.layout.map_empty_list, null);
        ((TextView) empty.findViewById(com.selraria.nongxin.cn.map.R.id.emptyText)).setText("搜索不到请选择附近小区");
        // The empty view appears when a search returns no items.
        adapter.setEmptyView(empty);
        adapter.setOnLoadMoreListener(() -> {
            // The page field has already moved past the last accepted page, so after page 1 loads
            // this requests page 2.
            search(page);
        }, listView);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Intent intent = new Intent();
            // Hands the tapped PoiItem back to the caller and closes the screen.
            intent.putExtra("data", getAdapter().getItem(position));
            setResult(RESULT_OK, intent);
            finish();
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard.
                hideInputMethod();
            }
        });
    }

    @Override
    public void initData() {
        LocationEntity currentLocation = LocationEntity.getCurrentLocation(this);
        if (currentLocation != null) {
            cityButton.setText(currentLocation.getCity());
            // The location's adcode is resolved as an area, and that area's proid is then looked
            // up as a city. The button first shows the location's city text and switches to the
            // looked-up city's name only when the area resolves.
            CityBean areaBean = CityUtil.getAreaByAdCode(this, currentLocation.getAdcode());
            if (areaBean != null) {
                selectedCity = CityUtil.getCityByAdCode(this, areaBean.proid);
                cityButton.setText(selectedCity.name);
            }
        }
    }

    @Override
    public boolean useStatusBarColor(){
        return true;
    }
    @Override
    public int getLayoutId() {
        return R.layout.house_activity_search_name;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int resultCode) {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful city pick that carries a CityBean changes the city.
        if (requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY && resultCode == RESULT_OK) {
            if (data != null) {
                CityBean bean = data.getParcelableExtra("data");
                if (bean != null) {
                    cityButton.setText(bean.name);
                    selectedCity = bean;
                    // A new city makes results for the old city meaningless, so the search
                    // restarts at page 1.
                    search(1);
                }
            }
        }

    }

    private void search(int pageNumber) {
        String txt = inputName.getText().toString();
        // Blank input sends no request and just hides the list.
        if (TextUtils.isEmpty(txt)) {
            listView.setVisibility(View.GONE);
           return;
        }
        listView.setVisibility(View.VISIBLE);
        // Page 1 resets the counter and clears the list before the request goes out.
        if (pageNumber == 1) {
            page = 1;
            adapter.setNewData(null);
        }
        // Builds a new query when none exists, or when the text or city code differs from the
        // current one. A null city is compared as the empty string, matching what the constructor
        // receives.
        if (query == null || !txt.equals(query.getQueryString()) || !TextUtils.equals(selectedCity==null?"":selectedCity.citycode,query.getCity())) {
            query = new PoiSearch.Query(txt, "120000|120100|120200|120201|120202|120203|120300|120301|120302|120303|120304|190500", selectedCity!=null?selectedCity.citycode:"");//POI搜索类型
            // Keeps results inside the given city instead of spreading to other cities.
            query.setCityLimit(true);//设置搜索是否只在当前城市下
        }

        query.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNumber);// 设置查询页码

        // The PoiSearch is created once and reused; setQuery below points it at the current query
        // on every call.
        if (poiSearch == null) {
            poiSearch = new PoiSearch(ATHouseSearchName.this, query);
        }
        poiSearch.setQuery(query);// 设置请求参数
        // A new listener replaces the old one on every call; it reads the page and query fields
        // when the result arrives, not when the request is sent.
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int retCode) {
                // The callback treats retCode 1000 as success; any other code marks load-more as
                // failed.
                if (retCode == 1000) {
                    if (poiResult != null && poiResult.getQuery() != null) {
                        // Drops results whose query no longer equals the current one, such as a
                        // reply to text the user has since changed.
                        if (poiResult.getQuery().equals(query)) {// 是否是同一条
                            List<PoiItem> poiItems = poiResult.getPois();// 取得poiitem数据
                            // The page has not been advanced yet, so this still reflects the page
                            // that was requested.
                            if (getPage() == 1) {
                                getAdapter().setNewData(poiItems);
                            } else {
                                if (poiItems != null) {
                                    getAdapter().addData(poiItems);
                                }
                            }

                            adapter.setSelectedPosition(-1);

                            // Advances only after a result is accepted, so a failed load-more asks
                            // for the same page again.
                            getAndIncrementPage();
                            // A full page means more may follow: 10 items keep load-more enabled,
                            // while 7 items end it and show the end-of-list state.
                            if (poiItems != null && poiItems.size() >= getPageSize()) {
                                // 重置
                                getAdapter().loadMoreEnd(false);
                                getAdapter().loadMoreComplete();
                                getAdapter().setEnableLoadMore(true);
                            } else {
                                getAdapter().loadMoreEnd(true);

                            }
                        }
                    } else {//无结果
                        // A null result or a result with no query counts as a failed load.
                        getAdapter().loadMoreFail();
                    }
                } else {
                    // An error code from the search also marks the load-more as failed.
                    getAdapter().loadMoreFail();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();// 异步搜索
    }



    public int getPage() {
        return page;
    }

    /**
     * Returns the value before the increment, which the callback ignores; only the side effect
     * matters.
     */
    public int getAndIncrementPage() {
        return page++;
    }

    public SearchResultAdapter getAdapter() {
        return adapter;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public int getPageSize() {
        return pageSize;
    }
}
