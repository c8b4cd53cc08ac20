/* Stand-in for the AMap search SDK's LocalWeatherForecastResult (not served by any registry): the answer to a forecast query. */
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {

    private final LocalWeatherForecast forecast;

    LocalWeatherForecastResult(LocalWeatherForecast forecast) {
        this.forecast = forecast;
    }

    public LocalWeatherForecast getForecastResult() {
        return forecast;
    }
}
