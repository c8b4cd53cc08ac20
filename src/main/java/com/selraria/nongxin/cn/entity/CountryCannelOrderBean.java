package com.selraria.nongxin.cn.entity;

/**
 * Reply of cancelling a paid country-tour order: the order as it now stands. Status 5 means the
 * refund is in progress.
 */
public class CountryCannelOrderBean {

    public String message;
    public RuralTourismOrderBean rural_tourism_order;

    public String getMessage() {
        return message;
    }

    public RuralTourismOrderBean getRural_tourism_order() {
        return rural_tourism_order;
    }

    /**
     * The cancelled order.
     */
    public static class RuralTourismOrderBean {

        public int id;
        public String order_no;
        public int status;

        public int getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public int getStatus() {
            return status;
        }
    }
}
