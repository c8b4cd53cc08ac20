/*
 * Holds one membership record as plain public fields, with getters and setters that only read or
 * assign them and do no checking. Identifiers, level, money amounts, status, timestamps and remark
 * are kept as strings, while quantities and quarter numbers are ints. The class is Parcelable:
 * writeToParcel and the Parcel constructor move all 24 fields in the same fixed order, and CREATOR
 * rebuilds instances from a parcel.
 */
package com.selraria.nongxin.cn.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class JobVipBean implements Parcelable {

    /**
     * Identifiers are strings, so no numeric parsing or range rule applies to them here; null
     * stays null through the parcel.
     */
    public String id;
    public String uid;
    public String invite_uid;
    public String team_id;
    public String vip_level;
    /**
     * Counters default to 0 on a new instance; nothing here keeps them non-negative or within any
     * limit.
     */
    public int behalf_resume_quantity;
    public int behalf_hire_quantity;
    public int behalf_job_quantity;
    public int job_quantity;
    public int team_member_quantity;
    /**
     * A plain int; no code in this class ties it to current_quarter, quarter_begin or quarter_end.
     */
    public int quarter;
    /**
     * Money amounts are held as strings, so any arithmetic or formatting has to parse them first;
     * this class never does.
     */
    public String fee;
    public String payable;
    public String payment;
    public String actually;
    public String used_invite_code;
    public String dividend;
    public String status;
    /**
     * Timestamps are left as the strings received; no date parsing or time zone handling happens
     * here.
     */
    public String created_at;
    public String updated_at;
    public String remark;
    /**
     * These three ints are written last to the parcel and read last, after remark.
     */
    public int current_quarter;
    public int quarter_begin;
    public int quarter_end;

    /**
     * Getters and setters below return or assign fields directly, with no checks.
     */
    public String getActually() {
        return actually;
    }

    public int getBehalf_hire_quantity() {
        return behalf_hire_quantity;
    }

    public int getBehalf_job_quantity() {
        return behalf_job_quantity;
    }

    public int getBehalf_resume_quantity() {
        return behalf_resume_quantity;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getCurrent_quarter() {
        return current_quarter;
    }

    public String getDividend() {
        return dividend;
    }

    public String getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public String getInvite_uid() {
        return invite_uid;
    }

    public int getJob_quantity() {
        return job_quantity;
    }

    public String getPayable() {
        return payable;
    }

    public String getPayment() {
        return payment;
    }

    public int getQuarter() {
        return quarter;
    }

    public int getQuarter_begin() {
        return quarter_begin;
    }

    public int getQuarter_end() {
        return quarter_end;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getTeam_id() {
        return team_id;
    }

    public int getTeam_member_quantity() {
        return team_member_quantity;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUsed_invite_code() {
        return used_invite_code;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setActually(String actually) {
        this.actually = actually;
    }

    public void setBehalf_hire_quantity(int behalf_hire_quantity) {
        this.behalf_hire_quantity = behalf_hire_quantity;
    }

    public void setBehalf_job_quantity(int behalf_job_quantity) {
        this.behalf_job_quantity = behalf_job_quantity;
    }

    public void setBehalf_resume_quantity(int behalf_resume_quantity) {
        this.behalf_resume_quantity = behalf_resume_quantity;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCurrent_quarter(int current_quarter) {
        this.current_quarter = current_quarter;
    }

    public void setDividend(String dividend) {
        this.dividend = dividend;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvite_uid(String invite_uid) {
        this.invite_uid = invite_uid;
    }

    public void setJob_quantity(int job_quantity) {
        this.job_quantity = job_quantity;
    }

    public void setPayable(String payable) {
        this.payable = payable;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setQuarter(int quarter) {
        this.quarter = quarter;
    }

    public void setQuarter_begin(int quarter_begin) {
        this.quarter_begin = quarter_begin;
    }

    public void setQuarter_end(int quarter_end) {
        this.quarter_end = quarter_end;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTeam_member_quantity(int team_member_quantity) {
        this.team_member_quantity = team_member_quantity;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUsed_invite_code(String used_invite_code) {
        this.used_invite_code = used_invite_code;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * Returns 0 because the parcel holds only ints and strings, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the contract with the Parcel constructor: five strings, six ints, ten
     * strings, then three quarter ints; reordering one side without the other shifts every later
     * read onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString gives null back, so unset string fields survive
        // the trip.
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.invite_uid);
        dest.writeString(this.team_id);
        dest.writeString(this.vip_level);
        dest.writeInt(this.behalf_resume_quantity);
        dest.writeInt(this.behalf_hire_quantity);
        dest.writeInt(this.behalf_job_quantity);
        dest.writeInt(this.job_quantity);
        dest.writeInt(this.team_member_quantity);
        dest.writeInt(this.quarter);
        dest.writeString(this.fee);
        dest.writeString(this.payable);
        dest.writeString(this.payment);
        dest.writeString(this.actually);
        dest.writeString(this.used_invite_code);
        dest.writeString(this.dividend);
        dest.writeString(this.status);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.remark);
        dest.writeInt(this.current_quarter);
        dest.writeInt(this.quarter_begin);
        dest.writeInt(this.quarter_end);
    }

    /**
     * Leaves every string null and every int 0 until fields or setters fill them.
     */
    public JobVipBean() {
    }

    /**
     * Reads exactly the 24 values writeToParcel wrote, in the same order; a parcel laid out any
     * other way would land values in the wrong fields.
     */
    public JobVipBean(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.invite_uid = in.readString();
        this.team_id = in.readString();
        this.vip_level = in.readString();
        // The int block starts after the five strings, matching the write side.
        this.behalf_resume_quantity = in.readInt();
        this.behalf_hire_quantity = in.readInt();
        this.behalf_job_quantity = in.readInt();
        this.job_quantity = in.readInt();
        this.team_member_quantity = in.readInt();
        this.quarter = in.readInt();
        // Ten strings follow the six ints, from fee through remark.
        this.fee = in.readString();
        this.payable = in.readString();
        this.payment = in.readString();
        this.actually = in.readString();
        this.used_invite_code = in.readString();
        this.dividend = in.readString();
        this.status = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.remark = in.readString();
        // The three quarter ints close the record, as on the write side.
        this.current_quarter = in.readInt();
        this.quarter_begin = in.readInt();
        this.quarter_end = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR field; Android uses it to rebuild a
     * JobVipBean through the Parcel constructor.
     */
    public static final Parcelable.Creator<JobVipBean> CREATOR = new Parcelable.Creator<JobVipBean>() {
        @Override
        public JobVipBean createFromParcel(Parcel source) {
            return new JobVipBean(source);
        }

        @Override
        public JobVipBean[] newArray(int size) {
            // Every slot of the new array starts null.
            return new JobVipBean[size];
        }
    };
}
