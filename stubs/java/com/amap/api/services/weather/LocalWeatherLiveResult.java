/* Stand-in for the AMap search SDK's LocalWeatherLiveResult (not served by any registry): the answer to a live weather query. */
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {

    private final LocalWeatherLive live;

    LocalWeatherLiveResult(LocalWeatherLive live) {
        this.live = live;
    }

    public LocalWeatherLive getLiveResult() {
        return live;
    }
}
