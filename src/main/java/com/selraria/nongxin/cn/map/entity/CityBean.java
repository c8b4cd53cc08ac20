package com.selraria.nongxin.cn.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Province, city or area record built by CityUtil from the raw map_province, map_city and map_area
 * files. id is the adcode, proid the parent adcode, citycode the phone-area city code (not set on
 * provinces) and center the "lng,lat" text. Parcelable because the city and province pickers
 * return it as an extra. The fields are written and read in the same order; a new field must go
 * at the same position in writeToParcel and the Parcel constructor.
 */
public class CityBean implements Parcelable {

    public String id;
    public String name;
    public String proid;
    public String letter;
    public String center;
    public String citycode;

    public CityBean() {
    }

    public String getName() {
        return name;
    }

    public String getProid() {
        return proid;
    }

    public CityBean(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.proid = source.readString();
        this.letter = source.readString();
        this.center = source.readString();
        this.citycode = source.readString();
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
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
        dest.writeString(proid);
        dest.writeString(letter);
        dest.writeString(center);
        dest.writeString(citycode);
    }
}
