/*
 * Carries one record that links a user, a company side and a job through string ids, usernames, a
 * status and created and updated timestamps. It also holds nested resume, job and user objects. It
 * is passed between Android components as a Parcelable, reusing InterViewEntity.Resume,
 * InterViewEntity.Job and JobEntity.Member for the nested parts.
 */
package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SendVitaeEntity implements Parcelable {

    public String id;
    public String uid;
    public String username;
    public String rid;
    public String cid;
    public String cuid;
    public String c_username;
    public String job_id;
    public String status;
    public String created_at;
    public String updated_at;
    public InterViewEntity.Resume resume;
    public InterViewEntity.Job job;
    public JobEntity.Member user;

    public SendVitaeEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eleven strings are written first, then the three nested objects, and the Parcel constructor
     * must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.rid);
        dest.writeString(this.cid);
        dest.writeString(this.cuid);
        dest.writeString(this.c_username);
        dest.writeString(this.job_id);
        dest.writeString(this.status);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeParcelable(this.resume, flags);
        dest.writeParcelable(this.job, flags);
        dest.writeParcelable(this.user, flags);
    }

    /**
     * Each nested object is read with its own class's loader so the parcel can locate the right
     * CREATOR for resume, job and user.
     */
    public SendVitaeEntity(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.username = in.readString();
        this.rid = in.readString();
        this.cid = in.readString();
        this.cuid = in.readString();
        this.c_username = in.readString();
        this.job_id = in.readString();
        this.status = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.resume = in.readParcelable(InterViewEntity.Resume.class.getClassLoader());
        this.job = in.readParcelable(InterViewEntity.Job.class.getClassLoader());
        this.user = in.readParcelable(JobEntity.Member.class.getClassLoader());
    }

    /**
     * Static factory that Android finds by the name CREATOR to rebuild instances and allocate
     * typed arrays.
     */
    public static final Creator<SendVitaeEntity> CREATOR = new Creator<SendVitaeEntity>() {
        @Override
        public SendVitaeEntity createFromParcel(Parcel source) {
            return new SendVitaeEntity(source);
        }

        @Override
        public SendVitaeEntity[] newArray(int size) {
            return new SendVitaeEntity[size];
        }
    };
}
