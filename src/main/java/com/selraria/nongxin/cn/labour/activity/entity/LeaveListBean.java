package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One leave request (loadLeaveApplies). status 1 shows the approved marker; the *_name fields are
 * preformatted by the server.
 */
public class LeaveListBean {

    public int status;
    public String type_name;
    public String info;
    public String start_time_name;
    public String end_time_name;
    public String created_at_name;

    public int getStatus() {
        return status;
    }

    public String getType_name() {
        return type_name;
    }

    public String getInfo() {
        return info;
    }

    public String getStart_time_name() {
        return start_time_name;
    }

    public String getEnd_time_name() {
        return end_time_name;
    }

    public String getCreated_at_name() {
        return created_at_name;
    }
}
