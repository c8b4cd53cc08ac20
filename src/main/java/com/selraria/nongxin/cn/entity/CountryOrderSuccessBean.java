package com.selraria.nongxin.cn.entity;

/**
 * Reply (HTTP 201) of placing a country-tour order: the new order's number and the amount to
 * pay, which the screen puts into the pay dialog.
 */
public class CountryOrderSuccessBean {

    public int id;
    public String order_no;
    public String order_amount;

    public int getId() {
        return id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_amount() {
        return order_amount;
    }
}
