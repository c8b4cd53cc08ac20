/*
 * Shows current weather and a daily forecast for one city, taken either from a saved location, a
 * fresh location fix or a city picked on another screen. initData calls locate(), which reads the
 * saved location or starts the location helper, and every path ends in queryWeather().
 * queryWeather() starts a live search and a forecast search on the map service, and each one calls
 * back into this activity to fill its own views. The location helper and the error snackbar are
 * kept in fields so that callbacks, retries and onDestroy can release or replace them.
 */
package com.selraria.nongxin.cn.ui.activity.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.google.android.material.snackbar.Snackbar;
import com.netease.nim.avchatkit.common.log.LogUtil;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.WeatherBean;
import com.selraria.nongxin.cn.map.activity.ActivityChooseCity;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.LocationUtils;
import com.selraria.nongxin.route.constants.BaseActions;

import app.ui.adapter.WeatherListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives both weather callbacks itself, so the same instance is passed as listener to every
 * WeatherSearch created in queryWeather().
 */
public class WeatherActivity extends BaseActivity implements WeatherSearch.OnWeatherSearchListener {

    public TextView cityNameView;
    public TextView weatherView;
    public TextView temperatureView;
    /**
     * Holds the last successful live result and is replaced on each successful live callback.
     */
    public LocalWeatherLive liveWeather;//实时天气对象
    public TextView humidityView;
    public TextView airQualityGradeView;
    public TextView reportTimeView;
    public ListView weatherListView;
    public ImageView backView;
    public TextView windView;
    public View placeholderView;
    public WeatherListAdapter forecastAdapter;
    public ListView forecastListView;
    /**
     * Non-null only while a location request is pending; it is set back to null once a result
     * arrives or the activity is destroyed.
     */
    public LocationUtils locationUtils;	// 定位
    /**
     * The error snackbar on screen, if any, kept so a later one or a live weather result can
     * dismiss it.
     */
    public Snackbar snackbar;

    /**
     * A location saved under the key "location" takes priority, so a fresh fix is only requested
     * when nothing was saved before; the first fix is saved in requestLocation(), and later visits
     * use it without locating again.
     */
    private void locate(){
        LocationEntity locationEntity = SpUtils.getObject("location", LocationEntity.class);
        if(locationEntity == null){
            requestLocation();
        }else{
            queryWeather(locationEntity.getCity());
        }
    }

    /**
     * 开始定位
     */
    private void requestLocation(){
        // The second argument is passed as false to the helper; the result is delivered through
        // the listener below.
        locationUtils = new LocationUtils(this, false, new LocationUtils.LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // The helper is released and the field cleared before querying, so onDestroy does
                // not release it a second time.
                locationUtils.destroy();
                locationUtils = null;
                LocationEntity locationEntity = new LocationEntity(aMapLocation);
                // Saving the fix here is what lets locate() skip the location request next time.
                SpUtils.putObject("location", locationEntity);
                queryWeather(locationEntity.getCity());
            }

            @Override
            public void onLocationFailed(AMapLocation aMapLocation) {
                // Failure leaves the city label at its placeholder and offers a retry that runs
                // locate() again. The location helper is released here as well.
                locationUtils.destroy();
                locationUtils = null;
                showErrorSnackbar("定位失败!");
            }
        });
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        // Sets up the window as well as returning the layout, so the status bar is already
        // configured when the layout is inflated.
        int version = android.os.Build.VERSION.SDK_INT;

        // From API 21 the content is drawn under a transparent status bar; on API 19 and 20 only
        // the translucent status flag is available, and older versions keep the default bar.
        if (version >= 21){//设置状态栏透明
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }else if(version >= 19){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        return R.layout.activity_weather;
    }

    @Override
    public boolean translucentStatusEnable(){
        return false;
    }

    @Override
    public void initView() {
        // forecastListView and weatherListView both refer to the same ListView,
        // R.id.weather_listview; the forecast adapter is set through forecastListView.
        forecastListView = findViewById(R.id.weather_listview);
        backView = findViewById(R.id.weather_back);
        windView = findViewById(R.id.wind_num);
        cityNameView = findViewById(R.id.weather_city_name);
        // The label shows this placeholder until queryWeather() sets the city name.
        cityNameView.setText("定位中...");
        weatherView = findViewById(R.id.weather_city_weather);
        temperatureView = findViewById(R.id.weather_city_wendu);
        humidityView = findViewById(R.id.weather_air_quality_index);
        airQualityGradeView = findViewById(R.id.weather_air_quality_grade);
        reportTimeView = findViewById(R.id.weather_data);
        weatherListView = findViewById(R.id.weather_listview);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen city comes back through onActivityResult with this request code.
                startActivityForResult(ActivityChooseCity.createIntent(WeatherActivity.this), BaseActions.Request.REQUEST_CHOOSE_CITY);
            }
        });
    }

    @Override
    public void initData() {
        locate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationUtils != null) {
            locationUtils.destroy();
            locationUtils = null;
        }
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int arg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored; a returned CityBean under the key "data"
        // replaces the displayed city, and a null one is ignored.
        if(requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY && resultCode == Activity.RESULT_OK){
            CityBean city = data.getParcelableExtra("data");
            if(city != null){
                queryWeather(city.name);
            }
        }
    }

    /**
     * Resizes and sets the city label, then starts two independent asynchronous searches; each
     * callback updates only its own views, so the live block and the forecast list may refresh at
     * different times.
     */
    public void queryWeather(final String city){
        // Longer names get a smaller font so the label fits: a 3-character name such as "北京市" gets
        // 30dip, a 6-character one 22dip, and 10 or more characters 16dip; a null city keeps the
        // current size.
        if(city != null) {
            if (city.length() <= 3) {
                cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            } else if (city.length() <= 5) {
                cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            } else if (city.length() <= 7) {
                cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else if (city.length() <= 9) {
                cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (city.length() >= 10) {
                cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }

        cityNameView.setText(city);


        // A new WeatherSearch is built for each query, with this activity as listener for both.
        WeatherSearchQuery liveQuery = new WeatherSearchQuery(city,
                WeatherSearchQuery.WEATHER_TYPE_LIVE);
        // 实况天气搜索
        WeatherSearch liveSearch = new WeatherSearch(this);
        liveSearch.setOnWeatherSearchListener(this);
        liveSearch.setQuery(liveQuery);
        liveSearch.searchWeatherAsyn(); //异步搜索

        WeatherSearchQuery forecastQuery = new WeatherSearchQuery(city,
                WeatherSearchQuery.WEATHER_TYPE_FORECAST);
        // 预报天气搜索
        WeatherSearch forecastSearch = new WeatherSearch(this);
        forecastSearch.setOnWeatherSearchListener(this);
        forecastSearch.setQuery(forecastQuery);
        forecastSearch.searchWeatherAsyn(); //异步搜索
    }



    /**
     * 实时天气查询回调
     */
    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult
                                              weatherLiveResult, int rCode) {
        // Any error snackbar is dismissed on every live callback, whatever its result code.
        if(snackbar != null){
            snackbar.dismiss();
        }
        // Only a result code of 1000 updates the views; with any other code the labels keep their
        // previous values.
        if(rCode == 1000) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                liveWeather = weatherLiveResult.getLiveResult();
                weatherView.setText(liveWeather.getWeather());
                // The temperature, humidity, report time and wind values are shown as returned,
                // with a unit or label appended, for example wind "东" and power "3" become "东风
                // 3级".
                temperatureView.setText(liveWeather.getTemperature() + "°");
                humidityView.setText(liveWeather.getHumidity() + "%");
                reportTimeView.setText(liveWeather.getReportTime() + " 发布");
                windView.setText(liveWeather.getWindDirection() + "风"+ "   " + liveWeather.getWindPower() + "级");
            } else {
                LogUtil.e("", "查询天气失败");
            }
        }
    }

    /**
     * 天气预报查询回调
     */
    @Override
    public void onWeatherForecastSearched(
            LocalWeatherForecastResult weatherForecastResult, int rCode) {
        // Only a result code of 1000 rebuilds the list; otherwise the previous forecast stays on
        // screen and the failure is just logged.
        if (rCode == 1000) {
            List<LocalDayWeatherForecast> localDayWeatherForecasts = weatherForecastResult.getForecastResult().getWeatherForecast();

            List<WeatherBean.ResultBean.DailyBean> list = new ArrayList<WeatherBean.ResultBean.DailyBean>();

            // Each day returned is converted into a DailyBean for WeatherListAdapter: the day
            // temperature goes into temphigh and the night temperature into templow.
            for(int i = 0; i < localDayWeatherForecasts.size(); i++) {
                LocalDayWeatherForecast forecast = localDayWeatherForecasts.get(i);

                String day = forecast.getDate();
                String dayWeather = forecast.getDayWeather();
                String dayTemp = forecast.getDayTemp();
                String dayWindDirection = forecast.getDayWindDirection();
                String dayWindPower = forecast.getDayWindPower();

                String nightWeather = forecast.getNightWeather();
                String nightTemp = forecast.getNightTemp();
                String nightWindDirection = forecast.getNightWindDirection();
                String nightWindPower = forecast.getNightWindPower();

                WeatherBean.ResultBean.DailyBean dailyBean = new WeatherBean.ResultBean.DailyBean();

                String week = forecast.getWeek();
                // Week numbers "1" to "7" are turned into Chinese weekday names, with "7" meaning
                // Sunday; any other value is shown as returned.
                if("7".equals(week)){
                    week = "星期天";
                }else if("1".equals(week)){
                    week = "星期一";
                }else if("2".equals(week)){
                    week = "星期二";
                }else if("3".equals(week)){
                    week = "星期三";
                }else if("4".equals(week)){
                    week = "星期四";
                }else if("5".equals(week)){
                    week = "星期五";
                }else if("6".equals(week)){
                    week = "星期六";
                }

                dailyBean.setDate(week);

                WeatherBean.ResultBean.DailyBean.DayBean dayBean = new WeatherBean.ResultBean.DailyBean.DayBean();
                dayBean.setWeather(dayWeather);
                dayBean.setTemphigh(dayTemp);
                dayBean.setWinddirect(dayWindDirection);
                dayBean.setWindpower(dayWindPower);

                WeatherBean.ResultBean.DailyBean.NightBean night = new WeatherBean.ResultBean.DailyBean.NightBean();

                night.setWeather(nightWeather);
                night.setTemplow(nightTemp);
                night.setWinddirect(nightWindDirection);
                night.setWindpower(nightWindPower);

                dailyBean.setDay(dayBean);
                dailyBean.setNight(night);

                list.add(dailyBean);

            }


            // A new adapter is created for each result, so the list always shows only the latest
            // forecast.
            forecastAdapter = new WeatherListAdapter(WeatherActivity.this, list);
            forecastListView.setAdapter(forecastAdapter);
        } else {
            LogUtil.e("","查询天气失败");
        }
    }

    private void showErrorSnackbar(String message){
        // Only one error snackbar is shown at a time; the previous one is dismissed before being
        // replaced.
        if(snackbar != null){
            snackbar.dismiss();
        }
        snackbar = SnackbarUtil.showError(cityNameView, message);
        snackbar.setAction("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                // Retrying runs the whole locate() path again, so a location saved meanwhile is
                // used instead of requesting a new fix.
                locate();
            }
        }).setActionTextColor(ContextCompat.getColor(WeatherActivity.this, R.color.white))
                .setDuration(Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }
}
