package com.selraria.nongxin.cn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One health-check provider of the health index list. Parcelable so the intro screens can receive
 * it under the "data" extra; its id selects the provider's package list.
 */
public class HealthBean implements Parcelable {

    public String id;
    /**
     * Provider name; the screens route by keywords in it ("翼猫", "美年").
     */
    public String name;
    public String logo;
    public String description;

    public HealthBean() {
    }

    protected HealthBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        description = in.readString();
    }

    public static final Creator<HealthBean> CREATOR = new Creator<HealthBean>() {
        @Override
        public HealthBean createFromParcel(Parcel in) {
            return new HealthBean(in);
        }

        @Override
        public HealthBean[] newArray(int size) {
            return new HealthBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(description);
    }
}
