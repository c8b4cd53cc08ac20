/*
 * Carries one health-check order as a Parcelable: the parcel constructor and writeToParcel walk
 * nine strings, the int status and the nested package in one fixed order. getStatusDesc maps
 * status to the label the screens show, and the getters and setters wrap the public fields, except
 * gender, which has neither.
 */
package com.selraria.nongxin.cn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One health-check order. Status 0 is unpaid, 1 paid and waiting for the report, 2 completed.
 * Parcelable so the order list can hand it to the detail screen under "data".
 */
public class HealthOrderBean implements Parcelable {

    public String id;
    /**
     * Card / order number shown to the user.
     */
    public String trade_no;
    public String truename;
    public String mobile;
    public String idcard;
    /**
     * Has no accessor; it still travels through the parcel, sixth in order after idcard.
     */
    public String gender;
    /**
     * Amount in yuan as text.
     */
    public String amount;
    public int status;
    /**
     * Report text entered when the order is completed.
     */
    public String description;
    public String created_at;
    /**
     * The booked package; may be null.
     */
    public HealthPackageBean health_packages;

    public HealthOrderBean() {
    }

    /**
     * Must read in the same order writeToParcel writes; reading one field out of place shifts
     * every field after it, so status would be taken from the wrong slot.
     */
    protected HealthOrderBean(Parcel in) {
        id = in.readString();
        trade_no = in.readString();
        truename = in.readString();
        mobile = in.readString();
        idcard = in.readString();
        gender = in.readString();
        amount = in.readString();
        status = in.readInt();
        description = in.readString();
        created_at = in.readString();
        // Passes HealthPackageBean's class loader so the nested package comes back as that type; a
        // null package written by writeParcelable reads back as null.
        health_packages = in.readParcelable(HealthPackageBean.class.getClassLoader());
    }

    /**
     * Display text for {@link #status}; computed, so it follows local status changes.
     */
    public String getStatusDesc() {
        // Example: status 1 gives the waiting-for-check label, and a value outside 0 to 2, such as
        // 3, falls to the unknown label.
        switch (status) {
            case 0:
                return "待付款";
            case 1:
                return "待体检";
            case 2:
                return "已完成";
            default:
                return "未知状态";
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public HealthPackageBean getHealth_packages() {
        return health_packages;
    }

    public void setHealth_packages(HealthPackageBean health_packages) {
        this.health_packages = health_packages;
    }

    /**
     * Android looks up this field by name to rebuild the order from a parcel, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Creator<HealthOrderBean> CREATOR = new Creator<HealthOrderBean>() {
        @Override
        public HealthOrderBean createFromParcel(Parcel in) {
            return new HealthOrderBean(in);
        }

        @Override
        public HealthOrderBean[] newArray(int size) {
            return new HealthOrderBean[size];
        }
    };

    /**
     * 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(trade_no);
        dest.writeString(truename);
        dest.writeString(mobile);
        dest.writeString(idcard);
        dest.writeString(gender);
        dest.writeString(amount);
        dest.writeInt(status);
        dest.writeString(description);
        dest.writeString(created_at);
        // flags are passed on so the nested package is written under the same flags as this order.
        dest.writeParcelable(health_packages, flags);
    }
}
