/*
 * Holds one project record made of a name, start and end times, and a description, all kept as
 * strings, with getters and setters over the public fields. Both the write and read sides of the
 * Parcelable handle the four strings in the order name, started_at, ended_at, description.
 */
package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;

//简历项目信息
public class ProjectBean implements Parcelable {

    public String name;    // 项目名称
    public String started_at;  // 项目开始时间
    public String ended_at;    //项目结束时间
    public String description; // 项目描述

    public ProjectBean() {}

    public String getDescription() {
        return description;
    }

    public String getEnded_at() {
        return ended_at;
    }

    public String getName() {
        return name;
    }

    public String getStarted_at() {
        return started_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnded_at(String ended_at) {
        this.ended_at = ended_at;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStarted_at(String started_at) {
        this.started_at = started_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.started_at);
        dest.writeString(this.ended_at);
        dest.writeString(this.description);
    }

    /**
     * Reads the strings by position, so this sequence has to stay identical to writeToParcel.
     * Otherwise values land in the wrong fields, for example an end time ending up in started_at.
     */
    public ProjectBean(Parcel in) {
        this.name = in.readString();
        this.started_at = in.readString();
        this.ended_at = in.readString();
        this.description = in.readString();
    }

    public static final Creator<ProjectBean> CREATOR = new Creator<ProjectBean>() {
        @Override
        public ProjectBean createFromParcel(Parcel source) {
            return new ProjectBean(source);
        }

        @Override
        public ProjectBean[] newArray(int size) {
            return new ProjectBean[size];
        }
    };
}
