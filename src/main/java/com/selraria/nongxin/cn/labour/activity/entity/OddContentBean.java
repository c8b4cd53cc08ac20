/*
 * Flat holder for one job's detail; every getter returns its public field unchanged, with ints at
 * 0 and strings null when unset.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * Detail of one odd job (loadTemporaryInfo). Applying is allowed while status is 1 and is_enroll is
 * 0; user_id is the publisher. lat and lng are text as MapRouteUtil.showLocation takes them.
 */
public class OddContentBean {

    public int id;
    public int user_id;
    /**
     * Both gate fields are ints defaulting to 0; when status is absent it reads 0, which is not 1,
     * so the apply condition fails.
     */
    public int status;
    /**
     * An absent is_enroll reads 0, which on its own passes the second half of the apply condition.
     */
    public int is_enroll;
    public String position_name;
    public String content;
    public String contacts;
    public String address;
    public String lat;
    public String lng;
    public String start_time;
    public String end_time;
    public int need_number;
    /**
     * The amount is text and reaches callers unparsed.
     */
    public String all_money;
    public String created_at;
    /**
     * Only one link is kept, as text, and it is returned unchanged.
     */
    public String share_url;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_enroll() {
        return is_enroll;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getContent() {
        return content;
    }

    public String getContacts() {
        return contacts;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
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

    public String getAll_money() {
        return all_money;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getShare_url() {
        return share_url;
    }
}
