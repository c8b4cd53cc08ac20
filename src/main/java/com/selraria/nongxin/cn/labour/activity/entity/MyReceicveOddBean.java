/*
 * Flat holder of one invitation row; each getter returns its field as stored.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One odd-job invitation the worker received (loadInvitesToMe). status 0 pending, 1 accepted, 2
 * ignored.
 */
public class MyReceicveOddBean {

    public int id;
    /**
     * company_name is text and stays null when not sent.
     */
    public String company_name;
    public String position_name;
    public String start_time;
    public String end_time;
    /**
     * Both counts are ints defaulting to 0; nothing here keeps enroll_success_number at or below
     * need_number.
     */
    public int enroll_success_number;
    public int need_number;
    /**
     * An unset status reads 0, the same as pending.
     */
    public int status;

    public int getId() {
        return id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getEnroll_success_number() {
        return enroll_success_number;
    }

    public int getNeed_number() {
        return need_number;
    }

    public int getStatus() {
        return status;
    }
}
