/*
 * Plain holder for one published job's detail and its applicant; every getter returns the stored
 * field or reference unchanged, so unset ints read 0 and unset objects null.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * Detail of an odd job the employer published (loadMyTemporaryInfo). user_resume is null until
 * someone applied; enroll_id is what a report targets.
 */
public class MyPublishOddDetailsBean {

    public int id;
    public String position_name;
    public String content;
    public String address;
    /**
     * Start and end are text as given; no parsing or ordering happens here.
     */
    public String start_time;
    public String end_time;
    public int need_number;
    /**
     * The amount is text; nothing here parses or checks it.
     */
    public String all_money;
    /**
     * Every applicant field sits behind this one reference, so a null here means none of user_id,
     * enroll_id or avatar can be read.
     */
    public UserResumeBean user_resume;

    public int getId() {
        return id;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getNeed_number() {
        return need_number;
    }

    public String getAll_money() {
        return all_money;
    }

    public UserResumeBean getUser_resume() {
        return user_resume;
    }

    /**
     * The applicant and their resume.
     */
    public static class UserResumeBean {

        /**
         * Both ids are ints and read 0 when absent; nothing in this class tells a missing id from
         * a real 0.
         */
        public int user_id;
        public int enroll_id;
        public int reputation;
        public String name;
        /**
         * The avatar is held as text and returned unchanged, null when unset.
         */
        public String avatar;
        public String position_name;
        public String seniority_name;
        public String education_name;
        public String address;
        public String expectation;
        public String content;

        public int getUser_id() {
            return user_id;
        }

        public int getEnroll_id() {
            return enroll_id;
        }

        public int getReputation() {
            return reputation;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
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
    }
}
