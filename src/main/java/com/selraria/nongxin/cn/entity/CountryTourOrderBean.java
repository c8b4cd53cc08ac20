package com.selraria.nongxin.cn.entity;

import java.util.List;

/**
 * One page of the user's country-tour orders (unpaid, to use or completed), with the paginator
 * fields.
 */
public class CountryTourOrderBean {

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
     * One order. status: 1 unpaid, 2 to use, 3 done, 4 cancelled, 5 refunding, 6 refunded; review
     * 0 means not yet evaluated. usage_time is a unix timestamp in seconds.
     */
    public static class DataBean {

        public int id;
        public String order_no;
        public String order_amount;
        public int quantity;
        public long usage_time;
        public int status;
        public int review;
        public int goods_type;
        public GoodsBean goods;

        public int getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public int getQuantity() {
            return quantity;
        }

        public long getUsage_time() {
            return usage_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getReview() {
            return review;
        }

        public int getGoods_type() {
            return goods_type;
        }

        public GoodsBean getGoods() {
            return goods;
        }
    }

    /**
     * The ordered goods; only the title is shown in the list.
     */
    public static class GoodsBean {

        public int id;
        public String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
