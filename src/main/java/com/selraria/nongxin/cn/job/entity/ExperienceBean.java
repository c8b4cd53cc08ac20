/*
 * Holds one work-history entry as six strings and passes it between Android components as a
 * Parcelable. writeToParcel writes name, started_at, ended_at, position, salary and work_content
 * in that order. The Parcel constructor, reached through CREATOR, reads them back in that exact
 * order, and adding a field means appending it on both sides at the same position.
 */
package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExperienceBean implements Parcelable {

    public String name;
    /**
     * The start and end dates are kept as raw strings; no parsing or range check happens here, so
     * an end before the start is passed through unchanged.
     */
    public String started_at;
    public String ended_at;
    public String position;
    public String salary;
    public String work_content;

    @Override
    public int describeContents() {
        return 0;
    }

    public ExperienceBean() {

    }

    public String getEnded_at() {
        return ended_at;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getSalary() {
        return salary;
    }

    public String getStarted_at() {
        return started_at;
    }

    public String getWork_content() {
        return work_content;
    }

    public void setEnded_at(String ended_at) {
        this.ended_at = ended_at;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setStarted_at(String started_at) {
        this.started_at = started_at;
    }

    public void setWork_content(String work_content) {
        this.work_content = work_content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and read back as null, so a partly filled entry
        // round-trips as is.
        dest.writeString(name);
        dest.writeString(started_at);
        dest.writeString(ended_at);
        dest.writeString(position);
        dest.writeString(salary);
        dest.writeString(work_content);
    }

    public static final Parcelable.Creator<ExperienceBean> CREATOR = new Parcelable.Creator<ExperienceBean>() {
        @Override
        public ExperienceBean createFromParcel(Parcel in) {
            return new ExperienceBean(in);
        }

        @Override
        public ExperienceBean[] newArray(int size) {
            return new ExperienceBean[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read. A missing or extra read would shift every later string
     * into the wrong field without any error.
     */
    public ExperienceBean(Parcel in) {
        name = in.readString();
        started_at = in.readString();
        ended_at = in.readString();
        position = in.readString();
        salary = in.readString();
        work_content = in.readString();
    }
}
