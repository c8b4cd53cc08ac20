package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * The user's saved cooperation post (COOPERATION_INFO), used to prefill the publish form. data
 * is null when nothing was published yet.
 */
public class LabourCooperationBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Saved cooperation fields.
     */
    public static class DataBean {

        public String title;
        public String contacts;
        public String mobile;
        public String content;

        public String getTitle() {
            return title;
        }

        public String getContacts() {
            return contacts;
        }

        public String getMobile() {
            return mobile;
        }

        public String getContent() {
            return content;
        }
    }
}
