/*
 * A Parcelable holding three strings, accid, name and icon, written and read in that order. The
 * String constructor sets only name and leaves accid and icon null. Those nulls still pass through
 * a Parcel, because writeString accepts null and readString returns it.
 */
package com.selraria.nongxin.cn.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ZanBean implements Parcelable {

    public static final Parcelable.Creator<ZanBean> CREATOR = new Parcelable.Creator<ZanBean>() {

        @Override
        public ZanBean createFromParcel(Parcel in) {
            return new ZanBean(in);
        }

        @Override
        public ZanBean[] newArray(int size) {
            return new ZanBean[size];
        }
    };

    public String accid;
    public String name;
    public String icon;

    public ZanBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accid);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public ZanBean(String name) {
        this.name = name;
    }

    public ZanBean(Parcel in) {
        accid = in.readString();
        name = in.readString();
        icon = in.readString();
    }
}
