/*
 * Map screen that runs in one of three modes, chosen in initArgs from the launch extras: browsing
 * village stores shown as cloud-search markers, picking a location, or showing a fixed location.
 * In picking mode each time the camera stops, the reverse-geocoded center address becomes the
 * first list row and paged nearby POI results are appended under it. Confirming writes that choice
 * back as the activity result and to a static callback. The shared centerPoint, updated from
 * location fixes and camera moves, feeds the geocode query, the POI search bound and the search
 * screen. The skipCameraUpdate flag stops list taps and search results from rebuilding the list.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.hsr.geohash.GeoHash;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.entity.CountryTourListBean;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTourCate;
import com.selraria.nongxin.cn.ui.adapter.SearchResultAdapter;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.CountryTourLogic;
import app.upgrade.ItemMarkerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * amap search: 位置搜索
 */
@Deprecated
public class ATAMapActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, CloudSearch.OnCloudSearchListener {

    public AMap aMap; // 地图控制器对象
    public MapView mapView;
    public Button rightButton = null;
    /**
     * Current map center; null until the first location fix or camera stop, then mutated in place
     * rather than replaced.
     */
    public LatLonPoint centerPoint;
    /**
     * Fixed-screen pin shown in picking mode; null in the other modes and until the map has
     * loaded.
     */
    public Marker screenMarker;

    public PoiSearch poiSearch;
    public PoiSearch.Query poiQuery;
    public int pageSize = 10;
    /**
     * Next POI page to request: reset to firstPage before a fresh search and incremented on each
     * accepted result, so after page 1 arrives it is 2.
     */
    public int pageNum = 1;
    public int firstPage = 1;
    public List<PoiItem> poiItems;
    public SearchResultAdapter resultAdapter;
    public RecyclerView recyclerView;
    /**
     * Set just before a camera move made by code, so the next onCameraChangeFinish neither
     * reverse-geocodes (which would clear the list) nor bounces the pin; that handler resets it to
     * false.
     */
    public boolean skipCameraUpdate;
    public PoiItem selectedItem;
    public GeocodeSearch geocodeSearch;

    public CloudSearch cloudSearch;
    public CloudSearch.Query cloudQuery;
    public CloudResult cloudResult;
    public ItemMarkerManager cloudOverlay;

    public static final int TYPE_VILLAGE = 1;
    /**
     * Mode from the "type" extra; -1 when absent, and only TYPE_VILLAGE (1) is compared against.
     */
    public int type;
    public View detailLayout;
    public BaseViewHolder detailHolder;
    public LoadingDialog storeLoadingDialog;

    /**
     * Id of the last clicked cloud marker, passed to setItems so the selection can be kept when
     * markers are rebuilt after a new search.
     */
    public String selectedCloudId;

    /**
     * Static so it can be set before the activity exists; it is read at confirmation and cleared
     * in onDestroy.
     */
    public static LocationProvider.Callback callback;

    @Override
    public int getLayoutId() {
        return R.layout.activity_amap;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Sets up the map and location style first, then branches on the extras: type 1 gives village
     * mode; otherwise a latitude extra of exactly 0, whether it is missing or real, gives picking
     * mode, and any other latitude gives display mode.
     */
    @Override
    public void initArgs(Bundle savedInstanceState) {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        mapView = findViewById(R.id.aMapView);
        recyclerView = findViewById(R.id.listView);
        // Forwarding onCreate before getMap lets the MapView restore its saved state and build the
        // map controller.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(true);
        // Asks for a location update every 1000 ms; each fix goes to onMyLocationChange and
        // recenters the map.
        myLocationStyle.interval(1000);
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(true);
        }

        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);

        Intent intent = getIntent();
        double latitude = intent.getDoubleExtra("latitude", 0);// 从Intent 中获取位置经纬度
        type = intent.getIntExtra("type", -1);

        if (type == TYPE_VILLAGE) {
            actionBar.setTitle("乡村振兴");

            detailLayout = findViewById(R.id.detaillayout);
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
            aMap.setMyLocationStyle(myLocationStyle);

            initPoiList();
            // Village mode reuses initPoiList for its camera, marker and load listeners but hides
            // the POI list and shows a store detail card instead.
            recyclerView.setVisibility(View.GONE);// 不显示list
            addSearchAction(actionBar);
        } else if (latitude == 0) {
            /** 未知位置 */
            rightButton = actionBar.getRightBtn();
            rightButton.setText("发送");
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmSelection();
                }
            });

            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
            aMap.setMyLocationStyle(myLocationStyle);

            initPoiList();
            addSearchAction(actionBar);
        } else {
            /** 已知位置 */
            recyclerView.setVisibility(View.GONE);// 不显示list

            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
            aMap.setMyLocationStyle(myLocationStyle);
            double longitude = intent.getDoubleExtra("longitude", 0);// 从Intent 中获取位置经纬度
            String address = intent.getStringExtra("address");
            // The marker is added only once the map reports it has loaded; see showLocationMarker.
            showLocationMarker(new LatLng(latitude, longitude), address);
        }
    }

    /**
     * Adds a search icon that opens ATAMapSearch near the current center; its pick comes back in
     * onActivityResult under REQUEST_CHOOSE_LOCATION.
     */
    private void addSearchAction(ActionBar actionBar) {
        actionBar.addAction(new ActionBar.AbstractAction(R.drawable.comm_icon_search) {
            @Override
            public boolean getEnabled() {
                return true;
            }

            @Override
            public void performAction(View v) {
                ATAMapSearch.launchForResult(ATAMapActivity.this, centerPoint, BaseActions.Request.REQUEST_CHOOSE_LOCATION);
            }
        });
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The MapView writes its own state into the same Bundle after the activity's state is
        // written.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // Dropping the static callback keeps a listener given for one launch from being held or
        // invoked after this screen is gone.
        callback = null;
        cloudOverlay = null;
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (rightButton != null) {
            rightButton.setEnabled(true);
        }
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16f));
        // The first fix creates centerPoint; an unchanged fix returns early, and any other fix
        // overwrites both coordinates in place.
        if (centerPoint == null) {
            centerPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        } else if (centerPoint.getLatitude() == location.getLatitude()
                && centerPoint.getLongitude() == location.getLongitude()) {
            return;
        }
        centerPoint.setLatitude(location.getLatitude());
        centerPoint.setLongitude(location.getLongitude());
    }

    /**
     * 把地图中间添加一个大头针图标。
     */
    private void addCenterMarker() {
        // The pin is placed at the camera target's screen pixel with a centered anchor, so it
        // stays fixed on screen while the map pans under it.
        LatLng latLng = aMap.getCameraPosition().target;
        Point point = aMap.getProjection().toScreenLocation(latLng);


        BitmapDescriptor bitmapDescriptor = com.amap.api.maps.model.BitmapDescriptorFactory
                .fromResource(R.drawable.map_purple_pin);
        MarkerOptions markeroption = new MarkerOptions();
        screenMarker = aMap.addMarker(markeroption.anchor(0.5f, 0.5f).icon(bitmapDescriptor).period(60));
        screenMarker.setPositionByPixels(point.x, point.y);
    }

    /**
     * 搜索云数据
     */
    private void searchCloudItems() {
        try {
            if (cloudSearch == null) {
                cloudSearch = new CloudSearch(this);
            }
            cloudSearch.setOnCloudSearchListener(this);
            Projection projection = aMap.getProjection();
            LatLngBounds visibleRegion = projection.getVisibleRegion().latLngBounds;
            LatLonPoint southwest =
                    new LatLonPoint(visibleRegion.southwest.latitude, visibleRegion.southwest.longitude);
            LatLonPoint northeast =
                    new LatLonPoint(visibleRegion.northeast.latitude, visibleRegion.northeast.longitude);
            CloudSearch.SearchBound bound = new CloudSearch.SearchBound(southwest, northeast);
            cloudQuery = new CloudSearch.Query("YOUR_CLOUD_TABLE_ID", "", bound); // xiangcun
            // Up to 500 items in one page and only rows whose status field equals "1"; no further
            // pages are requested.
            cloudQuery.setPageSize(500);
            cloudQuery.addFilterString("status", "1");
            cloudSearch.searchCloudAsyn(cloudQuery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the address of centerPoint within 500 m; the geocoder and its listener are created
     * once and reused.
     */
    private void reverseGeocode() {
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int type) {
                    // Only result code 1000 is handled; any other code, or a missing formatted
                    // address, leaves the list unchanged.
                    if (type == 1000) {
                        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null
                                || regeocodeResult.getRegeocodeAddress().getFormatAddress() == null) {
                            return;
                        }
                        String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        // 第一个默认为选中项
                        selectedItem = new PoiItem("regeo", centerPoint, addressName, addressName);
                        selectedItem.setAdCode(regeocodeResult.getRegeocodeAddress().getAdCode());
                        selectedItem.setCityCode(regeocodeResult.getRegeocodeAddress().getCityCode());
                        selectedItem.setProvinceName(regeocodeResult.getRegeocodeAddress().getProvince());
                        selectedItem.setCityName(regeocodeResult.getRegeocodeAddress().getCity());
                        selectedItem.setAdName(regeocodeResult.getRegeocodeAddress().getDistrict());

                        // The list is rebuilt with the address as row 0, preselected, and
                        // searchPoi then appends nearby POIs after it.
                        resultAdapter.setSelectedPosition(0);
                        poiItems.clear();
                        poiItems.add(selectedItem);
                        resultAdapter.notifyDataSetChanged();
                        resultAdapter.disableLoadMoreIfNotFullPage();

                        pageNum = firstPage;// 设置pageNum，以便下次能够从第一页开始搜索
                        searchPoi(firstPage);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int type) {

                }
            });
        }
        RegeocodeQuery query = new RegeocodeQuery(centerPoint, 500f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Creates the list and adapter, then registers the map's load, camera and marker listeners;
     * picking and village modes both call this.
     */
    private void initPoiList() {
        poiItems = new ArrayList<>();
        resultAdapter = new SearchResultAdapter();
        resultAdapter.setNewData(poiItems);
        resultAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.createHeightDecoration(getResources().getDimensionPixelOffset(R.dimen.common_line)));
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the highlighted row does nothing; any other row moves the camera to it
                // with skipCameraUpdate set, so the list and selection survive the move.
                if (position != resultAdapter.getSelectedPosition()) {
                    PoiItem item = resultAdapter.getItem(position);

                    LatLng latLng = new LatLng(
                            item.getLatLonPoint().getLatitude(),
                            item.getLatLonPoint().getLongitude()
                    );
                    skipCameraUpdate = true;
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
                    resultAdapter.setSelectedPosition(position);
                    resultAdapter.notifyDataSetChanged();
                }
            }
        });
        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests are ignored until one page has been accepted, that is while
                // pageNum is still firstPage.
                if (pageNum != firstPage) {
                    searchPoi(pageNum);
                }
            }
        }, recyclerView);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (type != TYPE_VILLAGE) {
                    addCenterMarker();
                }
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each camera stop copies the target into centerPoint, creating it first if no
                // location fix has arrived yet.
                if (centerPoint == null) {
                    centerPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                }
                centerPoint.setLatitude(cameraPosition.target.latitude);
                centerPoint.setLongitude(cameraPosition.target.longitude);

                // Village mode refreshes the cloud markers for the new viewport; picking mode
                // re-geocodes and bounces the pin unless the move came from code.
                if (type == TYPE_VILLAGE) {
                    searchCloudItems();
                } else {
                    if (!skipCameraUpdate) {
                        reverseGeocode();
                        animateMarkerToCenter();
                    }
                    skipCameraUpdate = false;
                }
            }
        });

        // Only cloud markers carry a CloudItem; the center pin has no object, so the listener
        // returns false and lets the map handle the click.
        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                CloudItem clickedItem = (CloudItem) marker.getObject();
                if (clickedItem == null) {
                    return false;
                } else {// 选中Marker
                    selectedCloudId = clickedItem.getID();
                    // The clicked marker gets the current-location icon and is raised, then the
                    // camera centers on it, which in village mode also starts a new cloud search.
                    cloudOverlay.selectMarker(marker);
                    marker.setIcon(com.amap.api.maps.model.BitmapDescriptorFactory
                            .fromResource(R.drawable.map_current));
                    marker.setToTop();
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));

                    // Requests the store's details by its map id; the reply comes back through
                    // onReceiverNotify.
                    CountryTourLogic.getInstance(ATAMapActivity.this).getStoreDetail(makeAction(BaseActions.Country.ACTION_COUNTRY_STORE_DETAIL_BY_MAPID),
                            clickedItem.getID());
                    return true;
                }
            }
        };
        aMap.setOnMarkerClickListener(markerClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PoiItem item = data.getParcelableExtra("data");
                if (item == null) {
                    return;
                }
                selectedItem = item;// 选中的item
                // The null checks matter because the list and adapter exist only in modes that
                // called initPoiList.
                if (poiItems != null) {
                    poiItems.clear();
                    poiItems.add(selectedItem);
                }
                if (resultAdapter != null) {
                    resultAdapter.setSelectedPosition(0);
                    resultAdapter.notifyDataSetChanged();
                    resultAdapter.disableLoadMoreIfNotFullPage();
                }

                pageNum = firstPage;// 设置pageNum，以便下次能够从第一页开始搜索
                searchPoi(firstPage);

                LatLng latLng = new LatLng(
                        item.getLatLonPoint().getLatitude(),
                        item.getLatLonPoint().getLongitude()
                );
                skipCameraUpdate = true;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 执行搜索
     */
    private void searchPoi(int page) {
        if (poiSearch == null) {
            //keyWord表示搜索字符串，
            //第二个参数表示POI搜索类型，
            //cityCode表示POI搜索区域，（这里可以传空字符串，空字符串代表全国在全国范围内进行搜索）
            poiQuery = new PoiSearch.Query("", "010000|020000|030000|040000|050000|060000|070000|080000|090000|100000|110000|120000|130000|140000|150000|160000|170000|180000|190000|200000|220000|970000", "");
            poiQuery.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
            poiSearch = new PoiSearch(this, poiQuery);
        }
        poiQuery.setPageNum(page);
        // A new listener is set on every call, so only the latest one handles whichever result
        // comes back.
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int returnCode) {
                if (returnCode == 1000) {
                    if (result != null && result.getQuery() != null) {
                        // A result whose query is not equal to the current poiQuery is dropped
                        // without touching the list.
                        if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                            pageNum++;
                            List<PoiItem> poiList = result.getPois();
                            // 解析result获取POI信息
                            if (poiList != null) {
                                poiItems.addAll(poiList);
                                resultAdapter.notifyDataSetChanged();
                            }

                            // A full page (10 items with pageSize 10) keeps load-more on; a
                            // shorter or null page, such as 7 items, marks the end of the results.
                            if (poiList != null && poiList.size() >= pageSize) {
                                resultAdapter.loadMoreComplete();
                                resultAdapter.setEnableLoadMore(true);
                            } else {
                                resultAdapter.loadMoreEnd(true);
                            }
                            resultAdapter.disableLoadMoreIfNotFullPage();
                        }
                    } else {
                        resultAdapter.loadMoreFail();
                    }
                } else {
                    resultAdapter.loadMoreFail();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int returnCode) {
            }
        });
        // The bound is set from centerPoint at call time, so it must not be null here.
        poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000));// 设置搜索范围
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onCloudSearched(CloudResult result, int rCode) {
        cloudResult = result;
        if (cloudResult != null) {
            ArrayList<CloudItem> items = cloudResult.getClouds();
            if (items != null && items.size() > 0) {
                if (cloudOverlay != null) {
                    cloudOverlay.clearMarkers();
                } else {
                    cloudOverlay = new ItemMarkerManager(aMap, ATAMapActivity.this);
                }
                cloudOverlay.setItems(items, selectedCloudId);
            }
        }
    }

    @Override
    public void onCloudItemDetailSearched(CloudItemDetail item, int rCode) {

    }

    @Override
    public void onReceiverNotify(int action, Object msg, int status) {
        if (action == BaseActions.Country.ACTION_COUNTRY_STORE_DETAIL_BY_MAPID) {
            if (status == 0 || status == 3 || status == 4) {
                BaseDialog.closeDialog(storeLoadingDialog);
            }
            if (status == 0) {
                CountryTourListBean.StoreBean bean = (CountryTourListBean.StoreBean) msg;
                if (bean != null) {
                    showStoreDetail(bean);
                }
            }
        }
    }

    /**
     * Animates the pin toward a point 125 dp above it; the interpolator below goes up and back, so
     * the pin hops and lands where it started.
     */
    public void animateMarkerToCenter() {
        if (screenMarker != null) {
            LatLng latLng = screenMarker.getPosition();
            Point markerPoint = aMap.getProjection().toScreenLocation(latLng);
            markerPoint.y -= AndroidUtil.dp2px(this, 125);
            LatLng target = aMap.getProjection()
                    .fromScreenLocation(markerPoint);
            TranslateAnimation translateAnimation = new TranslateAnimation(target);
            translateAnimation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        // Rising half: input 0 gives 0, 0.25 gives 0.375 and 0.5 gives 0.5, so at
                        // most the pin covers half the 125 dp.
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        // Falling half: 0.75 gives 0.5 - sqrt(0.1875), about 0.067, and 1 gives 0,
                        // bringing the pin back to its start.
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            translateAnimation.setDuration(600);
            //设置动画
            screenMarker.setAnimation(translateAnimation);
            //开始动画
            screenMarker.startAnimation();
        } else {
            Log.e("amap", "screenMarker is null");
        }
    }

    /**
     * confirm the selected location.
     */
    public void confirmSelection() {
        if (poiItems == null || poiItems.isEmpty()) {
            // item is empty, just finish.
        } else {
            PoiItem item = resultAdapter.getItem(resultAdapter.getSelectedPosition());
            double latitude = item.getLatLonPoint().getLatitude();
            double longitude = item.getLatLonPoint().getLongitude();
            Intent intent = getIntent();
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            // Province and city adcodes are added only when the item's city code is found by
            // CityUtil; the area adcode is always written, even if null.
            CityBean city = CityUtil.getCityByCityCode(this, item.getCityCode());
            if (city != null) {
                intent.putExtra("province_adcode", city.proid);
                intent.putExtra("city_adcode", city.id);
            }
            intent.putExtra("area_adcode", item.getAdCode());

            // A 12-character geohash of the chosen point goes into the result for callers that
            // index by geohash.
            final String geo = GeoHash.geoHashStringWithCharacterPrecision(latitude, longitude, 12);
            intent.putExtra("geocode", geo);
            String address;
            if ("regeo".equals(item.getPoiId())){
                address = item.getTitle();
            }else {
                // For a real POI the address is "[title]" plus province, city, district and
                // snippet, e.g. title A, P, C, D, S gives "[A]PCDS"; the address row uses its
                // title alone.
                address = "[" + item.getTitle() + "]" + item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
            }
            intent.putExtra("address", address);
            intent.putExtra("data", item);
            StringBuilder builder = new StringBuilder();
            // Builds a static map image URL centered on the chosen coordinates, returned as
            // "img_url".
            builder.append("http://maps.google.cn/maps/api/staticmap?size=200x100&zoom=13&markers=color:red|label:YourPosition|");
            builder.append(latitude).append(",").append(longitude);
            builder.append("&maptype=roadmap&sensor=false&format=jpg");
            // The callback gets the localized unknown-address text instead of an empty address.
            String tip = TextUtils.isEmpty(address) ? getString(R.string.location_address_unkown) : address;
            intent.putExtra("zoom_level", aMap.getCameraPosition().zoom);
            intent.putExtra("img_url", builder.toString());

            if (callback != null){
                callback.onSuccess(longitude, latitude, tip);
            }

            setResult(Activity.RESULT_OK, intent);

        }
        exitActivity();
    }

    @Override
    public void addListener() {
        // Registers for events under this activity's action id so that the store-detail reply
        // reaches onReceiverNotify.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Deprecated
    public static Intent createIntent(Context context, double latitude, double longitude, String address) {
        Intent intent = new Intent(context, ATAMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        return intent;
    }

    /**
     * Puts TYPE_VILLAGE into the intent, which opens the store-browsing mode.
     */
    public static Intent createVillageIntent(Context context, int type) {
        Intent intent = new Intent(context, ATAMapActivity.class);
        intent.putExtra("type", TYPE_VILLAGE);
        return intent;
    }

    @Deprecated
    public static Intent createIntent(Context context) {
        return createIntentWithCallback(context, null);
    }

    @Deprecated
    public static Intent createIntentWithCallback(Context context, LocationProvider.Callback callback) {
        ATAMapActivity.callback = callback;
        return new Intent(context, ATAMapActivity.class);
    }

    // 展示检索到的位置
    private void showLocationMarker(LatLng position, String address) {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // map loaded callback.
                aMap.addMarker(new MarkerOptions().position(position).title("位置").snippet(address).period(60)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_icon_marker)))).showInfoWindow();
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(position));
            }
        });
    }

    /**
     * Fills the detail card from the store; the holder is created once and reused for later
     * stores.
     */
    private void showStoreDetail(final CountryTourListBean.StoreBean store) {
        detailLayout.setVisibility(View.VISIBLE);
        if (null == detailHolder) {
            detailHolder = new BaseViewHolder(detailLayout);
        }
        detailHolder.setText(R.id.tv_name, "" + store.getName());
        detailHolder.setText(R.id.tv_number, "评分 " + store.getScore());
        detailHolder.setText(R.id.tv_distance, store.getAddress());
        // Stores with business type 1 show no price; others show the average price as a starting
        // price.
        if (store.getBusiness_type() != 1) {
            detailHolder.setText(R.id.tv_price, "¥" + store.getAverage_price() + "起");
        } else {
            detailHolder.setText(R.id.tv_price, "");
        }

        ImageView iv_xcy_goods = detailHolder.getView(R.id.iv_xcy_goods);
        LoadImageUitl.loadImage(store.getLogo(), iv_xcy_goods, R.drawable.xcy_none_ty);

        // The click listener is replaced on each call, so tapping the card opens the last store
        // shown, with its coordinates passed as strings.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ACountryTourCate.startCountryTour(ATAMapActivity.this, store.getId(), "" + store.getLatitude(), "" + store.getLongitude(), store.getName());
            }
        });
    }
}
