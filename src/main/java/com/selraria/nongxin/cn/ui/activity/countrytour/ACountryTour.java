/*
 * Runs the country tour home screen: it works out a city, requests that city's stores and banners,
 * and shows them in a banner carousel and a pull-to-refresh store list. The city first comes from
 * the copy saved under "home_city", read on an io thread, and then from a location fix whose ad
 * code is resolved to a city. Each city found is saved again and triggers a store request, and a
 * result from the city picker does the same. List replies come back through the event centre as
 * ACTION_COUNTRY_LIST, and onReceiverNotify fills the banner and replaces the adapter's data. Taps
 * on header buttons, category tiles, banners and rows open other screens, several of them carrying
 * the current city id.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.entity.CountryTourListBean;
import com.selraria.nongxin.cn.map.activity.ATProvince;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.cn.map.utils.LocationUtils;
import com.selraria.nongxin.cn.ui.activity.ATAMapActivity;
import com.selraria.nongxin.cn.ui.widget.StickLayout;
import com.selraria.nongxin.route.constants.AppConfig;
import com.selraria.nongxin.route.constants.BaseActions;

import app.ui.widget.ViewSize;

import com.bumptech.glide.request.RequestOptions;
import app.config.event.EventCenter;
import app.logic.CountryTourLogic;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 乡村游 主页
 */


public class ACountryTour extends BaseActivity implements View.OnClickListener {
    public View searchView; //搜索框
    public View mapButton; //地图
    public ImageView myOrdersButton; //我的订单
    public StickLayout stickLayout;
    public RecyclerView listView;
    public SwipeRefreshLayout refreshLayout;
    public AppBarLayout appBar;
    public BGABanner banner;
    public boolean appBarHidden;
    public int margin;
    public int scrollFlags;
    public float scrollOffsetRatio;
    public View headerView;
    public ListAdapter adapter;

    public TextView openWayView; //开店流程
    public CountryTourLogic requester; //汇总请求 城市内商家列表 轮播等

    /**
     * Hold the last successful list reply; banner clicks index into banners by carousel position.
     */
    public List<CountryTourListBean.StoreBean> stores; //商家列表
    public List<CountryTourListBean.BannerBean> banners; //轮播

    public Button chooseCityButton;
    /**
     * Current city. locateCity and loadCityByAdCode write it on io threads, and the main thread
     * reads it after observeOn; a picker result also replaces it.
     */
    public CityBean city;

    public int page = 1;
    /**
     * Non-null only while a location request is running; both location callbacks and onDestroy
     * destroy it and set it to null.
     */
    public LocationUtils locationUtils;
    /**
     * Location prompt; any earlier one is closed before a new one is built.
     */
    public BaseDialog dialog;
    /**
     * Set by loadStores when a page after the first is requested, so a failed reply ends load-more
     * on the adapter instead of stopping the pull-to-refresh spinner.
     */
    public boolean loadingMore = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_country;
    }

    @Override
    public void initData() {
        // The requester must exist before locateCity runs, because each city it finds leads
        // straight to loadStores.
        requester = new CountryTourLogic(this);
        locateCity();
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        listView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        banner = findViewById(R.id.banner);
        ViewUtils.initRefresh(refreshLayout);
        myOrdersButton = findViewById(R.id.btnPublish);

        //乡村游城市选择视图
        chooseCityButton = findViewById(R.id.xcy_btn_choose_city);
        chooseCityButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned off during a pull refresh. Without a city there is nothing
                // to request, so the spinner is stopped at once.
                adapter.setEnableLoadMore(false);
                if (city != null) {
                    loadStores(1, city.id);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });


        openWayView = findViewById(R.id.tv_open_way);
        openWayView.setOnClickListener(this);

        mapButton = findViewById(R.id.iv_yhq_xcy);
        mapButton.setOnClickListener(this);
        //buton搜索部分,打开一个activity
        searchView = findViewById(R.id.inputname);
        searchView.setOnClickListener(this);

        //返回按钮
        (findViewById(R.id.im_back)).setOnClickListener(this);

        myOrdersButton.setOnClickListener(this);

        //大标签,plays  tours 等
        appBar = findViewById(R.id.appbar_layout);
        findViewById(R.id.ll_xcy_cate).setOnClickListener(this);
        findViewById(R.id.ll_xcy_hotel).setOnClickListener(this);
        findViewById(R.id.ll_xcy_play).setOnClickListener(this);
        findViewById(R.id.ll_xcy_ticker).setOnClickListener(this);
        stickLayout = findViewById(R.id.ll_stick);


        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView view, @Nullable String path, int index) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.banner_09);
                options.error(R.drawable.banner_09);
                options.dontTransform();
                com.bumptech.glide.Glide.with(ACountryTour.this)
                        .load(path)
                        .apply(options)
                        .into(view);
            }
        });

        ViewSize viewsize = new ViewSize(750, 300, 500.0F, 200.0F);
        // Until the list reply arrives, the banner shows three placeholder drawables that have no
        // matching entries in banners.
        banner.setData(viewsize, ImageView.ScaleType.CENTER_CROP, R.drawable.banner_09, R.drawable.banner_09, R.drawable.banner_09);
        banner.setAutoPlayAble(true);
        banner.startAutoPlay();
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // The bounds check covers placeholder positions and a null list. Type 1 treats the
                // banner value as a web address shown under the title 详情. Type 5 opens the store
                // page by banner id with empty coordinates and name. Any other type does nothing.
                if (banners != null && position < banners.size()) {
                    int bannerType = banners.get(position).getType();
                    if (bannerType == 1) {
                        AcountryShopOpenProcess.start(ACountryTour.this, banners.get(position).getValue(), "详情"); //进入web界面
                    } else if (bannerType == 5) {
                        ACountryTourCate.startCountryTour(ACountryTour.this, banners.get(position).getId(), "", "", "");
                    }
                }
            }
        });


        adapter = new ListAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        // Binding the adapter to this RecyclerView first lets setEmptyView later inflate the empty
        // layout against it by resource id.
        adapter.bindToRecyclerView(listView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ACountryTour.this.startActivity(new Intent(ACountryTour.this, ACountryTourCate.class));
            }
        });

        //详情 列表
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the store page with the row's id, its coordinates turned into strings, and
                // its name; the null check skips positions with no item.
                if (ACountryTour.this.adapter.getItem(position) != null) {
                    CountryTourListBean.StoreBean store = ACountryTour.this.adapter.getItem(position);
                    ACountryTourCate.startCountryTour(ACountryTour.this, store.getId(), "" + store.getLatitude(), "" + store.getLongitude(), store.getName());
                }
            }
        });

        //设置空视图也是列表空的时候展示
        adapter.setEmptyView(R.layout.base_empty_list, this.listView);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Country.ACTION_COUNTRY_LIST, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_COUNTRY_LIST, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data is used. The chosen city is shown and saved
        // under the key locateCity reads on the next start, and its stores are reloaded.
        if (requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY && resultCode == Activity.RESULT_OK && data != null) {
            city = data.getParcelableExtra("base_city");
            if (city != null) {
                String cityId = city.id;
                chooseCityButton.setText(city.name);
                //选择城市后,保存选择的城市部分
                SpUtils.putObject("home_city", city);
                //刷新列表数据
                refreshStoresForCity(cityId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The four category tiles all go through openActionPage, each with
        // its own action constant, so the goods list knows which category to show.
        switch (v.getId()) { //点击事件处理
            case R.id.xcy_btn_choose_city:
                // Opens the province picker; its answer comes back in onActivityResult under
                // REQUEST_CHOOSE_CITY.
                startActivityForResult(ATProvince.getProvinceIntent(this, true, 2), BaseActions.Request.REQUEST_CHOOSE_CITY);
                break;
            case R.id.tv_open_way:
                // The shop-opening guide is a web page whose address is the v4 host followed by
                // "app/process/".
                AcountryShopOpenProcess.start(this, AppConfig.HOST_URL_V4 + "app/process/", "开店流程");
                break;
            case R.id.iv_yhq_xcy:
                //地图
                startActivity(ATAMapActivity.createVillageIntent(ACountryTour.this, 1));
                break;
            case R.id.inputname:
                //搜索按钮
                ATSearchContryTour.launch(this); //打开activity
                break;
            case R.id.btnPublish:
                //我的订单
                startActivity(new Intent(ACountryTour.this, ACountryTourOrder.class));
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_xcy_cate:
                openActionPage(BaseActions.Country.ACTION_COUNTRY_CATE);
                break;
            case R.id.ll_xcy_hotel:
                openActionPage(BaseActions.Country.ACTION_COUNTRY_HOTEL);
                break;
            case R.id.ll_xcy_play:
                openActionPage(BaseActions.Country.ACTION_COUNTRY_PLAY);
                break;
            case R.id.ll_xcy_ticker:
                openActionPage(BaseActions.Country.ACTION_COUNTRY_TICKET);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiverNotify(int action, @Nullable Object entity, int state) {
        //entity 对应请求数据, state 0 成功, 3 和 4 失败
        switch (state) {
            case 0:
                //返回正常,刷新
                if (action == BaseActions.Country.ACTION_COUNTRY_LIST) {
                    // A successful list reply stops the spinner and re-enables pull refresh, and
                    // isUseEmpty(true) lets the empty layout show if no rows come back.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    adapter.isUseEmpty(true);
                    CountryTourListBean countryTourList = (CountryTourListBean) entity;
                    if (countryTourList != null) {
                        banners = countryTourList.getBanner(); //数据banner填充
                        // Image paths are copied in reply order, so a clicked carousel position
                        // matches the same index in banners. The tips list stays unset.
                        if (banners.size() != 0) { //轮播
                            List<String> imagePaths = new ArrayList<>();
                            for (int i = 0; i < banners.size(); i++) {
                                imagePaths.add(banners.get(i).getPath());
                            }

                            BannerData bannerdata = new BannerData();
                            bannerdata.imagePaths = imagePaths;
                            banner.setData(bannerdata.imagePaths, bannerdata.tips);
                        }


                        // setNewData replaces the whole list with this reply; nothing is appended.
                        stores = countryTourList.getStore(); //数据填充
                        if (countryTourList.getStore() != null) {
                            if (stores != null) {
                                adapter.setNewData(stores);
                            }
                        } else {
                            adapter.setNewData(stores);
                        }
                    }
                    // If the rows do not fill the screen, load-more is switched off, so a short
                    // list never asks for another page.
                    adapter.disableLoadMoreIfNotFullPage();
                }
                break;
            case 3:
            case 4:
                // A failed list request resets whichever indicator was active: load-more for a
                // later page, the spinner otherwise. The lines after this block then stop the
                // spinner and re-enable refresh for every failure, whatever the action.
                if (action == BaseActions.Country.ACTION_COUNTRY_LIST) {
                    if (loadingMore) {
                        adapter.loadMoreFail();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // The failure entity carries the message and is shown as text.
                AndroidUtil.showToast(ACountryTour.this, "" + entity);
                break;
        }
    }

    /**
     * Pairs image paths with tips for banner.setData; only imagePaths is filled in this class.
     */
    public class BannerData {
        public List<String> imagePaths;
        public List<String> tips;
    }

    /**
     * Starts two lookups at once: the saved city, read on an io thread and applied on the main
     * thread, and a new location fix. Each can end in updateCity, so a saved city is shown and
     * loaded right away. It may then be replaced and loaded again once the location resolves.
     */
    private void locateCity() {
        Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                city = SpUtils.getObject("home_city", CityBean.class);
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                updateCity();
            }
        });

        locationUtils = new LocationUtils(this, false, new LocationUtils.LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // The locator is released and nulled on its first result, so onDestroy finds
                // nothing left to release. The fix is saved under "location" before its ad code is
                // resolved.
                locationUtils.destroy();
                locationUtils = null;
                SpUtils.putObject("location", new LocationEntity(aMapLocation)); //返回LocationEntity
                loadCityByAdCode(aMapLocation.getAdCode());
            }

            @Override
            public void onLocationFailed(AMapLocation aMapLocation) {
                locationUtils.destroy();
                locationUtils = null;
                LoadingDialog.closeDialog(dialog);
                // The prompt appears only when no saved city exists and the error code is one of
                // the two the inline comment names. Any other failure is silent, and a saved city
                // stays in use.
                if (city == null && aMapLocation != null
                        && (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13)) {
                    //缺少定位权限或GPS未开启
                    dialog = new BaseDialog(ACountryTour.this);
                    dialog.show();
                    dialog.setTitleText("缺少定位权限");
                    dialog.setMsgText("位置服务未开启,无法获取您的当前位置!");
                    TextView cancelBtn = new TextView(ACountryTour.this);
                    cancelBtn.setText("取消");
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoadingDialog.closeDialog(dialog);
                            // Cancelling falls back to choosing a city by hand, by clicking the
                            // choose-city button.
                            chooseCityButton.performClick();
                        }
                    });
                    TextView openBtn = new TextView(ACountryTour.this);
                    openBtn.setText("去开启");
                    openBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoadingDialog.closeDialog(dialog);
                            // If no activity handles the location settings intent, startActivity
                            // throws, and the catch tells the user to open settings manually.
                            try {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                AndroidUtil.showToast(App.getInstance().getApplicationContext(), "无法打开设置界面,请您手动进入设置界面开启位置服务");
                            }
                        }
                    });
                    dialog.setChooseDialog(new TextView[]{cancelBtn, openBtn});
                }
            }
        });
        locationUtils.startLocation();
    }

    @Override
    public void onDestroy() {
        // Releases a locator whose request has not answered before the screen closes.
        if (locationUtils != null) {
            locationUtils.destroy();
            locationUtils = null;
        }
        super.onDestroy();
    }

    /**
     * Resolves the ad code to an area on an io thread, then looks up the city from the area's
     * proid. If no area matches, city keeps its earlier value, and updateCity still runs on the
     * main thread.
     */
    private void loadCityByAdCode(final String adCode) {
        Flowable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                CityBean area = CityUtil.getAreaByAdCode(ACountryTour.this, adCode);

                if (area != null) {
                    city = CityUtil.getCityByAdCode(ACountryTour.this, area.proid);
                }
                return 0;
            }
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                updateCity();
            }
        });
    }

    /**
     * Does nothing without a city. Otherwise it shows the name, saves the city under "home_city"
     * and requests its stores with the spinner on.
     */
    private void updateCity() {
        if (city != null) {
            chooseCityButton.setText(city.name);
            String cityId = city.id;
            SpUtils.putObject("home_city", city);

            //用定位城市id 请求列表
            refreshStoresForCity(cityId);
        }
    }

    private void refreshStoresForCity(String cityId) {
        // The spinner is turned on here because setting refreshing in code does not fire the
        // pull-refresh listener.
        refreshLayout.setRefreshing(true);
        loadStores(1, cityId);
    }


    private void openActionPage(int action) { //点击小按钮打开activity
        // When no city has been found yet, a null id is passed on to the goods list.
        String cityId = null;
        if (city != null) {
            cityId = city.id;
        }
        ACountryGoodsList.startDetail(ACountryTour.this, action, cityId);
    }

    /**
     * Of pageNum only the test pageNum > 1 is used, to set loadingMore. The request goes out by
     * city id under the list action, so the reply reaches onReceiverNotify.
     */
    private void loadStores(int pageNum,String cityId) {
        loadingMore = pageNum > 1;
        //根据城市id获取列表数据
        requester.getCountryListByCity(BaseActions.Country.ACTION_COUNTRY_LIST,cityId);
    }

    private void setupAppBarScroll() {
        margin = getResources().getDimensionPixelOffset(R.dimen.dip_10);
        final int threshold = getResources().getDimensionPixelOffset(R.dimen.dip_150);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, final int verticalOffset) {
                if (Math.abs(verticalOffset) >= threshold) {
                    if (!appBarHidden) {
                        appBarHidden = true;
                        appBarLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) banner.getLayoutParams();
                                if (scrollFlags == 0) {
                                    scrollFlags = lp.getScrollFlags();
                                }
                                lp.setScrollFlags(0);
                                banner.setLayoutParams(lp);
                                banner.setVisibility(View.GONE);
                            }
                        }, 100);

                    }
                }
            }
        });
    }

    private void showAppBar() {
        if (appBarHidden) {
            appBarHidden = false;
            banner.setVisibility(View.VISIBLE);
            appBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams)banner.getLayoutParams();
                    lp.setScrollFlags(scrollFlags);
                    banner.setLayoutParams(lp);
                    LayoutTransition transition = new LayoutTransition();
                    transition.setAnimator(LayoutTransition.APPEARING,
                            ObjectAnimator.ofFloat(null, "translationY", 0f, 1f)
                                    .setDuration(transition.getDuration(LayoutTransition.APPEARING)));
                    appBar.setLayoutTransition(transition);
                }
            }, 300);

        }
    }

    /**
     * Fills one store row per StoreBean from item_xcy_list, showing name, score, address, price
     * and logo.
     */
    public static class ListAdapter extends BaseQuickAdapter<CountryTourListBean.StoreBean, BaseViewHolder> {  //列表view

        public ListAdapter() {
            super(R.layout.item_xcy_list);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, CountryTourListBean.StoreBean item) {

            // The score is prefixed with 评分, and the address goes into the tv_distance view.
            baseViewHolder.setText(R.id.tv_name, item.getName() + "");
            baseViewHolder.setText(R.id.tv_number, "评分 " + item.getScore());
            baseViewHolder.setText(R.id.tv_distance, item.getAddress());
            // Business type 1 shows no price. Other types show the average price with a 起 suffix,
            // so an average of 58 gives "¥58起".
            if (item.getBusiness_type() != 1) {
                baseViewHolder.setText(R.id.tv_price, "¥" + item.getAverage_price() + "起");
            } else {
                baseViewHolder.setText(R.id.tv_price, "");
            }

            ImageView imageView = baseViewHolder.getView(R.id.iv_xcy_goods);

            LoadImageUitl.loadImage(item.getLogo(), imageView, R.drawable.xcy_none_ty);

        }
    }
}
