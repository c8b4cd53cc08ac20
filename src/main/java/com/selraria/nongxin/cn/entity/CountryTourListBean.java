/*
 * Plain holders for the country-tour home reply: the outer bean keeps two lists, and each element
 * is a nested static bean whose public fields and getters expose the same values. Nothing is
 * computed here; callers read banner entries to decide where a tap leads and store entries to fill
 * the nearby list.
 */
package com.selraria.nongxin.cn.entity;

import java.util.List;

/**
 * Country-tour home data: the banner carousel and the nearby stores. A single StoreBean is also
 * the reply of the store-by-map-id lookup.
 */
public class CountryTourListBean {

    public List<BannerBean> banner;
    public List<StoreBean> store;

    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * Stores the given list reference as is, so later changes made to that list show through
     * getBanner.
     */
    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<StoreBean> getStore() {
        return store;
    }

    public void setStore(List<StoreBean> store) {
        this.store = store;
    }

    /**
     * One carousel slide. type 1 opens value as a web page, type 2 the store with this id.
     */
    public static class BannerBean {

        public int id;
        public String path;
        public int type;
        /**
         * Meaning depends on type: a url for type 1, the store id as text for type 2, so a caller
         * must parse it before using it as the int id of a store.
         */
        public String value;

        public int getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One store. business_type 1 stores show no average price.
     */
    public static class StoreBean {

        public int id;
        public int uid;
        public String name;
        public String logo;
        public String score;
        public String address;
        public int business_type;
        /**
         * Kept as text, not a number; callers check business_type before showing it.
         */
        public String average_price;
        public double latitude;
        public double longitude;
        public String mobile;
        public String phone;

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getScore() {
            return score;
        }

        public String getAddress() {
            return address;
        }

        public int getBusiness_type() {
            return business_type;
        }

        public String getAverage_price() {
            return average_price;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhone() {
            return phone;
        }
    }
}
