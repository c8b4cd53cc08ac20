package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One worker sent to an employer's service record (loadEctocystWorkers): the worker's user id and
 * the resume shown in the row.
 */
public class MyLabourEctocystInfo {

    public int user_id;
    public ResumeBean resume;

    public int getUser_id() {
        return user_id;
    }

    public ResumeBean getResume() {
        return resume;
    }

    /**
     * Resume summary of the sent worker.
     */
    public static class ResumeBean {

        public String name;
        public String education_name;
        public String seniority_name;
        public String address;
        public String expectation;
        public String content;

        public String getName() {
            return name;
        }

        public String getEducation_name() {
            return education_name;
        }

        public String getSeniority_name() {
            return seniority_name;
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
