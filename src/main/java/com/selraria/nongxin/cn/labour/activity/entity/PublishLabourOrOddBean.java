package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * Order created by publishing a labour service or odd job (publishLabourOrOdd). The two amounts are
 * decimal text that the caller parses with Double.parseDouble and adds up for payment.
 */
public class PublishLabourOrOddBean {

    public int id;
    public String all_money;
    public String bespoke_money;

    public int getId() {
        return id;
    }

    public String getAll_money() {
        return all_money;
    }

    public String getBespoke_money() {
        return bespoke_money;
    }
}
