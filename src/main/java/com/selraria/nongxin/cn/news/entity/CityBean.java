/*
 * A Parcelable city record with five strings: id, name, proid, letter and center. It can be passed
 * between Android components inside Intents or Bundles. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel is read back by position, not by
 * name.
 */
package com.selraria.nongxin.cn.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CityBean implements Parcelable {

    public String id;
    public String name;
    public String proid;
    public String letter;
    public String center;

    /**
     * Android finds this static CREATOR field by name and uses it to rebuild CityBean objects and
     * arrays from a Parcel.
     */
    public static Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    public CityBean() {

    }

    /**
     * center has no getter or setter, so it can be reached only through the public field.
     */
    public String getId() {
        return id;
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    public String getProid() {
        return proid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, name, proid, letter, center. A new field must go at the same
        // position here and in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(proid);
        dest.writeString(letter);
        dest.writeString(center);
    }

    /**
     * writeString accepts null and readString returns it, so null fields come through unchanged.
     */
    public CityBean(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.proid = source.readString();
        this.letter = source.readString();
        this.center = source.readString();
    }
}
