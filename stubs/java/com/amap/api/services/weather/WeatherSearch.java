/*
 * Stand-in for the AMap search SDK's WeatherSearch (not served by any registry): answers from
 * /amap/weather.json, on the main looper. A city matches by name (with or without its trailing
 * "市") or by adcode. Forecast days start today and report time is the current hour, so the data
 * never goes stale. An unknown city is answered with a non-success code.
 */
package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.services.core.LocalData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Answers weather queries from a bundled JSON file read through LocalData, where the real SDK
 * calls the AMap web service, and builds either a live or a forecast result from the matched city.
 * The query is captured when searchWeatherAsyn is called, but the listener is read only when the
 * posted task runs. If either is null, no callback is made. Any query type other than forecast is
 * answered as live weather.
 */
public class WeatherSearch {

    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) {
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        LocalData.post(() -> {
            OnWeatherSearchListener l = listener;
            if (l == null || q == null) {
                return;
            }
            JSONObject city = findCity(q.city);
            if (q.type == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                if (city == null) {
                    l.onWeatherForecastSearched(null, LocalData.INVALID_PARAMS);
                } else {
                    l.onWeatherForecastSearched(new LocalWeatherForecastResult(forecast(city)), LocalData.SUCCESS);
                }
            } else {
                if (city == null) {
                    l.onWeatherLiveSearched(null, LocalData.INVALID_PARAMS);
                } else {
                    l.onWeatherLiveSearched(new LocalWeatherLiveResult(live(city)), LocalData.SUCCESS);
                }
            }
        });
    }

    private static JSONObject findCity(String name) {
        String text = LocalData.read("/amap/weather.json");
        if (name == null || name.isEmpty() || text == null) {
            return null;
        }
        String bare = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        try {
            JSONArray cities = new JSONArray(text);
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                String cityName = city.optString("city");
                if (name.equals(cityName) || name.equals(city.optString("adcode"))
                        || cityName.equals(bare + "市") || cityName.equals(bare)) {
                    return city;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    private static LocalWeatherLive live(JSONObject city) {
        JSONObject live = city.optJSONObject("live");
        if (live == null) {
            live = new JSONObject();
        }
        String reportTime = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.CHINA)
                .format(Calendar.getInstance().getTime());
        return new LocalWeatherLive(live.optString("weather"), live.optString("temperature"),
                live.optString("humidity"), live.optString("windDirection"), live.optString("windPower"),
                reportTime);
    }

    private static LocalWeatherForecast forecast(JSONObject city) {
        List<LocalDayWeatherForecast> days = new ArrayList<>();
        JSONArray forecast = city.optJSONArray("forecast");
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (int i = 0; forecast != null && i < forecast.length(); i++) {
            JSONObject f = forecast.optJSONObject(i);
            if (f == null) {
                continue;
            }
            LocalDayWeatherForecast d = new LocalDayWeatherForecast();
            d.date = format.format(day.getTime());
            // Calendar counts Sunday as 1; AMap counts Monday as 1 and Sunday as 7.
            int weekday = day.get(Calendar.DAY_OF_WEEK) - 1;
            d.week = String.valueOf(weekday == 0 ? 7 : weekday);
            d.dayWeather = f.optString("dayWeather");
            d.nightWeather = f.optString("nightWeather");
            d.dayTemp = f.optString("dayTemp");
            d.nightTemp = f.optString("nightTemp");
            d.dayWindDirection = f.optString("dayWindDirection");
            d.nightWindDirection = f.optString("nightWindDirection");
            d.dayWindPower = f.optString("dayWindPower");
            d.nightWindPower = f.optString("nightWindPower");
            days.add(d);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new LocalWeatherForecast(days);
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
