/*
 * Shows one house listing. The listing passed in the launching intent under "data" is bound to the
 * views at once, then a fuller copy is requested from HouseRepository and bound again when it
 * arrives through onReceiverNotify. Each binding fills the text fields and the image banner and
 * redraws a single marker on the embedded AMap MapView. The marker, its info window and the
 * address and community views all open ATAMapActivity at the same coordinates. The MapView is
 * created in initArgs, configured in initView and then driven by the activity lifecycle callbacks
 * until removeListener destroys it.
 */
package com.selraria.nongxin.cn.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.luck.picture.lib.tools.IntentUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.dorlero.commonlib.utils.ThemeUtil;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.house.constants.HouseActions;
import com.selraria.nongxin.cn.house.entity.HouseEntity;
import com.selraria.nongxin.cn.map.R;
import com.selraria.nongxin.cn.ui.activity.ATAMapActivity;
import com.selraria.nongxin.route.NimRouteUtil;
import com.selraria.nongxin.route.constants.AppConfig;
import app.house.HouseRepository;
import app.config.event.EventCenter;
import app.buildinfo.house.HouseOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are assigned in initView and the map in initArgs. initView reads mapView, so it
 * relies on initArgs having run first. house stays null until initData reads the intent.
 */
public class ATHouseDetail extends BaseActivity implements View.OnClickListener {


    public TextView accountView, userTypeView, phoneButton, chatButton, nameView, infoTextView;
    public BGABanner banner;
    public TextImageView avatarView;
    public AppCompatTextView yearsView, villageView, addressView, descView, renovationView, typeView, elevatorView,
            directionView, floorView, areaView, roomView, titleView, totalPriceView, propertyView, heatView,priceView;

    public MapView mapView;
    /**
     * Only one marker is kept. showMapMarker removes the previous one before adding a new one, so
     * rebinding never stacks markers.
     */
    public Marker marker;

    public HouseRepository presenter;
    public HouseEntity house;

    @Override
    public void addListener() {
        // Subscribes to this activity's action so the detail response reaches onReceiverNotify.
        // removeListener undoes this.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public int getLayoutId() {
        // Sets up the theme configuration before the layout id is handed back for inflation.
        initAteTheme();
        return com.selraria.nongxin.cn.house.R.layout.house_activity_detail;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        this.mapView = findViewById(com.selraria.nongxin.cn.house.R.id.aMapView);
        // The MapView has to receive onCreate with the saved state before initView calls getMap on
        // it.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        house = getIntent().getParcelableExtra("data");
        // Without a listing there is nothing to show or request, so the screen closes. The early
        // return keeps requestDetail from dereferencing a null house.
        if (house == null) {
            exitActivity();
            return;
        }
        bindHouseData();
        requestDetail();
    }


    /**
     * Runs twice: once with the intent copy and once after the detail response. Every setter
     * overwrites the earlier value, and the banner adapter, delegate and data are replaced.
     */
    private void bindHouseData() {
        if (this.house == null) return;
        // Unit price is total price (in 万) times 10000 divided by area. For example, price "150"
        // and area "100" give 1500000 / 100 = 15000元/㎡. An unparsable price counts as 0 and an
        // unparsable area as 1, so the division by the default never hits zero.
        priceView.setText(Math.round(StringUtil.parseDouble(house.getPrice(), 0) * 10000 / StringUtil.parseDouble(house.getArea(), 1)) + "元/㎡");
        accountView.setText("农信号:" + house.getUser().getId());
        // Keeps the first four characters when the type text contains 委托, otherwise the first two.
        userTypeView.setText(house.getUser_type_text().contains("委托") ? house.getUser_type_text().substring(0, 4) : house.getUser_type_text().substring(0, 2));
        nameView.setText(house.getContact_name());
        heatView.setText(house.getHeating_text());
        propertyView.setText(house.getHouse_property_text());
        this.avatarView.loadImage(house.getUser().getAvatar(), house.getUser().getTruename());
        yearsView.setText(house.getHouse_property_years() + "年");
        villageView.setText("小区•" + house.getCommunity());
        addressView.setText(house.getLocation());
        descView.setText(house.getDescription());
        renovationView.setText(house.getDecoration_text());
        typeView.setText(house.getHouse_type_text());
        elevatorView.setText(house.getElevator_text());
        directionView.setText(formatOriented(house.getOriented()));
        floorView.setText(house.getFloor() + "/" + house.getTotal_floor());
        titleView.setText(house.getTitle());
        totalPriceView.setText(house.getPrice() + "万");
        roomView.setText(house.getHouse_room() + "室" + house.getHouse_hall() + "厅");
        areaView.setText(house.getArea() + "平");
        List<AttachFileBean> list = house.getAttaches();
        final List<String> imageUrls = new ArrayList<>();
        // A null attachment list leaves imageUrls empty, so the banner gets no pages. Each URL is
        // the QINIU_URL base, a slash, then the attachment path.
        for (int i = 0; list != null && i < list.size(); i++) {
            imageUrls.add(AppConfig.QINIU_URL + "/" + list.get(i).path);
        }
        // The adapter loads each URL into its page's ImageView and shows image_default as the
        // placeholder.
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                LoadImageUitl.loadImage(model, itemView, com.selraria.nongxin.cn.house.R.drawable.image_default);
            }
        });
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View iv, Object obj, int position) {
                // Tapping a page opens the image viewer on the same URL list, starting at the
                // tapped position.
                IntentUtils.showImage(ATHouseDetail.this, iv, position, imageUrls);
            }
        });
        // Passes null for the page tips, so the banner gets only images.
        banner.setData(imageUrls, null);
        showMapMarker();
    }

    private void showMapMarker() {
        if (marker != null) {
            // Destroys and removes the old marker before drawing the new one, so the second bind
            // leaves one marker, not two.
            marker.destroy();
            marker.remove();
            marker = null;
        }
        if (this.house == null) return;
        // Unparsable coordinates fall back to 0, which puts the marker at latitude 0, longitude 0.
        double lat = StringUtil.parseDouble(house.getLat(), 0);
        double lng = StringUtil.parseDouble(house.getLng(), 0);
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_marker);
        MarkerOptions markerOptions = new MarkerOptions();
        // The community name is used as the snippet. The info-window adapter in initView shows it,
        // and the info-window click checks it.
        markerOptions.position(new LatLng(lat, lng)).snippet(house.getCommunity()).icon(markerIcon);
        marker = mapView.getMap().addMarker(markerOptions);
        marker.showInfoWindow();
        // Returning true reports the marker tap as handled, after openLocationMap has been
        // started.
        mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                openLocationMap();
                return true;
            }
        });
        // Centers the camera on the listing at zoom level 12.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12));
        mapView.getMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (!TextUtils.isEmpty(marker.getSnippet())) {
                    openLocationMap();
                }
            }
        });

    }

    private String formatOriented(String oriented) {
        // The orientation code is parsed as an int (0 when unparsable) and turned into a display
        // name by HouseOptions.
        return HouseOptions.orientationName(StringUtil.parseInt(oriented, 0));
    }

    @Override
    public void initView() {
        this.priceView=findViewById(com.selraria.nongxin.cn.house.R.id.tvprice);
        this.phoneButton = findViewById(com.selraria.nongxin.cn.house.R.id.btnphone);
        this.phoneButton.setOnClickListener(this);
        this.accountView = findViewById(com.selraria.nongxin.cn.house.R.id.tvaccount);
        this.userTypeView = findViewById(com.selraria.nongxin.cn.house.R.id.user_type);
        this.nameView = findViewById(com.selraria.nongxin.cn.house.R.id.tvname);
        this.avatarView = findViewById(com.selraria.nongxin.cn.house.R.id.ivavatar);
        this.chatButton = findViewById(com.selraria.nongxin.cn.house.R.id.btnchat);
        this.chatButton.setOnClickListener(this);
        this.addressView = findViewById(com.selraria.nongxin.cn.house.R.id.tvaddress);
        this.villageView = findViewById(com.selraria.nongxin.cn.house.R.id.tvvillagename);
        this.descView = findViewById(com.selraria.nongxin.cn.house.R.id.tvdesc);
        this.yearsView = findViewById(com.selraria.nongxin.cn.house.R.id.tvyears);
        this.renovationView = findViewById(com.selraria.nongxin.cn.house.R.id.tvrenovation);
        this.typeView = findViewById(com.selraria.nongxin.cn.house.R.id.tvtype);
        this.elevatorView = findViewById(com.selraria.nongxin.cn.house.R.id.tvelevator);
        this.directionView = findViewById(com.selraria.nongxin.cn.house.R.id.tvdirection);
        this.floorView = findViewById(com.selraria.nongxin.cn.house.R.id.tvfloor);
        this.areaView = findViewById(com.selraria.nongxin.cn.house.R.id.tvarea);
        this.roomView = findViewById(com.selraria.nongxin.cn.house.R.id.tvroom);
        this.titleView = findViewById(com.selraria.nongxin.cn.house.R.id.tvtitle);
        this.totalPriceView = findViewById(com.selraria.nongxin.cn.house.R.id.tvtotalprice);
        this.propertyView = findViewById(com.selraria.nongxin.cn.house.R.id.tvproperty);
        this.heatView = findViewById(com.selraria.nongxin.cn.house.R.id.tvheat);

        // The community and address views give another way to open the full map.
        this.villageView.setOnClickListener(v -> openLocationMap());
        this.addressView.setOnClickListener(v -> openLocationMap());

        findViewById(com.selraria.nongxin.cn.house.R.id.btnback).setOnClickListener(v -> exitActivity());
        findViewById(com.selraria.nongxin.cn.house.R.id.btnshare).setOnClickListener(v -> shareHouse());
        UiSettings uiSettings = mapView.getMap().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(true);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);//不显示定位
        }
        mapView.getMap().setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {  // 自定义信息窗口UI
                return null;  //返回null,自定义infowindow就不会生效
            }

            @Override
            public View getInfoContents(Marker marker) {//infowindow中的内容
                // Without a snippet the info window gets no content.
                if (TextUtils.isEmpty(marker.getSnippet())) return null;
                // A single TextView is built the first time it is needed and then reused for every
                // info window, with only its text reset.
                if (infoTextView == null) {
                    infoTextView = new TextView(ATHouseDetail.this);
                    infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    infoTextView.setTextColor(ContextCompat.getColor(ATHouseDetail.this, R.color.list_content_title));
                }
                infoTextView.setText(marker.getSnippet());
                return infoTextView;
            }
        });
        // The banner is looked up here and starts auto-play before any data exists. bindHouseData
        // supplies its pages later.
        banner = this.findViewById(com.selraria.nongxin.cn.house.R.id.banner);
        banner.setAutoPlayAble(true);
        banner.startAutoPlay();


    }

    @Override
    public boolean useStatusBarColor() {
        return false;
    }

    @Override
    public boolean translucentStatusEnable() {
        return true;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
        // The MapView is destroyed here, together with unregistering from the event center.
        mapView.onDestroy();
    }


    private void requestDetail() {
        if (this.presenter == null) this.presenter = new HouseRepository(this);
        // makeAction wraps ACTION_HOUSE_DETAIL, and onReceiverNotify matches on
        // ACTION_HOUSE_DETAIL when the result comes back.
        presenter.loadHouseDetail(makeAction(HouseActions.ACTION_HOUSE_DETAIL), house.getId());
    }

    @Override
    public void onReceiverNotify(int action, Object data, int state) {
        // state 0 delivers the result; 3 and 4 carry a message to show
        switch (state) {
            default:
                break;
            case 0:
                if (action == HouseActions.ACTION_HOUSE_DETAIL) {
                    HouseEntity entity = (HouseEntity) data;
                    // The response replaces the shown listing only when it is non-null and its id
                    // matches the current one, ignoring case. Otherwise the existing listing is
                    // bound again unchanged.
                    if (entity != null && this.house.getId().equalsIgnoreCase(entity.getId())) {
                        this.house = entity;
                    }
                    bindHouseData();
                }
                break;
            case 3:
            case 4:
                // The payload is turned into a string by concatenation, so a null message shows as
                // "null".
                AndroidUtil.showToast(this, "" + data);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == com.selraria.nongxin.cn.house.R.id.btnchat) {
            // Both buttons do nothing until a listing is present.
            if (this.house == null) return;
            NimRouteUtil.chatTo(this, this.house.getUid());
        } else if (vid == com.selraria.nongxin.cn.house.R.id.btnphone) {
            if (this.house == null) return;
            AndroidUtil.showDial(this, this.house.getContact_number());
        }
    }

    private void initAteTheme() {
        if (e.a.a.a.a((Context) this, getATEKey()).isConfigured()) {
            return;
        }
        @ColorInt
        int themeColor = ThemeUtil.primaryColor(this);
        // Writes the theme configuration under getATEKey and commits it. The isConfigured check
        // above means this runs only while that key has no stored configuration.
        e.a.a.a.a((Context) this, getATEKey()).b(false).O(themeColor).d(true).q(themeColor).r(themeColor).c(false)
                .h(1).e(themeColor).e(false).w(com.selraria.nongxin.cn.house.R.color.list_text_title)
                .L(com.selraria.nongxin.cn.house.R.color.list_content_title).a(false).commit();
    }

    @Override
    public String getATEKey() {
        // This key names the stored theme configuration that initAteTheme checks and writes.
        return "ATHouseDetail";
    }

    /**
     * 分享房源信息
     */
    private void shareHouse() {
        if (this.house == null) return;
        hideInputMethod();
        String url = this.house.getShare_url();
        // The share URL is passed both inside the message and to the share UI, together with the
        // title, a fixed description string and the thumbnail.
        ShareUtil.ShareUi(this,
                ShareUtil.ShareMessage(this,
                        url, house.getTitle(),
                        getString(com.selraria.nongxin.cn.house.R.string.base_share_description),
                        this.house.getThumb()),
                url).open();

    }

    public static void startDetailActivity(Fragment fragment, View view, HouseEntity house) {
        // The shared view gets the picture library's transition name, so the scene transition can
        // animate it into the new screen.
        ViewCompat.setTransitionName(view, view.getContext().getString(com.luck.picture.lib.R.string.image_transitionName));
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity(), view, ViewCompat.getTransitionName(view));
        Intent intent = new Intent(fragment.getActivity(), ATHouseDetail.class);
        // The key "data" must match the one initData reads, or the detail screen closes at once.
        intent.putExtra("data", house);
        fragment.startActivity(intent, options.toBundle());
    }

    private void openLocationMap() {
        if (house == null) return;
        // Parses the raw coordinate strings again (0 when unparsable) rather than reusing the values
        // parsed for the marker.
        startActivity(ATAMapActivity.createIntent(this, StringUtil.parseDouble(house.getLat(), 0), StringUtil.parseDouble(house.getLng(), 0), house.getCommunity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to the MapView after the activity's own handling.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map writes its state into the bundle before the superclass saves.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
