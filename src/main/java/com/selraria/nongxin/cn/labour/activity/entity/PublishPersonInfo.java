package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One applicant of a published odd job (loadEnrollList). Adapters read resume, user_info and user
 * without null checks. user_id 0 means there is no one to chat with.
 */
public class PublishPersonInfo {

    public int id;
    public int user_id;
    public ResumeBean resume;
    public UserInfoBean user_info;
    public UserBean user;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public ResumeBean getResume() {
        return resume;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Resume summary shown in the applicant row.
     */
    public static class ResumeBean {

        public String name;
        public String position_name;
        public String seniority_name;
        public String address;
        public String education_name;
        public String expectation;
        public String content;

        public String getName() {
            return name;
        }

        public String getPosition_name() {
            return position_name;
        }

        public String getSeniority_name() {
            return seniority_name;
        }

        public String getAddress() {
            return address;
        }

        public String getEducation_name() {
            return education_name;
        }

        public String getExpectation() {
            return expectation;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Applicant's reputation score.
     */
    public static class UserInfoBean {

        public int reputation;

        public int getReputation() {
            return reputation;
        }
    }

    /**
     * Applicant's account; only the avatar URL is read.
     */
    public static class UserBean {

        public String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
