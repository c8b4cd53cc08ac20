package com.selraria.nongxin.cn.labour.activity.entity;

import java.util.List;

/**
 * One labour service the employer published (labourActionPublishList). status: 0 awaiting
 * payment, 1 open, 2-3 working, 4-5 completed, 6-7 cancelled, 8 acceptance failed; refund_status
 * 0 none, 1 in progress, 2 done, 3 failed. send lists the workers sent and must not be null.
 */
public class MyPublicLabourBean {

    public int id;
    public int status;
    public int refund_status;
    public String contacts;
    public String content;
    public String position_name;
    public String all_money;
    public String start_time;
    public String created_at;
    public List<SendBean> send;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getRefund_status() {
        return refund_status;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContent() {
        return content;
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

    public List<SendBean> getSend() {
        return send;
    }

    /**
     * A worker sent to this service.
     */
    public static class SendBean {

        public String name;

        public String getName() {
            return name;
        }
    }
}
