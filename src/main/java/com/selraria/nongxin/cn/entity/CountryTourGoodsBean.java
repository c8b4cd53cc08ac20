package com.selraria.nongxin.cn.entity;

import java.util.List;

/**
 * One page of country-tour stores of a category (food, hotel, play, tickets) or of a search,
 * with the paginator fields the lists use to load more.
 */
public class CountryTourGoodsBean {

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    /**
     * Url of the next page, or null on the last page.
     */
    public Object next_page_url;
    public List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public Object getNext_page_url() {
        return next_page_url;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One store of the list. business_type 1 shows no average price.
     */
    public static class DataBean {

        public int id;
        public String name;
        public String logo;
        public String score;
        public String address;
        public int business_type;
        public String average_price;
        public double latitude;
        public double longitude;

        public int getId() {
            return id;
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
    }
}
