/*
 * Holds one work or worker listing as public string fields and carries it between Android
 * components as a Parcelable. writeToParcel writes the 20 fields in a fixed sequence. The Parcel
 * constructor reads them back in exactly that sequence, and CREATOR calls that constructor when a
 * Parcel is unpacked.
 */
package com.selraria.nongxin.cn.findwork.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 找活信息
 */
public class FindWorkEntity implements Parcelable {
    /**
     *内容id
     */
    public String id;
    /**
     * 发布者姓名
     */
    public String name;
    /**
     *用户id
     */
    public String uid;
    /**
     * 联系方式
     */
    public String contacts;
    /**
     *  作业地址
     */
    public String location;
    /**
     *  经度
     */
    public String longitude;
    /**
     *纬度
     */
    public String latitude;
    /**
     * 备注
     */
    public String remark;
    /**
     * 服务区域地址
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
     *  作业/服务类型
     */
    public String type;
    /**
     *  服务方式
     */
    public String work_type;
    /**
     *刷新时间
     */
    public String refresh_at;
    /**
     *置顶到期时间
     */
    public String top_at;
    /**
     *创建时间
     */
    public String created_at;
    /**
     *更新时间
     */
    public String updated_at;
    /**
     * 用户头像
     */
    public String avatar;
    /**
     *分享url
     */
    public String share_url;


    /**
     * 找工人
     */
    public static final String FIND_WORKER = "1";

    /**
     * 找活儿
     */
    public static final String FIND_WORK = "2";


    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence is the wire format and must mirror the constructor below field for field.
     * Parcel stores values without names, so a field added, dropped or moved on one side only
     * shifts every later value into the wrong field. Null strings are written as null and come
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.uid);
        dest.writeString(this.contacts);
        dest.writeString(this.location);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.remark);
        dest.writeString(this.address);
        dest.writeString(this.procode);
        dest.writeString(this.citycode);
        dest.writeString(this.areacode);
        dest.writeString(this.type);
        dest.writeString(this.work_type);
        dest.writeString(this.refresh_at);
        dest.writeString(this.top_at);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.avatar);
        dest.writeString(this.share_url);
    }

    /**
     * Leaves every field null, for building an entity in code and filling its fields directly.
     */
    public FindWorkEntity() {
    }

    /**
     * Reads in the same sequence writeToParcel wrote, from id through share_url.
     */
    public FindWorkEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.uid = in.readString();
        this.contacts = in.readString();
        this.location = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.remark = in.readString();
        this.address = in.readString();
        this.procode = in.readString();
        this.citycode = in.readString();
        this.areacode = in.readString();
        this.type = in.readString();
        this.work_type = in.readString();
        this.refresh_at = in.readString();
        this.top_at = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.avatar = in.readString();
        this.share_url = in.readString();

    }


    /**
     * Android finds the unpacking factory through this public static field named CREATOR.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<FindWorkEntity> CREATOR = new Parcelable.Creator<FindWorkEntity>() {
        @Override
        public FindWorkEntity createFromParcel(Parcel source) {
            return new FindWorkEntity(source);
        }

        @Override
        public FindWorkEntity[] newArray(int size) {
            return new FindWorkEntity[size];
        }
    };
}
