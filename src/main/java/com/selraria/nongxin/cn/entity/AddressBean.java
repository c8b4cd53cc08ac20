/*
 * A plain holder whose fields are public and mirrored by some getters and setters; its Parcelable
 * part writes the eleven strings in one fixed order and the Parcel constructor reads them back in
 * that order.
 */
package com.selraria.nongxin.cn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shipping address of the user. Parcelable so the address list can pass it to the edit
 * screen and back to a picker under the "data" extra. Coordinates are kept as text.
 */
public class AddressBean implements Parcelable {

    public String id;
    /**
     * Consignee name.
     */
    public String name;
    public String mobile;
    /**
     * "1" male, "2" female.
     */
    public String gender;
    public String address;
    public String geo_code;
    public String provine_adcode;
    public String city_adcode;
    public String area_adcode;
    public String lng;
    public String lat;

    public AddressBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field in one without the
     * other shifts every later value.
     */
    protected AddressBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        mobile = in.readString();
        gender = in.readString();
        address = in.readString();
        geo_code = in.readString();
        provine_adcode = in.readString();
        city_adcode = in.readString();
        area_adcode = in.readString();
        lng = in.readString();
        lat = in.readString();
    }

    /**
     * Only "2" counts; "1", null or any other value reads as not female.
     */
    public boolean isFemale() {
        return "2".equals(gender);
    }

    public String getProvine_adcode() {
        return provine_adcode;
    }

    public void setProvine_adcode(String provine_adcode) {
        this.provine_adcode = provine_adcode;
    }

    public String getCity_adcode() {
        return city_adcode;
    }

    public void setCity_adcode(String city_adcode) {
        this.city_adcode = city_adcode;
    }

    public String getArea_adcode() {
        return area_adcode;
    }

    public void setArea_adcode(String area_adcode) {
        this.area_adcode = area_adcode;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Used by the framework to rebuild beans from a Parcel, singly or as arrays.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed and come back as null.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(gender);
        dest.writeString(address);
        dest.writeString(geo_code);
        dest.writeString(provine_adcode);
        dest.writeString(city_adcode);
        dest.writeString(area_adcode);
        dest.writeString(lng);
        dest.writeString(lat);
    }
}
