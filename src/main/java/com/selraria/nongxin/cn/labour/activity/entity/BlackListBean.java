package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One blacklisted user (loadBlacklist) with the time they were blacklisted.
 */
public class BlackListBean {

    public String created_at;
    public UserBean user;
    public UserInfoBean user_info;

    public String getCreated_at() {
        return created_at;
    }

    public UserBean getUser() {
        return user;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    /**
     * Blacklisted account; avatar is checked with isEmpty, so it must not be null.
     */
    public static class UserBean {

        public String truename;
        public String avatar;

        public String getTruename() {
            return truename;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * Reputation score of the blacklisted user.
     */
    public static class UserInfoBean {

        public int reputation;

        public int getReputation() {
            return reputation;
        }
    }
}
