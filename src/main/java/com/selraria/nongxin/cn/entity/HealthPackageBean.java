package com.selraria.nongxin.cn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bookable health-check package. Parcelable so it can travel under the "data" extra to the
 * detail and booking screens. The amount is kept as text and parsed by callers.
 */
public class HealthPackageBean implements Parcelable {

    /**
     * Package id, sent when booking.
     */
    public String id;
    /**
     * Id of the provider (HealthBean) this package belongs to.
     */
    public String hid;
    public String title;
    /**
     * Price in yuan as text, e.g. "199.00".
     */
    public String amount;
    /**
     * Web page describing the package.
     */
    public String desc_url;

    public HealthPackageBean() {
    }

    protected HealthPackageBean(Parcel in) {
        id = in.readString();
        hid = in.readString();
        title = in.readString();
        amount = in.readString();
        desc_url = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDesc_url() {
        return desc_url;
    }

    public void setDesc_url(String desc_url) {
        this.desc_url = desc_url;
    }

    public static final Creator<HealthPackageBean> CREATOR = new Creator<HealthPackageBean>() {
        @Override
        public HealthPackageBean createFromParcel(Parcel in) {
            return new HealthPackageBean(in);
        }

        @Override
        public HealthPackageBean[] newArray(int size) {
            return new HealthPackageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(hid);
        dest.writeString(title);
        dest.writeString(amount);
        dest.writeString(desc_url);
    }
}
