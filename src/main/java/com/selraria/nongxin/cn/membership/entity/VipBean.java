/*
 * Holds a membership record with its leader, current user and team list, and moves it between
 * Android components through Parcel. VipBean owns two nested Parcelable types: UserBean for the
 * leader and the current user, and TeamMemberBean for each list entry. Each type's Parcel
 * constructor reads its fields in exactly the order its writeToParcel writes them. Nested objects
 * are written inline through writeParcelable or writeTypedList, so one write of a VipBean carries
 * the whole tree. Apart from parceling, the getters and setters only read and assign the public
 * fields.
 */
package com.selraria.nongxin.cn.membership.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.selraria.nongxin.cn.base.entity.JobVipBean;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;

import java.util.List;

/**
 * Callers can reach the same state through the public fields or the matching accessors; nothing
 * validates values on the way in or out, and setters store the reference they are given.
 */
public class VipBean implements Parcelable {

    /**
     * is_leader travels as a single byte, 1 for true and 0 for false, and any nonzero byte reads
     * back as true.
     */
    public boolean is_leader;

    /**
     * These values are stored and parceled as text exactly as given; nothing here parses them, so
     * a number-like value stays a String until a caller converts it.
     */
    public String scocket_bonus;
    public String date_of_pay;
    public String dividend_members;
    public UserBean current_user_info;
    public UserBean leader;
    /**
     * team_member may be null: writeTypedList then records a null marker and createTypedArrayList
     * returns null, so readers must check for null as well as for an empty list.
     */
    public List<TeamMemberBean> team_member;
    /**
     * Unlike the text fields, members_dividend_amount is a primitive double, so it defaults to 0.0
     * and is never null after reading.
     */
    public double members_dividend_amount;
    public String team_members;

    /**
     * Leaves every reference field null, is_leader false and members_dividend_amount 0.0, for
     * callers that fill values in through setters or fields afterwards.
     */
    public VipBean() {
    }

    /**
     * Reads in the order writeToParcel writes: the leader byte, three strings, the double,
     * team_members, then current_user_info, leader and the team list. This order differs from the
     * field declaration order, and it is what must match. Adding or moving a field means changing
     * both methods identically, or every later value is read from the wrong position.
     */
    public VipBean(Parcel in) {
        is_leader = in.readByte() != 0;
        scocket_bonus = in.readString();
        date_of_pay = in.readString();
        dividend_members = in.readString();
        members_dividend_amount = in.readDouble();
        team_members = in.readString();
        // Passing UserBean's class loader lets readParcelable resolve the nested class by the name
        // written with it; a null written for either user comes back as null.
        current_user_info = in.readParcelable(UserBean.class.getClassLoader());
        leader = in.readParcelable(UserBean.class.getClassLoader());
        team_member = in.createTypedArrayList(TeamMemberBean.CREATOR);
    }

    /**
     * The Android framework uses this CREATOR to rebuild a VipBean from a Parcel or to size arrays
     * of them, which is why it must stay public, static and named CREATOR.
     */
    public static final Creator<VipBean> CREATOR = new Creator<VipBean>() {
        @Override
        public VipBean createFromParcel(Parcel in) {
            return new VipBean(in);
        }

        @Override
        public VipBean[] newArray(int size) {
            return new VipBean[size];
        }
    };

    public String getScocket_bonus() {
        return scocket_bonus;
    }

    public void setScocket_bonus(String scocket_bonus) {
        this.scocket_bonus = scocket_bonus;
    }

    public String getDate_of_pay() {
        return date_of_pay;
    }

    public void setDate_of_pay(String date_of_pay) {
        this.date_of_pay = date_of_pay;
    }

    public String getDividend_members() {
        return dividend_members;
    }

    public void setDividend_members(String dividend_members) {
        this.dividend_members = dividend_members;
    }

    public double getMembers_dividend_amount() {
        return members_dividend_amount;
    }

    public void setMembers_dividend_amount(double members_dividend_amount) {
        this.members_dividend_amount = members_dividend_amount;
    }

    public String getTeam_members() {
        return team_members;
    }

    public void setTeam_members(String team_members) {
        this.team_members = team_members;
    }

    public boolean isIs_leader() {
        return is_leader;
    }

    public void setIs_leader(boolean is_leader) {
        this.is_leader = is_leader;
    }

    public UserBean getCurrent_user_info() {
        return current_user_info;
    }

    public void setCurrent_user_info(UserBean current_user_info) {
        this.current_user_info = current_user_info;
    }

    public UserBean getLeader() {
        return leader;
    }

    public void setLeader(UserBean leader) {
        this.leader = leader;
    }

    public List<TeamMemberBean> getTeam_member() {
        return team_member;
    }

    public void setTeam_member(List<TeamMemberBean> team_member) {
        this.team_member = team_member;
    }

    /**
     * One entry of the team list. Entries are written with writeTypedList, so each one is
     * serialized through its own writeToParcel without a class name, and reading depends on this
     * class's CREATOR.
     */
    public static class TeamMemberBean implements Parcelable {

        public String id;
        public String uid;
        public String parent_uid;
        public String job_vip_id;
        public String status;
        /**
         * dividend here is a double, while UserBean.dividend is a String; code moving a value
         * between the two has to convert it.
         */
        public double dividend;

        public JobVipBean job_vip;

        public UserInfoBean user;

        public TeamMemberBean() {
        }

        /**
         * Reads the five strings, the double and the two nested objects in the same order
         * writeToParcel writes them.
         */
        public TeamMemberBean(Parcel in) {
            id = in.readString();
            uid = in.readString();
            parent_uid = in.readString();
            job_vip_id = in.readString();
            status = in.readString();
            dividend = in.readDouble();
            // job_vip and user are each read with their own class's loader; either comes back null
            // if null was written.
            job_vip = in.readParcelable(JobVipBean.class.getClassLoader());
            user = in.readParcelable(UserInfoBean.class.getClassLoader());
        }

        public static final Creator<TeamMemberBean> CREATOR = new Creator<TeamMemberBean>() {
            @Override
            public TeamMemberBean createFromParcel(Parcel in) {
                return new TeamMemberBean(in);
            }

            @Override
            public TeamMemberBean[] newArray(int size) {
                return new TeamMemberBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getParent_uid() {
            return parent_uid;
        }

        public void setParent_uid(String parent_uid) {
            this.parent_uid = parent_uid;
        }

        public String getJob_vip_id() {
            return job_vip_id;
        }

        public void setJob_vip_id(String job_vip_id) {
            this.job_vip_id = job_vip_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public JobVipBean getJob_vip() {
            return job_vip;
        }

        public void setJob_vip(JobVipBean job_vip) {
            this.job_vip = job_vip;
        }

        public UserInfoBean getUser() {
            return user;
        }

        public void setUser(UserInfoBean user) {
            this.user = user;
        }

        public double getDividend() {
            return dividend;
        }

        public void setDividend(double dividend) {
            this.dividend = dividend;
        }

        /**
         * Returns 0 because no field holds a file descriptor or other special object.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here is the contract TeamMemberBean(Parcel) depends on; the double sits
         * between the strings and the nested objects on both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(uid);
            dest.writeString(parent_uid);
            dest.writeString(job_vip_id);
            dest.writeString(status);
            dest.writeDouble(dividend);
            dest.writeParcelable(job_vip, flags);
            dest.writeParcelable(user, flags);
        }
    }

    /**
     * Membership account data for one person, used for both current_user_info and leader in
     * VipBean. All counts, money values and timestamps are kept as raw strings; only current_user
     * is a boolean.
     */
    public static class UserBean implements Parcelable {

        public String id;
        public String uid;
        public String invite_uid;
        public String team_id;
        public String vip_level;
        public String behalf_resume_quantity;
        public String behalf_job_quantity;
        public String job_quantity;
        public String team_member_quantity;
        public String quarter;
        public String fee;
        public String payable;
        public String payment;
        public String actually;
        public String used_invite_code;
        public String status;
        public String created_at;
        public String updated_at;
        public String remark;
        public String dividend;
        /**
         * current_user is parceled as one byte after the twenty strings, and the constructor and
         * writeToParcel must both keep it in that position.
         */
        public boolean current_user;

        public UserInfoBean user;

        public UserBean() {
        }

        /**
         * Reads twenty strings from id through dividend, then the current_user byte, then the
         * nested user. A mismatch with writeToParcel shifts every following value.
         */
        public UserBean(Parcel in) {
            id = in.readString();
            uid = in.readString();
            invite_uid = in.readString();
            team_id = in.readString();
            vip_level = in.readString();
            behalf_resume_quantity = in.readString();
            behalf_job_quantity = in.readString();
            job_quantity = in.readString();
            team_member_quantity = in.readString();
            quarter = in.readString();
            fee = in.readString();
            payable = in.readString();
            payment = in.readString();
            actually = in.readString();
            used_invite_code = in.readString();
            status = in.readString();
            created_at = in.readString();
            updated_at = in.readString();
            remark = in.readString();
            dividend = in.readString();
            current_user = in.readByte() != 0;
            // The nested user is last on both sides; a null written here reads back as null.
            user = in.readParcelable(UserInfoBean.class.getClassLoader());
        }

        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel in) {
                return new UserBean(in);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getInvite_uid() {
            return invite_uid;
        }

        public void setInvite_uid(String invite_uid) {
            this.invite_uid = invite_uid;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getVip_level() {
            return vip_level;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }

        public String getBehalf_resume_quantity() {
            return behalf_resume_quantity;
        }

        public void setBehalf_resume_quantity(String behalf_resume_quantity) {
            this.behalf_resume_quantity = behalf_resume_quantity;
        }

        public String getBehalf_job_quantity() {
            return behalf_job_quantity;
        }

        public void setBehalf_job_quantity(String behalf_job_quantity) {
            this.behalf_job_quantity = behalf_job_quantity;
        }

        public String getJob_quantity() {
            return job_quantity;
        }

        public void setJob_quantity(String job_quantity) {
            this.job_quantity = job_quantity;
        }

        public String getTeam_member_quantity() {
            return team_member_quantity;
        }

        public void setTeam_member_quantity(String team_member_quantity) {
            this.team_member_quantity = team_member_quantity;
        }

        public String getQuarter() {
            return quarter;
        }

        public void setQuarter(String quarter) {
            this.quarter = quarter;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getPayable() {
            return payable;
        }

        public void setPayable(String payable) {
            this.payable = payable;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getActually() {
            return actually;
        }

        public void setActually(String actually) {
            this.actually = actually;
        }

        public String getUsed_invite_code() {
            return used_invite_code;
        }

        public void setUsed_invite_code(String used_invite_code) {
            this.used_invite_code = used_invite_code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getDividend() {
            return dividend;
        }

        public void setDividend(String dividend) {
            this.dividend = dividend;
        }

        public boolean isCurrent_user() {
            return current_user;
        }

        public void setCurrent_user(boolean current_user) {
            this.current_user = current_user;
        }

        public UserInfoBean getUser() {
            return user;
        }

        public void setUser(UserInfoBean user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors the UserBean(Parcel) order. For example, the nineteenth string written is remark
         * and the twentieth is dividend, exactly as they are read back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(uid);
            dest.writeString(invite_uid);
            dest.writeString(team_id);
            dest.writeString(vip_level);
            dest.writeString(behalf_resume_quantity);
            dest.writeString(behalf_job_quantity);
            dest.writeString(job_quantity);
            dest.writeString(team_member_quantity);
            dest.writeString(quarter);
            dest.writeString(fee);
            dest.writeString(payable);
            dest.writeString(payment);
            dest.writeString(actually);
            dest.writeString(used_invite_code);
            dest.writeString(status);
            dest.writeString(created_at);
            dest.writeString(updated_at);
            dest.writeString(remark);
            dest.writeString(dividend);
            // The boolean is stored as byte 1 or 0 and read back as true for any nonzero byte.
            dest.writeByte((byte) (current_user ? 1 : 0));
            dest.writeParcelable(user, flags);
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes the whole tree: the scalars first, then the two UserBean objects inline, then the
     * team list. flags are passed down unchanged, so nested writes see the same context as the
     * outer one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (is_leader ? 1 : 0));
        dest.writeString(scocket_bonus);
        dest.writeString(date_of_pay);
        dest.writeString(dividend_members);
        dest.writeDouble(members_dividend_amount);
        dest.writeString(team_members);
        // writeParcelable records the class name before the object's data, which readParcelable
        // needs in order to find UserBean's CREATOR; a null user is written as a null marker.
        dest.writeParcelable(current_user_info, flags);
        dest.writeParcelable(leader, flags);
        // writeTypedList omits per-item class names and relies on the reader supplying
        // TeamMemberBean.CREATOR, so the list element type must change on both sides together.
        dest.writeTypedList(team_member);
    }
}
