/*
 * Plain holder for one application's detail: two nested objects and a link, each returned by its
 * getter exactly as stored, with no copy, default or check.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One application received by the employer (labourActionApplyDetail): the applicant's resume,
 * account and the share link. resume and user are read without null checks.
 */
public class MyApplyDetailsBean {

    /**
     * Link text handed out as is; it stays null when never set.
     */
    public String share_url;
    /**
     * As an object field it defaults to null, so a detail that comes without a resume yields null
     * here.
     */
    public ResumeBean resume;
    public UserBean user;

    public String getShare_url() {
        return share_url;
    }

    public ResumeBean getResume() {
        return resume;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Applicant's resume with reputation.
     */
    public static class ResumeBean {

        /**
         * A plain int, so an unset score reads 0 and can't be told apart from a real score of 0.
         */
        public int reputation;
        public String name;
        public String position_name;
        public String education_name;
        public String address;
        public String expectation;
        public String content;

        public int getReputation() {
            return reputation;
        }

        public String getName() {
            return name;
        }

        public String getPosition_name() {
            return position_name;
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
    }

    /**
     * Applicant's account.
     */
    public static class UserBean {

        /**
         * Avatar kept as text and null unless filled.
         */
        public String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
