package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One odd job the user applied to (loadMyEnrolls). enroll_status: 0 pending review, 1 approved,
 * 2 rejected; is_company 1 means a company posted it. id and status are handed to
 * LabourMyReceiveOddDetails.
 */
public class FindOddInfoBean {

    public int id;
    public int status;
    public String position_name;
    public String start_time;
    public String end_time;
    public int need_number;
    public int is_company;
    public int enroll_status;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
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

    public int getEnroll_status() {
        return enroll_status;
    }
}
