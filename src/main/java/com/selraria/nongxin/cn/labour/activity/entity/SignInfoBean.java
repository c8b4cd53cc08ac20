package com.selraria.nongxin.cn.labour.activity.entity;

import java.util.List;

/**
 * Attendance sign-in state (loadSignInfo). can_sign 1 enables the clock-in button, 0 disables
 * it; stamp_time is the server time in seconds that the on-screen clock counts from.
 */
public class SignInfoBean {

    public int can_sign;
    public int stamp_time;
    public String message;
    public CompanyBean company;
    public UserBean user;
    public List<SignListBean> sign_list;

    public int getCan_sign() {
        return can_sign;
    }

    public int getStamp_time() {
        return stamp_time;
    }

    public String getMessage() {
        return message;
    }

    public CompanyBean getCompany() {
        return company;
    }

    public UserBean getUser() {
        return user;
    }

    public List<SignListBean> getSign_list() {
        return sign_list;
    }

    /**
     * Company the worker has joined.
     */
    public static class CompanyBean {

        public String name;
        public String comtype_name;

        public String getName() {
            return name;
        }

        public String getComtype_name() {
            return comtype_name;
        }
    }

    /**
     * Signed-in worker; truename may be null, nickname is the fallback.
     */
    public static class UserBean {

        public String truename;
        public String nickname;
        public String avatar;

        public String getTruename() {
            return truename;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * One punch: its type label, formatted time and location.
     */
    public static class SignListBean {

        public String type_name;
        public String time_name;
        public String location;

        public String getType_name() {
            return type_name;
        }

        public String getTime_name() {
            return time_name;
        }

        public String getLocation() {
            return location;
        }
    }
}
