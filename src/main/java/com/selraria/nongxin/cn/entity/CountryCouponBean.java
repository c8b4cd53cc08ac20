package com.selraria.nongxin.cn.entity;

import java.util.List;

/**
 * One page of the user's country-tour coupons, with the paginator fields.
 */
public class CountryCouponBean {

    public int current_page;
    public int last_page;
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

    /**
     * One coupon owned by the user, with the store it is valid in.
     */
    public static class DataBean {

        public int id;
        public CouponBean coupon;
        public StoreBean store;

        public int getId() {
            return id;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public StoreBean getStore() {
            return store;
        }
    }

    /**
     * Coupon terms. status 1 usable, 0 not; amount_limit is the minimum spend, ended_at a unix
     * timestamp in seconds.
     */
    public static class CouponBean {

        public int id;
        public String amount;
        public String amount_limit;
        public long ended_at;
        public int status;

        public String getAmount() {
            return amount;
        }

        public String getAmount_limit() {
            return amount_limit;
        }

        public long getEnded_at() {
            return ended_at;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * The store the coupon applies to.
     */
    public static class StoreBean {

        public int id;
        public String name;

        public String getName() {
            return name;
        }
    }
}
