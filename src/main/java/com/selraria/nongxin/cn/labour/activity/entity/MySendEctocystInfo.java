package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * Detail of a service record (loadEctocystInfo / ECTOCYST_DETAIL) for the worker sent to it.
 */
public class MySendEctocystInfo {

    public String company_name;
    public String content;
    public String address;
    public String start_time;
    public String end_time;

    public String getCompany_name() {
        return company_name;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
