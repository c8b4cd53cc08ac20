package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One posted odd job of the map list (loadTemporaries and searchTemporaries). is_company is 0 for
 * a personal post and 1 for a company post; id opens OddJobDetailsActivity.
 */
public class MapOddListBean {

    public int id;
    public String position_name;
    public String content;
    public String contacts;
    public String mobile;
    public String created_at;
    public int is_company;
    public UserBean user;

    public int getId() {
        return id;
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

    public String getMobile() {
        return mobile;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getIs_company() {
        return is_company;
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
