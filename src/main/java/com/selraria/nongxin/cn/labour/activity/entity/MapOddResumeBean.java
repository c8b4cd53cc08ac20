/*
 * Carries one worker's resume as it is read from the server: the worker id, name, position,
 * seniority and education texts, address, expectation, free text and share link. It also holds the
 * nested account (avatar, nickname) and the status holder. Nothing is computed; each getter
 * returns its field as is.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One worker's resume detail (loadUserResume / ACTION_USER_CENTER). user_info.worker_status 0
 * allows inviting, 1 does not.
 */
public class MapOddResumeBean {

    public int user_id;
    public String name;
    public String position_name;
    public String seniority_name;
    public String education_name;
    public String address;
    public String expectation;
    public String content;
    public String share_url;
    public UserBean user;
    /**
     * The getter returns this object as is, so a caller must check it for null before reading
     * worker_status.
     */
    public UserInfoBean user_info;

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getSeniority_name() {
        return seniority_name;
    }

    public String getEducation_name() {
        return education_name;
    }

    public String getAddress() {
        return address;
    }

    public String getExpectation() {
        return expectation;
    }

    public String getContent() {
        return content;
    }

    public String getShare_url() {
        return share_url;
    }

    public UserBean getUser() {
        return user;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    /**
     * Worker's account.
     */
    public static class UserBean {

        public String avatar;
        public String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * worker_status: 0 idle, 1 busy.
     */
    public static class UserInfoBean {

        /**
         * A plain int, so when the value is never set it stays 0, which the class comment reads as
         * a worker that can be invited.
         */
        public int worker_status;

        public int getWorker_status() {
            return worker_status;
        }
    }
}
