/*
 * Shows a scrollable list of cities with sticky letter headers, a letter index for jumping through
 * it, and a row for the city that matches the stored current location. Tapping a city, or the
 * located-city text, returns that city as the "data" extra with RESULT_OK and closes the screen.
 * The city list and the letter-to-position map are built on an io thread and handed to the adapter
 * on the main thread. Location is requested after a short delay and again whenever the button is
 * pressed. Each success re-reads the stored location and refreshes the located-city row. The
 * location helper is created on first use and destroyed with the activity.
 */
package com.selraria.nongxin.cn.map.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.ATEActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.IndexView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.selraria.nongxin.cn.map.R;
import com.selraria.nongxin.cn.map.adapter.CityAdapte;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.cn.map.utils.LocationUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

@Route(path = "/map/city_choose")
public class ActivityChooseCity extends ATEActivity {

    /**
     * Builds a plain intent with no extras; callers read the chosen city from the "data" extra of
     * the result.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ActivityChooseCity.class);
    }

    /**
     * Maps an index letter to the adapter position of the first city under it. It stays null until
     * the background load delivers, so index taps before then do nothing.
     */
    public HashMap<String, Integer> letterPositions;
    public CityAdapte cityAdapter;
    public RecyclerView recyclerView;
    public TextView locationText;
    public IndexView indexView;
    public LocationUtils locationUtils;
    public LinearLayoutManager layoutManager;
    public View locationLayout;
    /**
     * Set only when the stored city code resolves to a city; while it is null, tapping the
     * location text does nothing.
     */
    public CityBean locatedCity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity_choose_city);
        setTranslucentStatusBar(this);
        // The views must be looked up before initData, because initData and its delayed callback
        // write into them.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        // The helper is null if location was never requested, for example when the screen closes
        // within the 300 ms delay and the button was never pressed.
        if (locationUtils != null) {
            locationUtils.destroy();
        }
        super.onDestroy();
    }

    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(ActivityChooseCity.this);
            }
        });
        locationLayout = findViewById(R.id.locationLayout);
        recyclerView = findViewById(R.id.listView);
        indexView = findViewById(R.id.indexView);
        locationText = findViewById(R.id.tvlocation);
        // Each press starts location again on the same helper instead of creating a new one.
        findViewById(R.id.btnlocation).setOnClickListener(view -> {
            requestLocation();
        });
        locationText.setOnClickListener((view) -> {
            if (locatedCity != null) {
                Intent intent = new Intent();
                intent.putExtra("data", locatedCity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        cityAdapter = new CityAdapte();
        // The decoration asks the adapter for a header id at each position and draws a header
        // wherever that id changes.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(cityAdapter);
        recyclerView.addItemDecoration(headersDecoration);
        cityAdapter.bindToRecyclerView(recyclerView);

        indexView.setOnItemClickListener(new IndexView.OnItemClickListener() {
            @Override
            public boolean onItemClick(String indexString) {
                // A letter with no cities has no entry and is ignored; true is returned either
                // way.
                if (letterPositions != null && letterPositions.containsKey(indexString)) {
                    Integer position = letterPositions.get(indexString);
                    if (position != null && position >= 0) {
                        // An offset of 0 puts the first city of the letter at the very top instead
                        // of just scrolling it into view.
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
                return true;
            }
        });
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Click positions include the adapter's header views, so their count is subtracted
                // to get the data index. With one header, position 3 maps to item 2; no header is
                // added here, so the count is 0.
                CityBean cityBean = cityAdapter.getItem(position - cityAdapter.getHeaderLayoutCount());
                Intent intent = new Intent();
                intent.putExtra("data", cityBean);
                setResult(RESULT_OK, intent);
                ActivityChooseCity.this.finish();
            }
        });


    }

    public void initData() {
        locationLayout.setVisibility(View.VISIBLE);

        // The delay lets the screen settle first. The attachment check skips the work if the list
        // has already left the window within those 300 ms.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ViewCompat.isAttachedToWindow(recyclerView)) {
                    return;
                }
                requestLocation();
                // Shows any previously stored city at once; the location callback refreshes it
                // later when a new fix arrives.
                showCurrentLocation();
            }
        }, 300);

        Flowable.fromCallable(new Callable<Object[]>() {
            @Override
            public Object[] call() throws Exception {
                return CityUtil.getCityList(ActivityChooseCity.this);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] result) throws Exception {
                        // CityUtil.getCityList hands back the city list at index 0 and the letter
                        // map at index 1, as these casts expect.
                        ArrayList<CityBean> list = (ArrayList<CityBean>) result[0];
                        letterPositions = (HashMap<String, Integer>) result[1];
                        cityAdapter.setNewData(list);
                    }
                });

        RxPermissions permissionRequest = new RxPermissions(this);
        // Asks for fine and coarse location while the delayed request is pending; the empty
        // consumer means the grant result changes nothing on this screen.
        permissionRequest.request("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {

                    }
                });


    }

    private void showCurrentLocation() {
        LocationEntity locationEntity = LocationEntity.getCurrentLocation(this);
        // Returns quietly when no location has been stored yet.
        if (locationEntity == null) {
            return;
        }
        // A stored code with no matching city leaves both the text and locatedCity unchanged.
        CityBean cityBean = CityUtil.getCityByCityCode(this, locationEntity.getCitycode());
        if (cityBean != null) {
            locationText.setText(cityBean.name);
            locatedCity = cityBean;
        }
    }

    private void requestLocation() {
        if (locationUtils == null) {
            // Created once and reused, so repeated requests share one listener.
            locationUtils = new LocationUtils(this, false, new LocationUtils.LocationListener() {
                @Override
                public void onLocationSuccess(AMapLocation aMapLocation) {
                    showCurrentLocation();
                }

                @Override
                public void onLocationFailed(AMapLocation aMapLocation) {
                    // The snackbar is anchored to the list so it appears inside this screen.
                    SnackbarUtil.showError(recyclerView, "无法获取当前位置,请确认是否开启定位权限").show();
                }
            });
        }
        locationUtils.startLocation();
    }

    /**
     * On Lollipop and later, content is laid out under a fully transparent status bar. On KitKat
     * the status bar is only made translucent. Older versions are left unchanged.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.
                    FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw behind the status bar; LAYOUT_STABLE keeps the
            // insets fixed while system bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // KitKat has no setStatusBarColor, so the translucent flag is the only way to draw
            // under the bar there.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
    }
}
