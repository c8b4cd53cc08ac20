/*
 * Holds ten integer settings and hands them to SpUtils under the single key "jobconfig". It can
 * also travel between Android components as a Parcelable. save and getConfig both address that
 * key, and the getters and setters only expose the public fields. The parcel constructor reads the
 * ints in exactly the order writeToParcel writes them, which is the same order the fields are
 * declared.
 */
package com.selraria.nongxin.cn.job.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selraria.nongxin.cn.base.utils.SpUtils;

/**
 * 招聘模块配置信息
 */
public class JobConfig implements Parcelable {

    public int ratio;
    public int add_job;
    public int buy_resume;
    public int interview;
    public int refresh;
    public int topping_max_quantity;
    public int topping;
    public int topping_max_time;
    public int buy_resume_im;
    public int buy_resume_type;

    /**
     * A null config is skipped rather than passed to SpUtils, so nothing is written for it under
     * "jobconfig".
     */
    public static void save(Context context, JobConfig config) {
        if (config != null) {
            SpUtils.putObject(context, "jobconfig", config);
        }
    }

    /**
     * Uses the same "jobconfig" key as save, so the two must change together.
     */
    public static JobConfig getConfig(Context context) {
        return SpUtils.getObject(context, "jobconfig", JobConfig.class);
    }

    public int getAdd_job() {
        return add_job;
    }

    public int getBuy_resume() {
        return buy_resume;
    }

    public int getBuy_resume_im() {
        return buy_resume_im;
    }

    public int getBuy_resume_type() {
        return buy_resume_type;
    }

    public int getInterview() {
        return interview;
    }

    public int getRatio() {
        return ratio;
    }

    public int getRefresh() {
        return refresh;
    }

    public int getTopping() {
        return topping;
    }

    public int getTopping_max_quantity() {
        return topping_max_quantity;
    }

    public int getTopping_max_time() {
        return topping_max_time;
    }

    public void setAdd_job(int add_job) {
        this.add_job = add_job;
    }

    public void setBuy_resume(int buy_resume) {
        this.buy_resume = buy_resume;
    }

    public void setBuy_resume_im(int buy_resume_im) {
        this.buy_resume_im = buy_resume_im;
    }

    public void setBuy_resume_type(int buy_resume_type) {
        this.buy_resume_type = buy_resume_type;
    }

    public void setInterview(int interview) {
        this.interview = interview;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setTopping(int topping) {
        this.topping = topping;
    }

    public void setTopping_max_quantity(int topping_max_quantity) {
        this.topping_max_quantity = topping_max_quantity;
    }

    public void setTopping_max_time(int topping_max_time) {
        this.topping_max_time = topping_max_time;
    }

    public JobConfig() {
    }

    /**
     * Zero means the parcel carries no file descriptors, which fits since only ints are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each int is written by position with no name attached. Adding, removing or reordering a
     * field must be mirrored in the Parcel constructor, or every later value shifts into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ratio);
        dest.writeInt(this.add_job);
        dest.writeInt(this.buy_resume);
        dest.writeInt(this.interview);
        dest.writeInt(this.refresh);
        dest.writeInt(this.topping_max_quantity);
        dest.writeInt(this.topping);
        dest.writeInt(this.topping_max_time);
        dest.writeInt(this.buy_resume_im);
        dest.writeInt(this.buy_resume_type);
    }

    /**
     * Mirrors writeToParcel with one read per field in the same sequence. For example, the third
     * int read lands in buy_resume because buy_resume is the third int written.
     */
    public JobConfig(Parcel in) {
        this.ratio = in.readInt();
        this.add_job = in.readInt();
        this.buy_resume = in.readInt();
        this.interview = in.readInt();
        this.refresh = in.readInt();
        this.topping_max_quantity = in.readInt();
        this.topping = in.readInt();
        this.topping_max_time = in.readInt();
        this.buy_resume_im = in.readInt();
        this.buy_resume_type = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel
     * and to allocate typed arrays of them.
     */
    public static final Creator<JobConfig> CREATOR = new Creator<JobConfig>() {
        @Override
        public JobConfig createFromParcel(Parcel source) {
            return new JobConfig(source);
        }

        @Override
        public JobConfig[] newArray(int size) {
            return new JobConfig[size];
        }
    };
}
