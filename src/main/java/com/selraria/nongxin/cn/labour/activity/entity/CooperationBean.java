package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One cooperation post of a DataListResponse page (loadCooperations, loadMyCooperations and
 * searchCooperations), shown by the cooperation list adapters. user may be null; callers check it
 * before reading the avatar.
 */
public class CooperationBean {

    public int id;
    public String title;
    public String content;
    public String contacts;
    public String mobile;
    public String created_at;
    public String share_url;
    public UserBean user;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContacts() {
        return contacts;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getShare_url() {
        return share_url;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Poster's account; only the avatar URL is read.
     */
    public static class UserBean {

        public String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
