/*
 * Fragment listing country-tour goods of one category for a city, with pull-to-refresh,
 * page-by-page load-more and a search button. The code argument picks the category, which sets
 * both the title and the numeric type sent with each request. cityId comes from the arguments and
 * can be replaced by a location-change event. requestList sends every page request through
 * CountryTourLogic, and onReceiverNotify applies the replies: page 1 replaces the list, later
 * pages append, and the last page ends load-more. startDetail shows the fragment full screen with
 * an action bar, while newInstance embeds it without one.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.ui.ShowDetailActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.entity.CountryTourGoodsBean;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.CountryTourLogic;

import java.util.List;

public class ACountryGoodsList extends BaseFragment {

    /**
     * True while the pending request is for page 2 or later, so an error is reported as a failed
     * load-more rather than a failed refresh.
     */
    public boolean loadingMore = false;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public int type; //1 玩乐，2美食，3酒店，4门票
    public int code;
    /**
     * Page number of the latest successful reply; load-more asks for currentPage + 1.
     */
    public int currentPage = 1;

    /**
     * Latest reply, null until one arrives; load-more reads its current page, last page and next
     * page url.
     */
    public CountryTourGoodsBean goodsBean;
    public CountryTourLogic goodsPresenter;

    public ListAdapter adapter;
    public String cityId;

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_swipe_actionbar;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().registerListener(getAction(), this);
        EventCenter.getInstance().registerListener(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }


    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        ActionBar actionBar = rootView.findViewById(R.id.actionBar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The action bar shows when the flag is absent. A missing code becomes -1, and cityId
            // may be null; it is passed to every request as it stands.
            boolean showActionBar = bundle.getBoolean("showActionbar", true);
            actionBar.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
            code = bundle.getInt("code", -1);
            cityId = bundle.getString("currentCityId");
        }
        // Maps the category code to the type noted on the field: cate 2, hotel 3, play 1, ticket
        // 4. Any other code leaves type at 0 and sets no title.
        if (code == BaseActions.Country.ACTION_COUNTRY_CATE) {
            actionBar.setTitle(R.string.cate);
            type = 2;
        } else if (code == BaseActions.Country.ACTION_COUNTRY_HOTEL) {
            actionBar.setTitle(R.string.hotel);
            type = 3;
        } else if (code == BaseActions.Country.ACTION_COUNTRY_PLAY) {
            actionBar.setTitle(R.string.play);
            type = 1;
        } else if (code == BaseActions.Country.ACTION_COUNTRY_TICKET) {
            actionBar.setTitle(R.string.xcy_ticker);
            type = 4;
        }
        actionBar.showBack(baseActivity);
        actionBar.setRightBtn("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, ATSearchContryTour.class);
                // The type goes to the search screen as a string, for example "3" for hotels.
                intent.putExtra("type", type + "");
                startActivity(intent);
            }
        });
        recyclerView = rootView.findViewById(R.id.listView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1 with no keyword and turns load-more off until
                // the reply arrives.
                requestList(1, type, "");
                adapter.setEnableLoadMore(false);
            }
        });
        adapter = new ListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Compares the current and last page of the previous reply. Example: page 2 of 5
                // requests page 3, with next_page_url passed as the keyword argument; page 5 of 5
                // ends load-more. With no reply yet, nothing is requested.
                if (goodsBean != null) {
                    if (goodsBean.getCurrent_page() != goodsBean.getLast_page()) {
                        String nextPageUrl = (String) goodsBean.getNext_page_url();
                        requestList(currentPage + 1, type, nextPageUrl);
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // Pull-to-refresh stays off during a page load and is turned back on in
                // onReceiverNotify.
                refreshLayout.setEnabled(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CountryTourGoodsBean.DataBean dataBean = (CountryTourGoodsBean.DataBean) adapter.getItem(position);
                // Latitude and longitude are passed on as strings built by concatenation.
                ACountryTourCate.startCountryTour(baseActivity, dataBean.getId(), dataBean.getLatitude() + "", dataBean.getLongitude() + "", dataBean.getName());
            }
        });
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
    }

    @Override
    public void initData() {
        goodsPresenter = new CountryTourLogic(baseActivity);
        // Runs after initView has set type; the first load is page 1 with an empty keyword.
        loadData(type, "");
    }

    private void loadData(int type, String keyWord) {
        refreshLayout.setRefreshing(true);
        requestList(1, type, keyWord);
    }

    @Override
    public void onActivityCallBack(Object data) {

    }

    public class ListAdapter extends BaseQuickAdapter<CountryTourGoodsBean.DataBean, BaseViewHolder> {
        public ListAdapter() {
            super(R.layout.item_xcy_list);
        }

        @Override
        public void convert(BaseViewHolder helper, CountryTourGoodsBean.DataBean item) {

            helper.setText(R.id.tv_name, item.getName() + "");
            helper.setText(R.id.tv_number, "评分 " + item.getScore());
            helper.setText(R.id.tv_distance, item.getAddress() + "");
            // Business type 1 shows no price; any other type shows "¥" followed by the average
            // price and "起".
            if (item.getBusiness_type() != 1) {
                helper.setText(R.id.tv_price, "¥" + item.getAverage_price() + "起");
            } else {
                helper.setText(R.id.tv_price, "");
            }

            ImageView goodsIv = helper.getView(R.id.iv_xcy_goods);
            LoadImageUitl.loadImage(item.getLogo(), goodsIv, R.drawable.xcy_none_ty);

        }
    }

    private void requestList(int page, int type, String keyWord) {
        // Example: page 1 from a refresh sets false, and page 3 from load-more sets true.
        loadingMore = page > 1;
        goodsPresenter.getCountryList(makeAction(BaseActions.Country.ACTION_COUNTRY_DIFFERENT_LIST), String.valueOf(page), type, keyWord, cityId);
    }

    @Override
    public void onReceiverNotify(final int action, Object data, int errno) {
        if (errno == 0) {
            // A location change first takes the new city id when the event carries a CityBean.
            // Both actions then reload page 1, unless a refresh is already running, so two
            // first-page requests never overlap.
            if (action == BaseActions.Home.ACTION_REFRESH_DATA || action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                if (action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                    CityBean cityBean = (CityBean) data;
                    if (cityBean != null) {
                        cityId = cityBean.id;
                    }
                }
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                    adapter.setEnableLoadMore(false);
                    loadData(type, "");
                }
                return;
            }
            if (action == BaseActions.Country.ACTION_COUNTRY_DIFFERENT_LIST) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                // A null reply leaves the list as it is but still stops the spinner and re-enables
                // refresh.
                goodsBean = (CountryTourGoodsBean) data;
                if (goodsBean != null) {
                    List<CountryTourGoodsBean.DataBean> dataBeanList = goodsBean.getData();
                    currentPage = goodsBean.getCurrent_page();
                    // Pages after the first append their items; page 1 replaces the list, even
                    // with a null list.
                    if (goodsBean.getCurrent_page() != 1) {
                        if (dataBeanList != null) {
                            adapter.addData(dataBeanList);
                        }
                    } else {
                        adapter.setNewData(dataBeanList);
                    }
                    // Example: current_page 5 with last_page 5 ends load-more with the end view
                    // hidden (the true argument). Any other page marks load-more complete and
                    // re-enables it.
                    if (goodsBean.getCurrent_page() == goodsBean.getLast_page()) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);
                    }
                }
                // Load-more is turned off when the items do not fill the screen, so a short first
                // page does not trigger a page request at once.
                adapter.disableLoadMoreIfNotFullPage();
            }
        } else if (errno == 3 || errno == 4) {
            if (action == BaseActions.Country.ACTION_COUNTRY_DIFFERENT_LIST) {
                // A failed page load puts the adapter into its load-more failure state; a failed
                // first page or refresh re-enables load-more instead.
                if (loadingMore) {
                    adapter.loadMoreFail();
                } else {
                    refreshLayout.setRefreshing(false);
                    adapter.setEnableLoadMore(true);
                }
            }
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            // The error data is shown as a toast after string concatenation.
            AndroidUtil.showToast(baseActivity, data + "");
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregisterListener(getAction(), this);
        EventCenter.getInstance().unregisterListener(BaseActions.Country.ACTION_COUNTRY_DIFFERENT_LIST, this);
        EventCenter.getInstance().unregisterListener(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, this);
    }

    public static void startDetail(Context context, final int code, String cityId) {
        Bundle bundle = new Bundle();
        // Full-screen use inside ShowDetailActivity, with the action bar showing back and search.
        bundle.putBoolean("showActionbar", true);
        bundle.putInt("code", code);
        bundle.putString("currentCityId", cityId);
        ShowDetailActivity.startDetail(context, ACountryGoodsList.class, null, bundle);
    }

    public static Fragment newInstance(final int code, String cityId) {
        Fragment fragment = new ACountryGoodsList();
        Bundle bundle = new Bundle();
        // Embedded use hides the action bar; the same code and cityId arguments drive the list.
        bundle.putBoolean("showActionbar", false);
        bundle.putInt("code", code);
        bundle.putString("currentCityId", cityId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
