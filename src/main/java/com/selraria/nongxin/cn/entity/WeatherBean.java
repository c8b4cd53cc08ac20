/*
 * Holds a weather result as a tree of mutable objects. The outer bean carries msg and status
 * strings plus one ResultBean. ResultBean carries flat string readings, one AqiBean (which holds
 * one AqiinfoBean) and three lists of IndexBean, DailyBean and HourlyBean, and each DailyBean
 * splits into a DayBean and a NightBean. No class declares a constructor, so every object field
 * starts as null until a setter or a direct write fills it, and nothing checks or converts values.
 * Every leaf value is a String, so callers must parse numbers and times themselves.
 */
package com.selraria.nongxin.cn.entity;

import java.util.List;

public class WeatherBean {


    public String msg;
    /**
     * Stays null until setResult runs or the field is assigned, so a chain such as
     * getResult().getCity() on an unfilled bean throws a NullPointerException.
     */
    public ResultBean result;
    /**
     * status is kept as text, so a check against a code must use equals on the string; an unfilled
     * bean holds null here, so status.equals(...) would throw, while calling equals on the
     * constant side does not.
     */
    public String status;

    /**
     * Getters return the stored value as is, with no default for null and no trimming; the same
     * holds for every getter in this file.
     */
    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Stores the caller's reference, not a copy, so later changes to that ResultBean are visible
     * through this bean, and the reverse.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Declared static, so it can be created on its own with new WeatherBean.ResultBean() without
     * an outer WeatherBean instance; every nested class here is static in the same way.
     */
    public static class ResultBean {

        public String city;
        /**
         * cityid and citycode are separate strings; nothing keeps them consistent with each other
         * or with city.
         */
        public String cityid;
        public String citycode;
        public String date;
        public String week;
        public String weather;
        /**
         * temp, temphigh and templow are text, so compareTo orders them by characters, not value:
         * "9".compareTo("10") is positive although 9 < 10. Parse them with Integer.parseInt or
         * Double.parseDouble first, and guard against null or non-numeric text, which makes those
         * calls throw.
         */
        public String temp;
        public String temphigh;
        public String templow;
        public String img;
        public String humidity;
        public String pressure;
        public String windspeed;
        public String winddirect;
        public String windpower;
        /**
         * updatetime is plain text; no field records when this object was filled, so freshness can
         * only be judged from this string.
         */
        public String updatetime;
        /**
         * This field is an AqiBean object, unlike the String field of the same name inside
         * AqiBean, so result.getAqi().getAqi() yields the inner string.
         */
        public AqiBean aqi;
        /**
         * The three lists are whatever was last assigned. They may be null, empty or hold repeats,
         * and nothing sorts them, so code reading daily.get(0) must check the list first to avoid
         * a NullPointerException or an IndexOutOfBoundsException.
         */
        public List<IndexBean> index;
        public List<DailyBean> daily;
        public List<HourlyBean> hourly;

        public String getCity() {
            return city;
        }

        public String getCityid() {
            return cityid;
        }

        public String getCitycode() {
            return citycode;
        }

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemp() {
            return temp;
        }

        public String getTemphigh() {
            return temphigh;
        }

        public String getTemplow() {
            return templow;
        }

        public String getImg() {
            return img;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getPressure() {
            return pressure;
        }

        public String getWindspeed() {
            return windspeed;
        }

        public String getWinddirect() {
            return winddirect;
        }

        public String getWindpower() {
            return windpower;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public AqiBean getAqi() {
            return aqi;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through the result changes
         * this bean's data.
         */
        public List<IndexBean> getIndex() {
            return index;
        }

        public List<DailyBean> getDaily() {
            return daily;
        }

        public List<HourlyBean> getHourly() {
            return hourly;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setTemphigh(String temphigh) {
            this.temphigh = temphigh;
        }

        public void setTemplow(String templow) {
            this.templow = templow;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public void setWindspeed(String windspeed) {
            this.windspeed = windspeed;
        }

        public void setWinddirect(String winddirect) {
            this.winddirect = winddirect;
        }

        public void setWindpower(String windpower) {
            this.windpower = windpower;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setAqi(AqiBean aqi) {
            this.aqi = aqi;
        }

        public void setIndex(List<IndexBean> index) {
            this.index = index;
        }

        /**
         * Keeps the passed list without copying; a caller that clears its list afterwards also
         * empties this bean's daily entries.
         */
        public void setDaily(List<DailyBean> daily) {
            this.daily = daily;
        }

        public void setHourly(List<HourlyBean> hourly) {
            this.hourly = hourly;
        }

        /**
         * Groups the air readings as flat strings plus one AqiinfoBean; like the rest of the tree
         * it has no defaults, so any reading never assigned stays null.
         */
        public static class AqiBean {

            /**
             * Readings are text, and a missing one is null rather than zero, so averaging code
             * must skip nulls instead of parsing them.
             */
            public String so2;
            public String so224;
            public String no2;
            public String no224;
            public String co;
            public String co24;
            public String o3;
            public String o324;
            public String pm10;
            public String pm1024;
            public String pm2_5;
            public String pm2_524;
            public String iso2;
            public String ico;
            public String ino2;
            public String io3;
            public String io38;
            public String ipm10;
            public String ipm2_5;
            /**
             * This String shares its name with ResultBean's field of type AqiBean, so getAqi on
             * each of the two classes returns a different type.
             */
            public String aqi;
            public String primarypollutant;
            public String quality;
            public String timepoint;
            /**
             * Null until setAqiinfo or a direct write, so result.getAqi().getAqiinfo().getLevel()
             * needs a null check after each of the first two calls.
             */
            public AqiinfoBean aqiinfo;

            public String getSo2() {
                return so2;
            }

            public String getSo224() {
                return so224;
            }

            public String getNo2() {
                return no2;
            }

            public String getNo224() {
                return no224;
            }

            public String getCo() {
                return co;
            }

            public String getCo24() {
                return co24;
            }

            public String getO3() {
                return o3;
            }

            public String getO324() {
                return o324;
            }

            public String getPm10() {
                return pm10;
            }

            public String getPm1024() {
                return pm1024;
            }

            public String getPm2_5() {
                return pm2_5;
            }

            public String getPm2_524() {
                return pm2_524;
            }

            public String getIso2() {
                return iso2;
            }

            public String getIco() {
                return ico;
            }

            public String getIno2() {
                return ino2;
            }

            public String getIo3() {
                return io3;
            }

            public String getIo38() {
                return io38;
            }

            public String getIpm10() {
                return ipm10;
            }

            public String getIpm2_5() {
                return ipm2_5;
            }

            public String getAqi() {
                return aqi;
            }

            public String getPrimarypollutant() {
                return primarypollutant;
            }

            public String getQuality() {
                return quality;
            }

            public String getTimepoint() {
                return timepoint;
            }

            public AqiinfoBean getAqiinfo() {
                return aqiinfo;
            }

            public void setSo2(String so2) {
                this.so2 = so2;
            }

            public void setSo224(String so224) {
                this.so224 = so224;
            }

            public void setNo2(String no2) {
                this.no2 = no2;
            }

            public void setNo224(String no224) {
                this.no224 = no224;
            }

            public void setCo(String co) {
                this.co = co;
            }

            public void setCo24(String co24) {
                this.co24 = co24;
            }

            public void setO3(String o3) {
                this.o3 = o3;
            }

            public void setO324(String o324) {
                this.o324 = o324;
            }

            public void setPm10(String pm10) {
                this.pm10 = pm10;
            }

            public void setPm1024(String pm1024) {
                this.pm1024 = pm1024;
            }

            public void setPm2_5(String pm2_5) {
                this.pm2_5 = pm2_5;
            }

            public void setPm2_524(String pm2_524) {
                this.pm2_524 = pm2_524;
            }

            public void setIso2(String iso2) {
                this.iso2 = iso2;
            }

            public void setIco(String ico) {
                this.ico = ico;
            }

            public void setIno2(String ino2) {
                this.ino2 = ino2;
            }

            public void setIo3(String io3) {
                this.io3 = io3;
            }

            public void setIo38(String io38) {
                this.io38 = io38;
            }

            public void setIpm10(String ipm10) {
                this.ipm10 = ipm10;
            }

            public void setIpm2_5(String ipm2_5) {
                this.ipm2_5 = ipm2_5;
            }

            public void setAqi(String aqi) {
                this.aqi = aqi;
            }

            public void setPrimarypollutant(String primarypollutant) {
                this.primarypollutant = primarypollutant;
            }

            public void setQuality(String quality) {
                this.quality = quality;
            }

            public void setTimepoint(String timepoint) {
                this.timepoint = timepoint;
            }

            public void setAqiinfo(AqiinfoBean aqiinfo) {
                this.aqiinfo = aqiinfo;
            }

            /**
             * Four descriptive strings with no checks; color is kept as text in whatever form it
             * was assigned, so code that paints with it must parse it itself and handle null.
             */
            public static class AqiinfoBean {

                public String level;
                public String color;
                public String affect;
                public String measure;

                public String getLevel() {
                    return level;
                }

                public String getColor() {
                    return color;
                }

                public String getAffect() {
                    return affect;
                }

                public String getMeasure() {
                    return measure;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public void setAffect(String affect) {
                    this.affect = affect;
                }

                public void setMeasure(String measure) {
                    this.measure = measure;
                }
            }
        }

        /**
         * One entry of ResultBean.index held as three independent strings; nothing ties an ivalue
         * to its iname beyond sitting in the same object, and the list accepts two entries with
         * the same iname.
         */
        public static class IndexBean {

            public String iname;
            public String ivalue;
            public String detail;

            public String getIname() {
                return iname;
            }

            public String getIvalue() {
                return ivalue;
            }

            public String getDetail() {
                return detail;
            }

            public void setIname(String iname) {
                this.iname = iname;
            }

            public void setIvalue(String ivalue) {
                this.ivalue = ivalue;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }
        }

        /**
         * One forecast day: date, week, sunrise and sunset strings plus separate day and night
         * halves, either of which is null if never assigned.
         */
        public static class DailyBean {

            public String date;
            public String week;
            public String sunrise;
            public String sunset;
            public DayBean day;
            public NightBean night;

            public String getDate() {
                return date;
            }

            public String getWeek() {
                return week;
            }

            public String getSunrise() {
                return sunrise;
            }

            public String getSunset() {
                return sunset;
            }

            public DayBean getDay() {
                return day;
            }

            public NightBean getNight() {
                return night;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public void setSunrise(String sunrise) {
                this.sunrise = sunrise;
            }

            public void setSunset(String sunset) {
                this.sunset = sunset;
            }

            public void setDay(DayBean day) {
                this.day = day;
            }

            public void setNight(NightBean night) {
                this.night = night;
            }

            /**
             * Holds temphigh but no templow, while NightBean holds templow but no temphigh, so a
             * day's range needs both halves, for example daily.getDay().getTemphigh() paired with
             * daily.getNight().getTemplow().
             */
            public static class DayBean {

                public String weather;
                public String temphigh;
                public String img;
                public String winddirect;
                public String windpower;

                public String getWeather() {
                    return weather;
                }

                public String getTemphigh() {
                    return temphigh;
                }

                public String getImg() {
                    return img;
                }

                public String getWinddirect() {
                    return winddirect;
                }

                public String getWindpower() {
                    return windpower;
                }

                public void setWeather(String weather) {
                    this.weather = weather;
                }

                public void setTemphigh(String temphigh) {
                    this.temphigh = temphigh;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public void setWinddirect(String winddirect) {
                    this.winddirect = winddirect;
                }

                public void setWindpower(String windpower) {
                    this.windpower = windpower;
                }
            }

            /**
             * Mirrors DayBean field for field except that templow replaces temphigh; the two
             * classes share no supertype, so code handling both halves must treat them separately.
             */
            public static class NightBean {

                public String weather;
                public String templow;
                public String img;
                public String winddirect;
                public String windpower;

                public String getWeather() {
                    return weather;
                }

                public String getTemplow() {
                    return templow;
                }

                public String getImg() {
                    return img;
                }

                public String getWinddirect() {
                    return winddirect;
                }

                public String getWindpower() {
                    return windpower;
                }

                public void setWeather(String weather) {
                    this.weather = weather;
                }

                public void setTemplow(String templow) {
                    this.templow = templow;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public void setWinddirect(String winddirect) {
                    this.winddirect = winddirect;
                }

                public void setWindpower(String windpower) {
                    this.windpower = windpower;
                }
            }
        }

        /**
         * One hourly slot of four strings; the list holding these keeps the order it was given in.
         */
        public static class HourlyBean {

            /**
             * time is text, so sorting entries by it matches clock order only when every value
             * uses the same zero-padded form: "9:00" sorts after "10:00", while "09:00" sorts
             * before it.
             */
            public String time;
            public String weather;
            public String temp;
            public String img;

            public String getTime() {
                return time;
            }

            public String getWeather() {
                return weather;
            }

            public String getTemp() {
                return temp;
            }

            public String getImg() {
                return img;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setWeather(String weather) {
                this.weather = weather;
            }

            public void setTemp(String temp) {
                this.temp = temp;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
