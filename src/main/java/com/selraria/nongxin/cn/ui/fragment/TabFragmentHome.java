/*
 * Builds the home tab: shortcut cards and buttons that open other screens, a vertically scrolling
 * ad line, an image banner, and a ViewPager of tabs whose adapter is TabHomeViewPager. initData
 * reads the saved city and cached banners on an io thread, applies them on the main thread, and
 * asks HomeLogic for fresh home data, which comes back through onReceiverNotify. The city can come
 * from the saved preference, from a location fix (locate, then resolveCityByAdCode) or from the
 * city chooser. Each of these ends in notifyCityChanged, which updates the tabs and broadcasts the
 * change. Lifecycle callbacks toggle autoScrollEnabled, which gates updateBannerPosition
 * restarting banner autoplay.
 */
package com.selraria.nongxin.cn.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.dorlero.commonlib.widgets.VerticalTextview;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.widget.CardView;
import com.selraria.nongxin.cn.entity.AppBanner;
import com.selraria.nongxin.cn.entity.TabBean;
import com.selraria.nongxin.cn.map.activity.ActivityChooseCity;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.cn.map.utils.LocationUtils;
import com.selraria.nongxin.cn.ui.activity.ATPublish;
import com.selraria.nongxin.cn.ui.activity.ATX5WebView;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTour;
import com.selraria.nongxin.cn.ui.activity.home.ATHomeSearch;
import com.selraria.nongxin.cn.ui.activity.home.ATHomeTabManager;
import com.selraria.nongxin.cn.ui.adapter.TabHomeViewPager;
import com.selraria.nongxin.route.HeadlineNewsRouteUtils;
import com.selraria.nongxin.route.HouseRouteUtil;
import com.selraria.nongxin.route.JobRouteUtil;
import com.selraria.nongxin.route.LabourRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.constants.ActionCodes.MomentActions;
import app.config.event.EventCenter;
import app.logic.HomeLogic;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * @desc: Home tab
 */
public class TabFragmentHome extends BaseFragment implements View.OnClickListener {

    public CardView jobCard;
    public CardView labourCard;
    public CardView countryTourCard;
    public CardView newsCard;
    public View actionBar;
    public View bannerBg;
    public View publishButton;
    public Button chooseCityButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabHomeViewPager tabAdapter;
    public AppBarLayout appBarLayout;
    public LocationUtils locationUtils;
    public List<AppBanner> banners;
    public BGABanner banner;
    public SparseArray<Integer> bannerColors;
    public BaseDialog loadingDialog;
    public VerticalTextview advertisementView;
    /**
     * City the page is scoped to and passed to the tabs and search. It is restored from the
     * "home_city" preference and replaced by a located or chosen city.
     */
    public CityBean currentCity;
    /**
     * Area-level city, restored from "home_area" and overwritten by every location lookup, with
     * null when the lookup misses.
     */
    public CityBean areaCity;
    /**
     * Set only when the city chooser returns a city, and never reset here. Once true,
     * resolveCityByAdCode stops changing currentCity.
     */
    private boolean cityChosenByUser;
    /**
     * Cleared by pauseAutoScroll and set again in onResume and when the fragment is unhidden.
     * While false, updateBannerPosition does nothing.
     */
    public boolean autoScrollEnabled = true;

    public TabFragmentHome() {
    }

    public static TabFragmentHome newInstance() {
        return new TabFragmentHome();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        jobCard = rootView.findViewById(R.id.zhaopinview);
        labourCard = rootView.findViewById(R.id.zhaohuobanview);
        countryTourCard = rootView.findViewById(R.id.xcyview);
        newsCard = rootView.findViewById(R.id.newsView);
        actionBar = rootView.findViewById(R.id.actionbar);
        bannerBg = rootView.findViewById(R.id.bannerBg);
        banner = rootView.findViewById(R.id.banner);
        viewPager = rootView.findViewById(R.id.viewPager);
        chooseCityButton = rootView.findViewById(R.id.btnChooseCity);
        tabLayout = rootView.findViewById(R.id.tabLayout);

        e.a.a.a.a(tabLayout, null);
        e.a.a.a.a(bannerBg, null);

        appBarLayout = rootView.findViewById(R.id.appbar_layout);

        rootView.findViewById(R.id.btnSearch).setOnClickListener(this);

        advertisementView = rootView.findViewById(R.id.advertisement);
        advertisementView.setOnClickListener(this);
        rootView.findViewById(R.id.btnTabMore).setOnClickListener(this);

        // The same line is added twice, so each scroll step shows the same text.
        ArrayList<String> list = new ArrayList<>(2);
        String titleAd = "  找伙伴•共享车位，停车新体验！";
        list.add(titleAd);
        list.add(titleAd);

        advertisementView.setTextList(list);
        advertisementView.setTextStyle(getResources().getDimensionPixelSize(R.dimen.dip_14),
                getResources().getDimensionPixelSize(R.dimen.dip_6),
                ContextCompat.getColor(baseActivity, R.color.list_content_title));
        advertisementView.setOnClickListener(this);
        // Each line stays for 5000 ms and the switch animates over 400 ms.
        advertisementView.setTextStillTime(5000L);
        advertisementView.setAnimTime(400L);
        advertisementView.startAutoScroll();
        // Item taps are turned into a click on the view itself, so they reach the advertisement
        // case in onClick.
        advertisementView.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                advertisementView.performClick();
            }
        });
        // Only page selection matters: each page change calls updateBannerPosition, which restarts
        // autoplay when it is enabled.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateBannerPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        jobCard.setOnClickListener(this);
        labourCard.setOnClickListener(this);
        countryTourCard.setOnClickListener(this);
        newsCard.setOnClickListener(this);
        rootView.findViewById(R.id.houseview).setOnClickListener(this);
        chooseCityButton.setOnClickListener(this);

        publishButton = rootView.findViewById(R.id.btnPublish);
        publishButton.setOnClickListener(this);

        setupTabs(0);
    }

    /**
     * Scales each RGB channel by 0.87 and floors it; Color.rgb returns an opaque color, so any
     * alpha is dropped. Example: 0xFF8040 gives 255*0.87=221.85 to 221, 128*0.87=111.36 to 111,
     * and 64*0.87=55.68 to 55.
     */
    private int darkenColor(int color) {
        int r = (int) Math.floor((((color >> 16) & 0xFF) * 0.87));
        int g = (int) Math.floor((((color >> 8) & 0xFF) * 0.87));
        int b = (int) Math.floor(((color & 0xFF) * 0.87));
        return Color.rgb(r, g, b);
    }

    @Override
    public void initData() {
        Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                currentCity = SpUtils.getObject(baseActivity, "home_city", CityBean.class);
                areaCity = SpUtils.getObject(baseActivity, "home_area", CityBean.class);
                // bannerColors is created only here. Until then the lookup in updateBannerPosition
                // throws and is swallowed by its catch.
                bannerColors = new SparseArray<>();
                banners = HomeLogic.getInstance(baseActivity).getBanners();
                // The reply comes back through onReceiverNotify under actionHomeData, where it
                // replaces the cached banners read just above.
                HomeLogic.getInstance(baseActivity).requestHomeData(makeAction(MomentActions.actionHomeData));
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // The saved city only updates the UI and broadcasts when one was stored;
                        // otherwise the location result or the chooser supplies it.
                        if (currentCity != null) {
                            chooseCityButton.setText(currentCity.name);
                            if (tabAdapter != null) {
                                tabAdapter.setCity(currentCity);
                            }
                            notifyCityChanged();
                        }
                        HomeLogic.getInstance(baseActivity).setupBanner(baseActivity, banner, banners, bannerColors, TabFragmentHome.this);
                    }
                });
        // Asks for the fine and coarse location permissions. The callback calls locate() without
        // checking the grant flag.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        locate();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_home_layout;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int error) {
        if (error != 0) {
            return;
        }
        if (action == BaseActions.Home.ACTION_REFRESH_DATA) {
            if (tabAdapter == null || tabLayout.getSelectedTabPosition() >= tabAdapter.getCount()) {
                return;
            }
            tabAdapter.getCurrentPage().onReceiverNotify(BaseActions.Home.ACTION_REFRESH_DATA, null, 0);
            return;
        } else if (action == MomentActions.actionHomeData) {
            // The payload for actionHomeData is taken to be a List<AppBanner>.
            banners = (List<AppBanner>) data;
            HomeLogic.getInstance(baseActivity).setupBanner(baseActivity, banner, banners, bannerColors, TabFragmentHome.this);
        }
    }

    private void notifyCityChanged() {
        // Pushes the city into the tab adapter and posts ACTION_LOCATION_CHANGED_REFRESH with the
        // city and error 0 to every EventCenter listener of that action.
        if (tabAdapter != null) {
            tabAdapter.setCity(currentCity);
        }
        EventCenter.getInstance().post(BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH, currentCity, 0);
    }

    public CityBean getCurrentCity() {
        return currentCity;
    }

    public void updateBannerPosition() {
        // Restarts banner autoplay at the current item unless scrolling is paused. Any exception
        // is printed and ignored.
        if (!autoScrollEnabled) {
            return;
        }
        try {
            int position = banner.getCurrentItem();
            banner.startAutoPlay();
            if (bannerColors.get(position) != null) {
                bannerColors.get(position).intValue();
                return;
            }
        } catch (Exception exc) {
            exc.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhaopinview:
                JobRouteUtil.startJobMain(baseActivity);
                break;
            case R.id.zhaohuobanview:
                LabourRouteUtil.startLabourMain(baseActivity);
                break;
            case R.id.xcyview:
                startActivity(new Intent(baseActivity, ACountryTour.class));
                break;
            case R.id.newsView:
                HeadlineNewsRouteUtils.startHeadlinNewsMain(baseActivity);
                break;
            case R.id.btnPublish:
                ATPublish.showFrom(this, publishButton);
                break;
            case R.id.btnChooseCity:
                Intent intent = ActivityChooseCity.createIntent(baseActivity);
                startActivityForResult(intent, BaseActions.Request.REQUEST_CHOOSE_CITY);
                break;
            case R.id.btnSearch:
                ATHomeSearch.start(baseActivity, currentCity, 0);
                break;
            case R.id.houseview:
                HouseRouteUtil.startHouseMain(baseActivity);
                break;
            case R.id.btnTabMore:
                Intent it = new Intent(baseActivity, ATHomeTabManager.class);
                startActivityForResult(it, BaseActions.Request.REQUEST_COMMON_EDIT);
                break;
            case R.id.advertisement:
                // Tries to launch another installed app by this identifier. If that fails, a web
                // page opens in the in-app web view with sharing enabled.
                String scheme = "com.htc86.haotingche";
                boolean appStarted = IntentUtils.startApp(baseActivity, scheme);
                // 若未安装，跳转到下载
                if (!appStarted) {
                    String url = "http://www.share.example/html/share/index.html";
                    startActivity(ATX5WebView.createIntentWithShare(baseActivity, url, url, true));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("base_city")) {
                    currentCity = data.getParcelableExtra("base_city");
                } else if (data.hasExtra("data")) {
                    currentCity = data.getParcelableExtra("data");
                }
                if (currentCity != null) {
                    cityChosenByUser = true;
                    chooseCityButton.setText(currentCity.name);
                    SpUtils.putObject(baseActivity, "home_city", currentCity);
                    notifyCityChanged();
                }
            }
        } else if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isUpdate = data.getBooleanExtra("id", false);
                if (isUpdate) {
                    setupTabs(data.getIntExtra("data", 0));
                } else {
                    viewPager.setCurrentItem(data.getIntExtra("data", 0));
                }
            }
        }
    }

    /**
     * 初始化标签页
     */
    private void setupTabs(int currentItem) {
        // Builds a new adapter from HomeLogic's tab list on every call and relinks the TabLayout,
        // so a rebuild after tab editing replaces all the pages.
        if (isDetached()) {
            return;
        }
        List<TabBean> tabs = HomeLogic.getInstance(baseActivity).getTabs(baseActivity);
        tabAdapter = new TabHomeViewPager(getChildFragmentManager(), tabs, currentCity);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * 获取定位需要的省市区信息
     */
    private void locate() {
        // destroy() is called first in both callbacks, so each locate() serves a single result.
        locationUtils = new LocationUtils(baseActivity, false, new LocationUtils.LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                locationUtils.destroy();
                LocationEntity entity = new LocationEntity(aMapLocation);
                SpUtils.putObject(baseActivity, "location", entity);

                resolveCityByAdCode(aMapLocation.getAdCode());
            }

            @Override
            public void onLocationFailed(AMapLocation location) {
                locationUtils.destroy();
                LoadingDialog.closeDialog(loadingDialog);
            }
        });
        locationUtils.startLocation();
    }


    /**
     * Resolves adCode to an area, then the area's proid to a city. On a miss areaCity becomes
     * null, currentCity keeps its old value, and a non-null old city is re-saved and re-broadcast.
     * A city the user has picked is never replaced by the located one.
     */
    private void resolveCityByAdCode(String adCode) {
        // Both lookups run on an io thread and return a two-slot array: slot 0 holds the area and
        // slot 1 the city, or null when it is not found.
        Flowable.fromCallable(new Callable<CityBean[]>() {
            @Override
            public CityBean[] call() throws Exception {
                CityBean area = CityUtil.getAreaByAdCode(baseActivity, adCode);
                CityBean city = area != null ? CityUtil.getCityByAdCode(baseActivity, area.proid) : null;
                return new CityBean[]{area, city};
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CityBean[]>() {
                    @Override
                    public void accept(CityBean[] result) {
                        // areaCity is updated even when the user has picked a city; only
                        // currentCity is protected.
                        areaCity = result[0];
                        if (cityChosenByUser) {
                            return;
                        }
                        if (result[1] != null) {
                            currentCity = result[1];
                        }
                        if (currentCity != null) {
                            chooseCityButton.setText(currentCity.name);
                            SpUtils.putObject(baseActivity, "home_city", currentCity);
                            notifyCityChanged();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible() && getUserVisibleHint()) {
            autoScrollEnabled = true;
            updateBannerPosition();
            advertisementView.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        advertisementView.stopAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseAutoScroll();
    }

    private void pauseAutoScroll() {
        autoScrollEnabled = false;
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        LoadingDialog.closeDialog(loadingDialog);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseAutoScroll();
        } else {
            autoScrollEnabled = true;
            updateBannerPosition();
        }
    }
}
