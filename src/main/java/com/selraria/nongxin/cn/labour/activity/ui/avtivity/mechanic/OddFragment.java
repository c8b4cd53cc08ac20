/*
 * Shows job postings on a map and lets the user filter them and open one. Each time the camera
 * settles, it queries an AMap cloud table for items inside the visible bounds, filtered by the
 * typed keyword and by a creation type. MarkerManager draws the results as markers. The
 * my-location feed and an on-demand one-shot location client both move the camera, and the camera
 * event then starts the next search. Tapping a marker centres the map on it and opens
 * OddJobDetailsActivity with the item's mydb_id custom field. Lifecycle events are forwarded to
 * the TextureMapView, whose onCreate runs in initView before getMap is called.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.BlacklistActivity;
import com.selraria.nongxin.cn.labour.activity.ui.views.ExpandMenuView;
import com.selraria.nongxin.cn.labour.activity.ui.views.LabourFilterView;

import app.labour.dispatch.LabourLabels;
import app.map.marker.MarkerManager;

import java.util.ArrayList;

public class OddFragment extends BaseFragment implements AMap.OnMyLocationChangeListener,
        CloudSearch.OnCloudSearchListener, View.OnClickListener, AMapLocationListener {

    /**
     * Zoom recorded when a keyword search was started from the choose button; 0 means no keyword
     * search is active. onCameraChangeFinish compares against it to decide whether to keep the
     * typed text.
     */
    public float zoomLevel = 0;
    public TextureMapView mapView;
    public AMap aMap;
    /**
     * Creation-type filter sent with every cloud search: "" for none, otherwise "1" or "2" as set
     * by filterListener.
     */
    public String createType = "";
    /**
     * Handed to addWorkMarkers each time markers are rebuilt.
     */
    public String tappedItemId;//选中点的ID
    public ImageButton consultButton;//找招聘
    public ImageView locateView;//定位
    public ExpandMenuView expandMenuView;//筛选
    public LabourFilterView filterView;//筛选类型的内容
    public TextView chooseView;
    public EditText contentEdit;//输入搜索
    /**
     * Created lazily by the first non-empty search result and set back to null in onDestroyView.
     */
    public MarkerManager markerManager;
    /**
     * Map centre, updated by camera moves and by my-location updates; created by whichever of
     * those happens first.
     */
    public LatLonPoint centerPoint;
    public LinearLayout searchLayout;
    public CloudSearch cloudSearch;
    public CloudSearch.Query query;
    /**
     * Last result delivered to onCloudSearched, possibly null.
     */
    public CloudResult cloudResult;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    public Marker marker;

    public static OddFragment newInstance() {
        return new OddFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_fragment_odd;
    }

    @Override
    public void initView(View view, final Bundle savedInstanceState) {
        LinearLayout tabLayout = view.findViewById(R.id.tabLayout);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to true, so the tab layout is hidden only when the caller passed false
            // through newInstanceWithActionbar; with no arguments at all its layout visibility is
            // left unchanged.
            boolean showActionbar = arguments.getBoolean("showActionbar", true);
            tabLayout.setVisibility(showActionbar ? View.VISIBLE : View.GONE);
        }
        view.findViewById(R.id.im_back).setOnClickListener(this);
        searchLayout = view.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        consultButton = view.findViewById(R.id.iv_zx);
        consultButton.setOnClickListener(this);
        locateView = view.findViewById(R.id.iv_dw);
        locateView.setOnClickListener(this);
        chooseView = view.findViewById(R.id.tv_choose);
        chooseView.setOnClickListener(this);
        mapView = view.findViewById(R.id.aMapView);
        contentEdit = view.findViewById(R.id.ec_choose_content);
        expandMenuView = view.findViewById(R.id.expandTabView);
        // Must run before getMap and receives the saved state so the map can restore itself.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        //初始化定位
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(true);
        // Location updates are requested every 1000 ms.
        myLocationStyle.interval(1000);
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(true); // 设置定位按钮是否展示
        }
        aMap.setMyLocationEnabled(true);// 启动显示定位蓝点
        // Each fix moves the camera, and the resulting camera-finish event starts a cloud search.
        aMap.setOnMyLocationChangeListener(this);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.sy_man_icon);
        // The style is still being built here; it only takes effect at setMyLocationStyle below.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.myLocationIcon(icon);
        aMap.setMyLocationStyle(myLocationStyle);
        initMapListeners();
        initMenuView();
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * Returns the search box text, or "" if reading it throws.
     */
    private String getInputText() {
        try {
            return contentEdit.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void initMapListeners() {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {

            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // Created here when the camera settles before any location fix has arrived.
                if (centerPoint == null) {
                    centerPoint = new LatLonPoint(position.target.latitude, position.target.longitude);
                }
                centerPoint.setLatitude(position.target.latitude);
                centerPoint.setLongitude(position.target.longitude);
                float zoom = position.zoom;
                //点击搜索或者手动移动地图的移动事件
                if (zoomLevel != 0 && zoom > zoomLevel || zoom < zoomLevel) {
                    searchCloud(getInputText(), createType);
                } else {
                    searchCloud("", createType);
                }
            }
        });
        AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Only markers carrying a CloudItem are handled; returning false lets the map
                // apply its default click handling to the others.
                CloudItem item = (CloudItem) marker.getObject();
                if (item == null)
                    return false;
                tappedItemId = item.getID();
                // The tapped marker is handed to the manager, given the work icon and raised above
                // the others before the camera centres on it.
                markerManager.setTopMarker(marker);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.work_icon));
                marker.setToTop();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                // The detail screen is keyed by the custom field mydb_id, not by the cloud item
                // ID.
                String mydbId = item.getCustomfield().get("mydb_id");
                OddJobDetailsActivity.start(baseActivity, mydbId);
                // Returning true consumes the click.
                return true;
            }
        };
        aMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    @Override
    public void onReceiverNotify(int event, Object data, int code) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_zx) {//找招聘
            showPopup(R.layout.labour_pop_labour);
        } else if (id == R.id.tv_choose) {
            final String input = contentEdit.getText().toString();
            //设置map当前的缩放级别,重新请求则标记为0
            zoomLevel = TextUtils.isEmpty(input) ? 0 : aMap.getCameraPosition().zoom;
            // The search is started from a new thread; its result comes back through
            // onCloudSearched.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    searchCloud(input, createType);
                }
            }).start();
        } else if (id == R.id.ll_search) {//搜索
            startActivity(new Intent(baseActivity, ATSearchMechanic.class));
        } else if (id == R.id.im_back) {
            baseActivity.finish();
        } else if (id == R.id.iv_dw) {
            // Asks for a one-shot fix; the result arrives in onLocationChanged, which moves the
            // camera.
            startLocation();
        }
    }

    @Override
    public void onCloudSearched(CloudResult result, int rCode) {
        // A null result leaves the current markers untouched. Without a type filter, an empty list
        // also keeps the old markers.
        cloudResult = result;
        if (result != null) {
            ArrayList<CloudItem> items = result.getClouds();
            try {
                // With a type filter set, an empty result clears all markers so that stale ones are
                // not shown.
                if (!TextUtils.isEmpty(createType) && items != null && items.size() == 0) {//如果关键字不为空返回为0则不显示
                    markerManager.clearMarkers();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-empty list replaces every marker. The manager is created here on first use, so
            // it stays null until the first non-empty result.
            if (items != null && items.size() > 0) {
                if (null != markerManager) {
                    markerManager.clearMarkers();
                } else {
                    markerManager = new MarkerManager(aMap, baseActivity);
                }
                markerManager.addWorkMarkers(items, tappedItemId);
            }
        }
    }

    @Override
    public void onCloudItemDetailSearched(CloudItemDetail cloudItemDetail, int rCode) {

    }

    /**
     * Builds a single menu labelled "--不限--" whose dropdown is a LabourFilterView filled with the
     * LabourLabels type labels.
     */
    private void initMenuView() {

        ArrayList<String> menuNames = new ArrayList<>(1);
        ArrayList<View> menuViews = new ArrayList<>(1);

        filterView = new LabourFilterView<String>(baseActivity)
                .setData(LabourLabels.getTypeLabels())
                .setCallback(filterListener);
        menuNames.add("--不限--");
        menuViews.add(filterView);
        expandMenuView.setMenus(menuNames, menuViews);
    }

    /**
     * Turns the picked label into createType and runs a new search with the current text.
     */
    public LabourFilterView.FilterCallback<String> filterListener = new LabourFilterView.FilterCallback<String>() {

        @Override
        public void onShow() {
        }

        @Override
        public String getDisplayText(String checkedItem) {
            return checkedItem;
        }

        @Override
        public void onSelected(LabourFilterView view, String result) {
            // The button shows the chosen label first. A null result then overwrites it with
            // "--不限--". Any label other than 个人 or 企业 leaves the previous createType in place.
            expandMenuView.dismissPopup();
            expandMenuView.setButtonText(result, 0);
            if (result == null) {
                createType = "";
                expandMenuView.setButtonText("--不限--", 0);
            } else {
                if (result.equals("个人")) {
                    createType = "1";
                } else if (result.equals("企业")) {
                    createType = "2";
                }
            }
            // The text is read here, before the search is handed to a new thread.
            final String input = contentEdit.getText().toString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    searchCloud(input, createType);
                }
            }).start();

        }
    };

    /**
     * Stores the showActionbar flag that initView reads; newInstance passes no arguments, so the
     * flag is never read in that case.
     */
    public static Fragment newInstanceWithActionbar(boolean showTabLayout) {
        Fragment fragment = new OddFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar", showTabLayout);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onDestroyView() {
        // The location client is stopped and released, and the marker manager is dropped, so a
        // re-created view builds a new client and a new manager for its new map.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        markerManager = null;
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state is saved only while the view exists, because mapView belongs to that view.
        if (getView() != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    /**
     * Shows the inflated layout as a dropdown 5 px right of and below the consult button. One
     * entry opens OddListActivity and the other opens BlacklistActivity. A background drawable is
     * set together with outside-touchable so that touches outside the popup dismiss it.
     */
    private void showPopup(int layoutId) {
        View view = LayoutInflater.from(baseActivity).inflate(layoutId, null, false);
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(consultButton, 5, 5);
        view.findViewById(R.id.tv_list_odd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseActivity, OddListActivity.class));
            }
        });
        view.findViewById(R.id.tv_zx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseActivity, BlacklistActivity.class));
            }
        });
    }


    private void showMarker(final LatLng position, final String snippet) {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.addMarker(new MarkerOptions()
                        .position(position)
                        .title("位置")
                        .snippet(snippet)
                        .period(60)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(getResources(), R.drawable.sy_location_orange)))).showInfoWindow();
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(position));
            }
        });

    }

    /**
     * Builds a query over the visible map rectangle with the given keyword, up to 500 items per
     * page. The query always filters type to "1" and adds create_type only when type is non-empty.
     * One CloudSearch is created and reused, and results arrive in onCloudSearched.
     */
    private void searchCloud(String input, String type) {
        try {
            if (cloudSearch == null)
                cloudSearch = new CloudSearch(baseActivity);
            cloudSearch.setOnCloudSearchListener(this);

            LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
            //查询边界，左下角的纬度、经度，右上角的纬度、经度。
            LatLonPoint southWest = new LatLonPoint(bounds.southwest.latitude, bounds.southwest.longitude);
            LatLonPoint northEast = new LatLonPoint(bounds.northeast.latitude, bounds.northeast.longitude);
            CloudSearch.SearchBound searchBound = new CloudSearch.SearchBound(southWest, northEast);
            query = new CloudSearch.Query("YOUR_CLOUD_TABLE_ID",
                    input, searchBound);
            query.setPageSize(500);
            query.addFilterString("type","1");
            if(!type.isEmpty())
             query.addFilterString("create_type",type);
            cloudSearch.searchCloudAsyn(query); //异步搜索
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds a high-accuracy, one-shot client; later calls restart that same
     * client. Each call yields one fix to onLocationChanged.
     */
    private void startLocation() {
        if (null == locationClient) {
            locationClient = new AMapLocationClient(baseActivity.getApplicationContext());
            //设置定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置只定位一次
            locationOption.setOnceLocation(true);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } else {
            locationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // Zooms to 17 and then centres on the fix; the camera move triggers
                // onCameraChangeFinish and so a new search.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
            } else {
                //定位失败时，记录错误码和错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onMyLocationChange(Location loc) {
        // The second move sets both centre and zoom 16, so it supersedes the first.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(loc.getLatitude(), loc.getLongitude())));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 16));
        //初始化 中心点
        if (centerPoint != null) {
            if (centerPoint.getLatitude() != loc.getLatitude() || centerPoint.getLongitude() != loc.getLongitude()) {
                centerPoint.setLatitude(loc.getLatitude());
                centerPoint.setLongitude(loc.getLongitude());
            }
        } else {
            centerPoint = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
        }
    }
}
