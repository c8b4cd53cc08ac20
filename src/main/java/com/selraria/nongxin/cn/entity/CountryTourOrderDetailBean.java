package com.selraria.nongxin.cn.entity;

/**
 * Full detail of one country-tour order with its store and goods. status: 1 unpaid, 2 to use,
 * 3 done, 4 cancelled, 5 refunding, 6 refunded. usage_time is a unix timestamp in seconds.
 */
public class CountryTourOrderDetailBean {

    public int id;
    public String order_no;
    public String order_amount;
    public int quantity;
    public long usage_time;
    public int status;
    public int review;
    public int goods_type;
    /**
     * Code shown to the store when the order is used; null until paid.
     */
    public String consumption_code;
    /**
     * Contact name and phone entered with the order.
     */
    public String name;
    public String mobile;
    public String created_at;
    public StoreBean store;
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

    public int getReview() {
        return review;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public String getConsumption_code() {
        return consumption_code;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreated_at() {
        return created_at;
    }

    public StoreBean getStore() {
        return store;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    /**
     * The selling store; uid is the seller's user id. mobile may be an empty string, in which
     * case phone is used.
     */
    public static class StoreBean {

        public int id;
        public int uid;
        public String name;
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

        public String getMobile() {
            return mobile;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * The ordered goods with the place where it is used; 0 coordinates mean unknown.
     */
    public static class GoodsBean {

        public int id;
        public String title;
        public String location;
        public double latitude;
        public double longitude;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLocation() {
            return location;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
