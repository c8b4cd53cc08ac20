package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One service record of the mechanic's list (loadMySent). status: 0 awaiting payment, 1
 * searching, 2-3 working, 4-5 completed, 6-7 cancelled, 8 acceptance failed. ectocyst_id is the
 * record id passed to LabourOutSourceContentActivity.
 */
public class MyEctocystInfo {

    public int ectocyst_id;
    public int status;
    public String contacts;
    public String position_name;
    public String all_money;
    public String start_time;
    public String created_at;
    public String content;
    public int need_number;
    public int send_number;

    public int getEctocyst_id() {
        return ectocyst_id;
    }

    public int getStatus() {
        return status;
    }

    public String getContacts() {
        return contacts;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getAll_money() {
        return all_money;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public int getNeed_number() {
        return need_number;
    }

    public int getSend_number() {
        return send_number;
    }
}
