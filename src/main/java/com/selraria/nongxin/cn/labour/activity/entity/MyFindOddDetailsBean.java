/*
 * Plain holder for one taken job's detail with one nested resume; the getters return the stored
 * fields unchanged, so the ints read 0 and the object fields null when unset.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * Detail of an odd job the worker took (loadMyEnrollInfo / RECEIVE_ODD_DETAIL). user_id is the
 * publisher to chat with; enroll_money_status 0 unpaid, 1 paid; user_resume may be null.
 */
public class MyFindOddDetailsBean {

    public int user_id;
    public String position_name;
    public String address;
    public String content;
    public String start_time;
    /**
     * Start and end times are both kept as the text given and are not compared or ordered here.
     */
    public String end_time;
    public int need_number;
    /**
     * The amount stays text, so no rounding or number format is applied here; a caller that needs
     * a value must parse it.
     */
    public String all_money;
    /**
     * Being an int, a missing status reads 0, the same as unpaid.
     */
    public int enroll_money_status;
    /**
     * Null means no resume came with the enrollment, so callers must check it before reading any
     * of its fields.
     */
    public UserResumeBean user_resume;

    public int getUser_id() {
        return user_id;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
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

    public int getEnroll_money_status() {
        return enroll_money_status;
    }

    public UserResumeBean getUser_resume() {
        return user_resume;
    }

    /**
     * The worker's resume attached to the enrollment.
     */
    public static class UserResumeBean {

        /**
         * Reputation is an int, so an absent score reads 0.
         */
        public int reputation;
        public String name;
        public String position_name;
        public String seniority_name;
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
