package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One resume of the map list (loadResumeList and searchResumes). id opens MechanicDetailsActivity;
 * user and user_info may be null.
 */
public class ResumeListBean {

    public int id;
    public String name;
    public String position_name;
    public String content;
    public String mobile;
    public String created_at;
    public UserBean user;
    public UserInfoBean user_info;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getContent() {
        return content;
    }

    public String getMobile() {
        return mobile;
    }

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
     * Poster's account; only the avatar URL is read.
     */
    public static class UserBean {

        public String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * worker_status: 0 idle, 1 busy.
     */
    public static class UserInfoBean {

        public int worker_status;

        public int getWorker_status() {
            return worker_status;
        }
    }
}
