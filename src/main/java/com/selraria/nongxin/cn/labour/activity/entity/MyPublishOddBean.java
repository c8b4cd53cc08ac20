package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One odd job the employer published (loadMyTemporaries). status runs 1 open, 2 started, 3 awaiting
 * acceptance, 4 accepted, 5 finished, 6 closed, 7 cancelled, 8 acceptance failed; while open,
 * enroll_count and invite_count pick the label.
 */
public class MyPublishOddBean {

    public int id;
    public String position_name;
    public String start_time;
    public String end_time;
    public int need_number;
    public int is_company;
    public int status;
    public int enroll_count;
    public int invite_count;

    public int getId() {
        return id;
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

    public int getNeed_number() {
        return need_number;
    }

    public int getIs_company() {
        return is_company;
    }

    public int getStatus() {
        return status;
    }

    public int getEnroll_count() {
        return enroll_count;
    }

    public int getInvite_count() {
        return invite_count;
    }
}
