/*
 * Shows a map for employers and marks on it the worker records that a cloud search finds inside
 * the visible map area, with an optional text query and a busy or free status filter. Searches
 * start from three places: the status menu, the search button, and the end of every camera move.
 * Each one ends in onCloudSearched, which redraws the markers through a MarkerManager. Tapping a
 * marker highlights it, centres the map on it and opens that worker's detail screen. A one-shot
 * location request, a popup with list and blacklist entries, and forwarding of the map's lifecycle
 * calls complete the screen.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.BlacklistActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.ATSearchMechanic;
import com.selraria.nongxin.cn.labour.activity.ui.views.ExpandMenuView;
import com.selraria.nongxin.cn.labour.activity.ui.views.LabourFilterView;

import app.labour.dispatch.LabourLabels;
import app.map.marker.MarkerManager;

import java.util.ArrayList;

/**
 * 功能:雇主地图
 */

public class EmployerFragment extends BaseFragment implements AMap.OnMyLocationChangeListener, CloudSearch.OnCloudSearchListener, View.OnClickListener, AMapLocationListener {

    private TextureMapView mapView;
    private AMap aMap;
    //定位的坐标(经度，纬度)
    private LatLonPoint currentPoint;

    private LinearLayout searchLayout;
    private TextView chooseText; //地图右上按钮
    private EditText searchInput; //地图搜索框
    private ImageButton anchorButton; //地图右下按钮
    private ImageView locateButton; //地图定位按钮
    private ImageView statusIcon; //顶部状态图标
    private ExpandMenuView expandMenuView; //筛选下拉框

    /**
     * 定位Client，用来结束定位
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /*
    筛选子控件
     */
    private LabourFilterView filterView;

    private Marker centerMarker;
    /**
     * Holds "" for all workers, "1" for busy or "0" for free; every assignment is a non-null
     * literal, which matters because searchCloud calls isEmpty on it.
     */
    private String workerStatus = "";
    /**
     * Zoom level captured when the search button was last pressed with non-empty text, or 0 when
     * it was pressed with empty text; onCameraChangeFinish compares each new zoom against it to
     * decide whether the typed text is sent.
     */
    private float zoomLevel = 0;

    private CloudResult cloudResult;
    private CloudSearch.Query cloudQuery;
    /**
     * ID of the last tapped cloud item; it is not cleared, so every later marker batch receives
     * it.
     */
    private String tappedItemId;
    /**
     * Created lazily by the first non-empty search result and set back to null in onDestroyView,
     * so the next non-empty result builds a fresh manager.
     */
    private MarkerManager cloudOverlay;
    /**
     * Built once on the first search and reused by later ones.
     */
    private CloudSearch cloudSearch;
    /**
     * 状态回调接口
     */
    private LabourFilterView.FilterCallback<String> filterListener = new LabourFilterView.FilterCallback<String>() {
        @Override
        public void onShow() {

        }

        @Override
        public void onSelected(LabourFilterView view, String data) {
            expandMenuView.dismissPopup();
            expandMenuView.setButtonText(data, 0);

            // A null selection resets the filter to all and replaces the null button label with
            // the "no limit" text; any other unmatched string leaves workerStatus at its previous
            // value.
            if (data == null) {
                workerStatus = "";
                expandMenuView.setButtonText("--不限--", 0);
            } else if (data.equals("忙碌")) {
                workerStatus = "1";
            } else if (data.equals("空闲")) {
                workerStatus = "0";
            }

            // Posting the search puts it on the UI thread's queue, so it runs after this callback,
            // the popup dismissal and the label change have finished.
            expandMenuView.post(new Runnable() {
                @Override
                public void run() {
                    searchCloud(getSearchText(), workerStatus);
                }
            });
        }

        @Override
        public String getDisplayText(String data) {
            return data;
        }
    };

    private void initMenuView() {
        // Exactly one label and one view are added, in matching order, so index 0 is the only menu
        // that setButtonText targets.
        ArrayList<String> menuLabels = new ArrayList<>(1);
        ArrayList<View> menuViews = new ArrayList<>(1);

        filterView = new LabourFilterView<String>(baseActivity)
                .setData(LabourLabels.getStatusLabels())
                .setCallback(filterListener);
        menuLabels.add("--不限--");
        menuViews.add(filterView);
        expandMenuView.setMenus(menuLabels, menuViews);
    }

    public static EmployerFragment newInstance() {
        return new EmployerFragment();
    }

    /**
     * The flag is read in initView with a default of true; fragments made by newInstance carry no
     * arguments, so their tab bar keeps the visibility set in the layout.
     */
    public static Fragment newInstanceWithActionbar(boolean hasActionbar) {
        Fragment fragment = new EmployerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar", hasActionbar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_fragment_odd;
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        LinearLayout tabLayout = view.findViewById(R.id.tabLayout);
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean hasActionbar = bundle.getBoolean("showActionbar", true);
            tabLayout.setVisibility(hasActionbar ? View.VISIBLE : View.GONE);
        }

        View backButton = view.findViewById(R.id.im_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.finish();
            }
        });

        locateButton = view.findViewById(R.id.iv_dw);
        locateButton.setOnClickListener(this);

        anchorButton = view.findViewById(R.id.iv_zx);
        anchorButton.setOnClickListener(this);

        chooseText = view.findViewById(R.id.tv_choose);
        chooseText.setOnClickListener(this);

        searchLayout = view.findViewById(R.id.ll_search);
        searchInput = view.findViewById(R.id.ec_choose_content);
        searchLayout.setOnClickListener(this);

        statusIcon = view.findViewById(R.id.iv_employee_status);
        statusIcon.setVisibility(View.VISIBLE);

        mapView = view.findViewById(R.id.aMapView);
        expandMenuView = view.findViewById(R.id.expandTabView);
        // The map view needs onCreate with the saved state before getMap is used; the later
        // lifecycle overrides forward the remaining calls.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.showMyLocation(true);//设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        myLocationStyle.interval(1000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(true);
        }
        aMap.setMyLocationEnabled(true);  //设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false。
        aMap.setOnMyLocationChangeListener(this);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.labour_sy_xq);

        // The type and icon are set before setMyLocationStyle below, which applies the whole style
        // at once; changes made after that call would not reach the map.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.myLocationIcon(bitmap);//定位图标

        aMap.setMyLocationStyle(myLocationStyle);

        setupMapListeners();

        //筛选菜单view
        initMenuView();
    }

    private void setupMapListeners() {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            // Records the new camera target in currentPoint and then runs a search over the new
            // visible region.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (currentPoint == null) {
                    currentPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                }
                currentPoint.setLatitude(cameraPosition.target.latitude);
                currentPoint.setLongitude(cameraPosition.target.longitude);
                float zoom = cameraPosition.zoom;
                // The typed text is sent only when the zoom differs from the one saved by the
                // search button. Example: zoomLevel 12 and zoom 14 gives a text search, and so
                // does zoom 10. A pan at zoom 12 searches with empty text. With zoomLevel 0, zoom
                // 15 gives 15 < 0 false and the first test is skipped, so the search uses empty
                // text.
                if ((zoomLevel != 0 && zoom > zoomLevel) || (zoom < zoomLevel)) {
                    searchCloud(getSearchText(), workerStatus);
                } else {
                    searchCloud("", workerStatus);
                }
            }
        });

        final AMap.OnMarkerClickListener markerListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false for markers without an object leaves the tap to the map's
                // default handling.
                CloudItem item = (CloudItem) marker.getObject();
                if (item == null) {
                    return false;
                }
                // The ID is stored before the overlay is updated so that later result batches can
                // keep this item marked as tapped.
                tappedItemId = item.getID();
                cloudOverlay.setTopMarker(marker);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.sy_man_free_blue));
                marker.setToTop();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                // The detail screen receives the record's "mydb_id" custom field, not the cloud
                // item ID kept in tappedItemId.
                String id = item.getCustomfield().get("mydb_id");
                MechanicDetailsActivity.start(baseActivity, id);
                // Returning true consumes the tap, so the map does not run its own marker
                // behaviour afterwards.
                return true;
            }
        };

        aMap.setOnMarkerClickListener(markerListener);
    }

    /**
     * Any exception while reading the input gives "" instead, so callers always get a non-null
     * string and searchCloud runs an unfiltered text query.
     */
    private String getSearchText() {
        try {
            return searchInput.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment itself and resumed before the fragment's own
        // onResume runs.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes its state into the same bundle after the fragment has saved its own;
        // initView passes that bundle back to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Dropping the overlay here makes the next non-empty result create a new MarkerManager for
        // the map.
        cloudOverlay = null;
        // The client is stopped, destroyed and nulled, so the next press of the locate button
        // builds a new one in startLocation.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onCloudSearched(CloudResult result, int rCode) {
        //查询结果的回调
        cloudResult = result;
        // A null result changes nothing on the map.
        if (result != null) {
            ArrayList<CloudItem> items = result.getClouds();
            try {
                //筛选忙碌、空闲的时候，返回为空，进行清除标记
                if (!TextUtils.isEmpty(workerStatus) && items != null && items.size() == 0) {
                    // With a status filter active, an empty result clears the old markers so stale
                    // workers do not stay visible. Any exception here is caught below, and the
                    // empty list is then skipped by the size check.
                    cloudOverlay.clearMarkers();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a status filter, an empty result leaves the current markers as they are.
            // Only a non-empty list replaces them.
            if (items != null && items.size() > 0) {
                if (cloudOverlay != null) {
                    cloudOverlay.clearMarkers();
                } else {
                    cloudOverlay = new MarkerManager(aMap, baseActivity);
                }
                // tappedItemId holds the ID of the last tapped item and is passed again with every
                // later result.
                cloudOverlay.addMarkers(items, tappedItemId);
            }
        }
    }

    @Override
    public void onCloudItemDetailSearched(CloudItemDetail cloudItemDetail, int i) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        //进入输入界面
        if (id == R.id.ll_search) {
            startActivity(new Intent(baseActivity, ATSearchMechanic.class));
        } else if (id == R.id.tv_choose) {
            String text = getSearchText();
            searchCloud(text, workerStatus);
            // The zoom is read when the button is pressed, while the search above is still in
            // progress. Example: text "abc" at zoom 13 stores 13, and empty text stores 0, which
            // turns text searches off for later camera moves.
            zoomLevel = TextUtils.isEmpty(text) ? 0 : aMap.getCameraPosition().zoom;
        } else if (id == R.id.iv_zx) {
            showPopupMenu(R.layout.labour_pop_labour);
        } else if (id == R.id.iv_dw) { // 定位
            startLocation();
        }
    }

    /**
     * 定位监听回调
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means a valid fix; the map then zooms to 17 and centres on the
            // location.
            if (aMapLocation.getErrorCode() == 0) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));// 设置缩放级别
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));//移动至定位地址

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Centres the map at zoom 16 on each position the location layer reports, and keeps
     * currentPoint equal to that position. A repeated, unchanged position returns early.
     */
    @Override
    public void onMyLocationChange(Location location) {
        // 获取定位中心点
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        //将地图移动到定位点
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
        // The first report creates the point. Later ones return when both coordinates match, and
        // otherwise overwrite them below.
        if (currentPoint == null) {
            currentPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        } else if (currentPoint.getLatitude() == location.getLatitude()
                && currentPoint.getLongitude() == location.getLongitude()) {
            return;
        }
        if (currentPoint != null) {
            currentPoint.setLatitude(location.getLatitude());
            currentPoint.setLongitude(location.getLongitude());
        }
    }

    /**
     * The first call builds a client set for a single high-accuracy fix, and later calls restart
     * that same client. Either way, the result arrives in onLocationChanged.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(baseActivity.getApplicationContext());
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为单次定位
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();

        } else {
            locationClient.startLocation();
        }
    }

    /**
     * 云搜索
     *
     * @param text 搜索内容
     * @param type 1 查询忙碌状态   0 查询空闲  "" 全部
     */
    private void searchCloud(String text, String type) {
        try {
            // 初始化查询第一步：创建一个CloudSearch对象
            if (cloudSearch == null) {
                cloudSearch = new CloudSearch(baseActivity);
            }
            // 设置查询结果的监听者
            cloudSearch.setOnCloudSearchListener(this);
            // 初始化查询第二步：创建一个CloudSearch.Query对象
            LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
            // The search box is the visible region's south-west and north-east corners, so results
            // depend on the current camera position and zoom.
            LatLonPoint southWest = new LatLonPoint(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude);
            LatLonPoint northEast = new LatLonPoint(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude);
            CloudSearch.SearchBound bound = new CloudSearch.SearchBound(southWest, northEast);//边界查询
            cloudQuery = new CloudSearch.Query("YOUR_CLOUD_TABLE_ID", text, bound);
            // At most 500 records are requested in one page, and no further pages are fetched.
            cloudQuery.setPageSize(500);//设置最多返回多少条搜索结果
            // Every query is limited to records whose "type" field is "2"; the worker_status
            // filter is added only for a non-empty type.
            cloudQuery.addFilterString("type", "2");
            if (!type.isEmpty())
                cloudQuery.addFilterString("worker_status", type);
            // 初始化查询第三步 ：调用CloudSearch的searchCloudAsyn方法查询数据
            cloudSearch.searchCloudAsyn(cloudQuery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出Popupwindow，点击控件弹出
     */
    private void showPopupMenu(int layout) {
        // A new view and window are built on every press of the anchor button, and the entries
        // inside do not dismiss the window.
        View view = LayoutInflater.from(baseActivity).inflate(layout, null, false);
        //如果高度要全屏的话，应match_parent，如果要自适应大小--warp_content
        final PopupWindow menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //实例化一个ColorDrawable颜色为白色
        ColorDrawable draw = new ColorDrawable(Color.WHITE);
        // The background drawable is set together with outside touchability, so a tap outside the
        // window can close it.
        menuWindow.setBackgroundDrawable(draw);
        //点击其它空白区域时弹框消失
        menuWindow.setOutsideTouchable(true);
        menuWindow.setTouchable(true);
        //将Popupwindow显示在具体的anchor控件底部，并具有偏移量
        menuWindow.showAsDropDown(anchorButton, 5, 5);
        TextView tvList = view.findViewById(R.id.tv_list_odd);
        tvList.setText("零工列表");
        tvList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseActivity, ResumeListActivity.class));
            }
        });
        //黑名单
        (view.findViewById(R.id.tv_zx)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseActivity, BlacklistActivity.class));
            }
        });
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Only notifications of status 3 or 4 show an error snackbar, with data shown as text. It is
        // anchored to the status icon.
        if (status != 0 && (status == 3 || status == 4)) {
            // String.valueOf turns null data into the text "null" rather than failing.
            SnackbarUtil.showError(statusIcon, String.valueOf(data)).show();
        }
    }

}
