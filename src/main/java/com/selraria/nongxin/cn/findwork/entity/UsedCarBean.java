/*
 * Holds one used-car listing and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the strings and the three picture lists in one
 * shared sequence: photo comes after latitude, and imgList and thumbList come after share_url.
 * CREATOR rebuilds a bean through that constructor. getFirstPic derives a single cover image from
 * photo alone.
 */
package com.selraria.nongxin.cn.findwork.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 *二手车
 */

public class UsedCarBean implements Parcelable {
    /**
     * id
     */
    public String id;
    /**
     *用户头像
     */
    public String avatar;
    /**
     * 标题
     */
    public String title;
    /**
     *车辆性能状况
     */
    public String quality;
    /**
     * 地址
     */
    public String address;
    /**
     * 省code
     */
    public String procode;
    /**
     *市code
     */
    public String citycode;
    /**
     * 区code
     */
    public String areacode;
    /**
     * 车辆买入价
     */
    public String purchase_price;
    /**
     * 车辆预期卖出价
     */
    public String expected_price;
    /**
     *联系方式
     */
    public String contacts;
    /**
     *车位置
     */
    public String location;
    /**
     * 位置经度
     */
    public String longitude;
    /**
     * 位置纬度
     */
    public String latitude;
    /**
     * 车辆图片
     */
    public ArrayList<String> photo;

    /**
     * Carried through the Parcel after share_url; getFirstPic does not read it, only photo.
     */
    public List<String> imgList;

    public List<String> thumbList;

    /**
     * 备注
     */
    public String remark;

    /**
     * 用户id
     */
    public String uid;
    /**
     *创建时间
     */
    public String created_at;
    /**
     *更新时间
     */
    public String updated_at;

    public String share_url;

    /**
     * Returns the first photo entry, or "" when photo is null or empty, so callers get a string
     * either way; for photo [a.jpg, b.jpg] it returns a.jpg.
     */
    public String getFirstPic(){
        if (null == photo || photo.isEmpty()){
            return "";
        }
        return photo.get(0);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores values by position only, so this order must match the constructor exactly.
     * writeStringList writes a null list as a -1 length, which createStringArrayList reads back as
     * null, so a null list survives the trip as null rather than as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.title);
        dest.writeString(this.quality);
        dest.writeString(this.address);
        dest.writeString(this.procode);
        dest.writeString(this.citycode);
        dest.writeString(this.areacode);
        dest.writeString(this.purchase_price);
        dest.writeString(this.expected_price);
        dest.writeString(this.contacts);
        dest.writeString(this.location);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeStringList(this.photo);
        dest.writeString(this.remark);
        dest.writeString(this.uid);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.share_url);
        dest.writeStringList(this.imgList);
        dest.writeStringList(this.thumbList);
    }

    public UsedCarBean() {
    }

    /**
     * Reads in the write order. Each list comes back as a new ArrayList, whatever List type
     * imgList and thumbList held before.
     */
    public UsedCarBean(Parcel in) {
        this.id = in.readString();
        this.avatar = in.readString();
        this.title = in.readString();
        this.quality = in.readString();
        this.address = in.readString();
        this.procode = in.readString();
        this.citycode = in.readString();
        this.areacode = in.readString();
        this.purchase_price = in.readString();
        this.expected_price = in.readString();
        this.contacts = in.readString();
        this.location = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.photo = in.createStringArrayList();
        this.remark = in.readString();
        this.uid = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.share_url = in.readString();
        this.imgList = in.createStringArrayList();
        this.thumbList = in.createStringArrayList();
    }

    /**
     * Android looks up this public static CREATOR field to unpack the class; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<UsedCarBean> CREATOR = new Parcelable.Creator<UsedCarBean>() {
        @Override
        public UsedCarBean createFromParcel(Parcel source) {
            return new UsedCarBean(source);
        }

        @Override
        public UsedCarBean[] newArray(int size) {
            return new UsedCarBean[size];
        }
    };

    public static UsedCarBean creatFromJson(String result) {
        return new UsedCarBean();
    }

}
