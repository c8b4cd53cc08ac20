/* Stand-in for the AMap search SDK's LocalWeatherForecast (not served by any registry): the forecast days of a city. */
package com.amap.api.services.weather;

import java.util.List;

public class LocalWeatherForecast {

    private final List<LocalDayWeatherForecast> days;

    LocalWeatherForecast(List<LocalDayWeatherForecast> days) {
        this.days = days;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return days;
    }
}
