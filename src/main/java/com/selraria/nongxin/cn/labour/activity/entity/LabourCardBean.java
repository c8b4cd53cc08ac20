package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One bank card row of MyWagesNowActivity, filled from the intent extras and the stored user.
 * name is the card holder.
 */
public class LabourCardBean {
    public String bank;
    public String bank_card;
    public String name;
}
