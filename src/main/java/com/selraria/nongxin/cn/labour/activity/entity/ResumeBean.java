package com.selraria.nongxin.cn.labour.activity.entity;

import java.io.Serializable;

/**
 * One of the user's own resumes (loadResumes). Serializable because
 * MyResumeContentActivity.start passes it under the "bean" extra. type 1 is an odd-job resume,
 * anything else a service resume; lng and lat are sent back unchanged when no new place is picked.
 */
public class ResumeBean implements Serializable {

    public int id;
    public int type;
    public String title;
    public String name;
    public String mobile;
    public String content;
    public String skill;
    public String seniority;
    public String seniority_name;
    public String education_name;
    public int position_id;
    public String position_name;
    public String expectation;
    public String address;
    public String lng;
    public String lat;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContent() {
        return content;
    }

    public String getSkill() {
        return skill;
    }

    public String getSeniority() {
        return seniority;
    }

    public String getSeniority_name() {
        return seniority_name;
    }

    public String getEducation_name() {
        return education_name;
    }

    public int getPosition_id() {
        return position_id;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getExpectation() {
        return expectation;
    }

    public String getAddress() {
        return address;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
