/*
 * Two modes share one layout: a display mode that pins a given place and stops, and a choose mode
 * driven by the map camera. In choose mode each settled camera move stores the centre, reverse
 * geocodes it, replaces the list with that address and then asks for the first page of nearby
 * places; scrolling asks for later pages. A row tap or a search result also moves the camera, and
 * keepList makes that one move skip the rebuild. confirmSelection reads the adapter's selected row
 * and turns it into the result extras.
 */
package com.selraria.nongxin.cn.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.hsr.geohash.GeoHash;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.map.R;
import com.selraria.nongxin.cn.map.adapter.SearchResultAdapter;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map screen of the route /map/map (MapRouteUtil). Opened with "latitude", "longitude" and
 * "address" it shows that place; opened without, it lets the user choose a place: the address at
 * the map centre (reverse geocoded, first row) and the places within 1000 m, or one found through
 * the search action (ATAMapSearchLocation). "确定" returns the chosen PoiItem under "data" with
 * "address", "latitude", "longitude", "province_adcode", "city_adcode", "area_adcode" and
 * "geocode" (a 12-character geohash), the extras the callers read.
 */
@Route(path = "/map/map")
public class ATAMapLocation extends BaseActivity {

    public MapView mapView;
    public AMap aMap;
    public RecyclerView listView;
    public TextView addressView;
    public SearchResultAdapter adapter;
    public LatLonPoint centerPoint;
    public GeocodeSearch geocodeSearch;
    public PoiSearch poiSearch;
    public PoiSearch.Query poiQuery;
    /**
     * pageSize is both the request size and the test for more: a page of 10 or more means another
     * may follow.
     */
    public int pageSize = 10;
    /**
     * pageNum holds the next page to ask for: searchPoi sets it to the page requested and adds one
     * on success, so after page 1 it is 2.
     */
    public int pageNum = 1;
    /** Set before a camera move made for a chosen row, so that the move doesn't rebuild the list. */
    public boolean keepList;
    /**
     * Kept from initArgs so that initView can pass it to mapView.onCreate.
     */
    public Bundle savedState;

    @Override
    public int getLayoutId() {
        return R.layout.map_activity_location;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        mapView = findViewById(R.id.aMapView);
        mapView.onCreate(savedState);
        aMap = mapView.getMap();
        listView = findViewById(R.id.listView);
        addressView = findViewById(R.id.tvaddress);

        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        // Both defaults are 0, so only a pair of exactly 0,0, or no extras at all, is taken as no
        // place and opens the chooser instead.
        if (latitude != 0 || longitude != 0) {
            // 已知位置: the place is shown with a marker and its address.
            actionBar.setTitle("位置");
            listView.setVisibility(View.GONE);
            String address = getIntent().getStringExtra("address");
            addressView.setText(address);
            LatLng position = new LatLng(latitude, longitude);
            aMap.addMarker(new MarkerOptions().position(position).title(address)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_current)));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16f));
            // Returning here leaves the confirm button, search action, adapter and map listeners
            // unset, so display mode offers no choosing at all.
            return;
        }

        actionBar.setTitle("选择位置");
        addressView.setVisibility(View.GONE);
        Button confirm = actionBar.getRightBtn();
        confirm.setText("确定");
        confirm.setOnClickListener(v -> confirmSelection());
        actionBar.addAction(new ActionBar.AbstractAction(R.drawable.comm_icon_search) {
            @Override
            public boolean getEnabled() {
                return true;
            }

            @Override
            public void performAction(View v) {
                // The current centre goes to the search screen, and its pick comes back through
                // onActivityResult under the same request code.
                ATAMapSearchLocation.startForResult(ATAMapLocation.this, centerPoint, BaseActions.Request.REQUEST_CHOOSE_LOCATION);
            }
        });

        adapter = new SearchResultAdapter();
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.bindToRecyclerView(listView);
        adapter.setNewData(new ArrayList<>());
        adapter.setOnItemClickListener((a, view, position) -> {
            PoiItem item = adapter.getItem(position);
            adapter.setSelectedPosition(position);
            // Set before the move so that the coming onCameraChangeFinish updates the centre but
            // keeps the list and this selection.
            keepList = true;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()), 16f));
        });
        adapter.setOnLoadMoreListener(() -> {
            // Page 1 comes with each new centre; load-more asks for the pages after it.
            if (pageNum > 1) {
                searchPoi(pageNum);
            }
        }, listView);

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // The own position centres the map once; the user moves it from there.
                if (centerPoint == null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16f));
                }
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // Stored on every settled move, row and search moves included, so later page
                // searches and the search action use where the map now rests.
                centerPoint = new LatLonPoint(position.target.latitude, position.target.longitude);
                if (!keepList) {
                    reverseGeocode();
                }
                // Cleared after each settle, so the flag spares only the single move that set it;
                // the next drag rebuilds the list.
                keepList = false;
            }
        });
        // Turns on own-position updates, which feed onMyLocationChange above.
        aMap.setMyLocationEnabled(true);
    }

    @Override
    public void initData() {
    }

    /** The address at the map centre becomes row 0 and the chosen row; the places around follow. */
    private void reverseGeocode() {
        // The geocoder and its listener are built once and reused for every later centre.
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int code) {
                    List<PoiItem> rows = new ArrayList<>();
                    // Any code but 1000, a null result or a null address leaves rows empty, so the
                    // list is cleared and only the nearby places fill it.
                    if (code == 1000 && result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        RegeocodeAddress address = result.getRegeocodeAddress();
                        // The "regeo" id marks this row as the centre's address; confirmSelection
                        // checks for it to use the title alone.
                        PoiItem here = new PoiItem("regeo", centerPoint, address.getFormatAddress(), address.getFormatAddress());
                        here.setAdCode(address.getAdCode());
                        here.setCityCode(address.getCityCode());
                        here.setProvinceName(address.getProvince());
                        here.setCityName(address.getCity());
                        here.setAdName(address.getDistrict());
                        rows.add(here);
                    }
                    adapter.setNewData(rows);
                    // Page 1 runs after the list is replaced, so the nearby places are appended
                    // below the address row, not before it.
                    searchPoi(1);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int code) {
                }
            });
        }
        // Asks for the address within 500 m of the centre in the map's own coordinate type; the
        // answer arrives in onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(centerPoint, 500f, GeocodeSearch.AMAP));
    }

    /** One page of the places within 1000 m of the centre, added below the rows shown. */
    private void searchPoi(int page) {
        // The query is made once with empty keyword, type and city and then reused, with only its
        // page number and bound changing per call.
        if (poiSearch == null) {
            poiQuery = new PoiSearch.Query("", "", "");
            poiQuery.setPageSize(pageSize);
            poiSearch = new PoiSearch(this, poiQuery);
        }
        pageNum = page;
        poiQuery.setPageNum(page);
        // The bound is set again on each call, so each page is searched around the centre at that
        // moment.
        poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                if (code != 1000 || result == null) {
                    // On failure pageNum stays at the page asked for, so a later load-more of page
                    // 2 or beyond retries that page; after a failed page 1, load-more asks for
                    // nothing.
                    adapter.loadMoreFail();
                    return;
                }
                List<PoiItem> pois = result.getPois();
                if (pois != null) {
                    adapter.addData(pois);
                }
                pageNum++;
                // For example, page 1 with 10 places sets pageNum to 2 and more may load; page 2
                // with 4 places sets pageNum to 3 and marks the list ended. A null list also ends
                // it.
                if (pois != null && pois.size() >= pageSize) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A place found by the search becomes the only row, chosen, and the map centres on it.
        if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION && resultCode == RESULT_OK && data != null) {
            PoiItem item = data.getParcelableExtra("data");
            if (item == null) {
                return;
            }
            List<PoiItem> rows = new ArrayList<>();
            rows.add(item);
            adapter.setNewData(rows);
            // Ending load-more stops extra pages from being added below the single searched place.
            adapter.loadMoreEnd(true);
            // Without this the camera move would reverse geocode and replace the searched place
            // with the centre's address.
            keepList = true;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()), 16f));
        }
    }

    /** Returns the chosen row; with no row (nothing found yet) the screen closes without a result. */
    public void confirmSelection() {
        int position = adapter.getSelectedPosition();
        // Covers no selection (a negative index) and an index past the end of the list.
        if (position < 0 || position >= adapter.getData().size()) {
            finish();
            return;
        }
        PoiItem item = adapter.getItem(position);
        double latitude = item.getLatLonPoint().getLatitude();
        double longitude = item.getLatLonPoint().getLongitude();
        Intent intent = new Intent();
        intent.putExtra("data", item);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        CityBean city = CityUtil.getCityByCityCode(this, item.getCityCode());
        // When no city is found for the code, province_adcode and city_adcode are left out of the
        // result.
        if (city != null) {
            intent.putExtra("province_adcode", city.proid);
            intent.putExtra("city_adcode", city.id);
        }
        intent.putExtra("area_adcode", item.getAdCode());
        intent.putExtra("geocode", GeoHash.geoHashStringWithCharacterPrecision(latitude, longitude, 12));
        // The centre's address is already complete; a place is "[name]" and then its address.
        String address = "regeo".equals(item.getPoiId()) ? item.getTitle()
                : "[" + item.getTitle() + "]" + item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
        // A place row always has at least its brackets, so the fallback applies only to a centre
        // row whose title is empty. For example, title A, province B, city C, district D and
        // snippet E give "[A]BCDE".
        intent.putExtra("address", TextUtils.isEmpty(address) ? getString(R.string.location_address_unkown) : address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        // MapView needs each lifecycle step forwarded so the map resumes, pauses, saves state and
        // frees itself along with the screen.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void addListener() {
    }

    @Override
    public void removeListener() {
    }

    @Override
    public void onReceiverNotify(int action, Object data, int code) {
    }
}
