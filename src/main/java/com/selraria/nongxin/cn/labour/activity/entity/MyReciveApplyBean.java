/*
 * Flat holder for one received application; the getters return the stored fields unchanged.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One application the employer received (loadEnrollsToMe). status 0 pending, 1 accepted, 2
 * ignored.
 */
public class MyReciveApplyBean {

    public int id;
    public String name;
    public String title;
    public String seniority_name;
    /**
     * avatar is text and null when not sent.
     */
    public String avatar;
    /**
     * As an int, a missing status reads 0, the same as pending.
     */
    public int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSeniority_name() {
        return seniority_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getStatus() {
        return status;
    }
}
