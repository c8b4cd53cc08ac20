/*
 * Holds one education entry as five strings and moves it between Android components as a
 * Parcelable. writeToParcel writes name, education, discipline, period and experience in that
 * order. The Parcel constructor, reached through CREATOR, reads them back in the same order.
 * Position in the parcel is the only link between a value and its field, so both sides must change
 * together.
 */
package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EducationBean implements Parcelable {

    public String name;
    public String education;
    public String discipline;
    public String period;
    public String experience;

    @Override
    public int describeContents() {
        return 0;
    }

    public EducationBean() {

    }

    public String getDiscipline() {
        return discipline;
    }

    public String getEducation() {
        return education;
    }

    public String getExperience() {
        return experience;
    }

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString also handles null, and readString returns it as null, so unset fields
        // survive the round trip.
        dest.writeString(name);
        dest.writeString(education);
        dest.writeString(discipline);
        dest.writeString(period);
        dest.writeString(experience);
    }

    public static final Parcelable.Creator<EducationBean> CREATOR = new Parcelable.Creator<EducationBean>() {
        @Override
        public EducationBean createFromParcel(Parcel in) {
            return new EducationBean(in);
        }

        @Override
        public EducationBean[] newArray(int size) {
            return new EducationBean[size];
        }
    };

    /**
     * Reads in write order. Because every field is a String, swapping two reads would not fail; it
     * would silently exchange the values.
     */
    public EducationBean(Parcel in) {
        name = in.readString();
        education = in.readString();
        discipline = in.readString();
        period = in.readString();
        experience = in.readString();
    }
}
