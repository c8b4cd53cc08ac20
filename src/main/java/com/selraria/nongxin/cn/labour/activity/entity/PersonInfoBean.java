package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * The "mine" page data (loadUserIndex / PERSON_INFO): reputation, counts of invites and pending
 * applications, and the user's service resume.
 */
public class PersonInfoBean {

    public int reputation;
    public int invite_number;
    public int enroll_number;
    public ResumeEctocystBean resume_ectocyst;

    public int getReputation() {
        return reputation;
    }

    public int getInvite_number() {
        return invite_number;
    }

    public int getEnroll_number() {
        return enroll_number;
    }

    public ResumeEctocystBean getResume_ectocyst() {
        return resume_ectocyst;
    }

    /**
     * Name and position of the user's service resume.
     */
    public static class ResumeEctocystBean {

        public String name;
        public String position_name;

        public String getName() {
            return name;
        }

        public String getPosition_name() {
            return position_name;
        }
    }
}
