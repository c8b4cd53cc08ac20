package com.selraria.nongxin.cn.entity;

/**
 * A paid country-tour order as shown on the pay-success screen: its number, the consumption code
 * and the goods and store names.
 */
public class OrderSuccessBean {

    public int id;
    public String order_no;
    public String consumption_code;
    public GoodsBean goods;
    public StoreBean store;

    public int getId() {
        return id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getConsumption_code() {
        return consumption_code;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public StoreBean getStore() {
        return store;
    }

    /**
     * The ordered goods.
     */
    public static class GoodsBean {

        public int id;
        public String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * The selling store.
     */
    public static class StoreBean {

        public int id;
        public String name;

        public String getName() {
            return name;
        }
    }
}
