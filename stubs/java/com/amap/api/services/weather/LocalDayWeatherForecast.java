/* Stand-in for the AMap search SDK's LocalDayWeatherForecast (not served by any registry): one forecast day, by day and by night. */
package com.amap.api.services.weather;

public class LocalDayWeatherForecast {

    String date;
    String week;
    String dayWeather;
    String nightWeather;
    String dayTemp;
    String nightTemp;
    String dayWindDirection;
    String nightWindDirection;
    String dayWindPower;
    String nightWindPower;

    LocalDayWeatherForecast() {
    }

    public String getDate() {
        return date;
    }

    /** "1" (Monday) to "7" (Sunday). */
    public String getWeek() {
        return week;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }

    public String getDayWindDirection() {
        return dayWindDirection;
    }

    public String getNightWindDirection() {
        return nightWindDirection;
    }

    public String getDayWindPower() {
        return dayWindPower;
    }

    public String getNightWindPower() {
        return nightWindPower;
    }
}
