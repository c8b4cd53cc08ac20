/*
 * Holds one vehicle listing (farm machine, truck or passenger car) and carries it between
 * components as a Parcelable. It also serves as a multi-type item for a
 * BaseRecyclerViewAdapterHelper list. The int type field drives both roles: getItemType hands it
 * to the adapter to pick a layout, and isMachine, isTruck and isCar test it against 1, 2 and 3,
 * the same codes VehicleType keeps as strings. writeToParcel and the Parcel constructor share one
 * field sequence, and CREATOR rebuilds beans through that constructor.
 */
package com.selraria.nongxin.cn.findwork.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * 车辆 农机 车
 */
public class VehicleBean implements Parcelable, MultiItemEntity {
    /**
     *内容id
     */
    public String id;
    /**
     *用户id
     */
    public String uid;
    /**
    *1 农机车 2 运输车 3 客运车
     */
    public int type;
    /**
     * 发布者的姓名
     */
    public String truename;
    /**
     * 联系方式
     */
    public String contacts;
    /**
     *作业类型
     */
    public String jobs_type;
    /**
     *作业区域
     */
    public String jobs_area;
    /**
     *  运输
     */
    public String transport;
    /**
     *  客运路线
     */
    public String itinerary;

    /**
     *  作业地址
     */
    public String location;
    /**
     *  作业经度
     */
    public String longitude;
    /**
     *作业纬度
     */
    public String latitude;

    /**
     * 图片
     */
    public ArrayList<String> photo;
    /**
     * 备注
     */
    public String remark;

    /**
     *刷新时间
     */
    public String refresh_at;
    /**
     *置顶到期时间
     */
    public String top_expiration;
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
     * The adapter groups items by this value, so each type it must show needs a layout registered
     * for that number; a bean whose type was never set reports 0.
     */
    @Override
    public int getItemType() {
        return type;
    }


    /**
     * Exact match on 1; with 0 or any unlisted code, all three checks return false.
     */
    public boolean isMachine() {
        return 1 == type;
    }

    public boolean isTruck() {
        return 2 == type;
    }

    public boolean isCar() {
        return 3 == type;
    }

    /**
     * Returns the first entry of photo, or "" when photo is null or empty; for [x.jpg] it returns
     * x.jpg.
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
     * type goes out as an int, and the three region codes go last. The constructor must read each
     * value in this exact position and with the matching read call, or later fields get another
     * field's data. A null photo list is written as -1 and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeInt(this.type);
        dest.writeString(this.truename);
        dest.writeString(this.contacts);
        dest.writeString(this.jobs_type);
        dest.writeString(this.jobs_area);
        dest.writeString(this.transport);
        dest.writeString(this.itinerary);
        dest.writeString(this.location);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeStringList(this.photo);
        dest.writeString(this.remark);
        dest.writeString(this.refresh_at);
        dest.writeString(this.top_expiration);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.avatar);
        dest.writeString(this.share_url);
        dest.writeString(procode);
        dest.writeString(citycode);
        dest.writeString(areacode);
    }

    public VehicleBean() {
    }

    /**
     * Mirror of writeToParcel, reading from id through areacode.
     */
    public VehicleBean(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.type = in.readInt();
        this.truename = in.readString();
        this.contacts = in.readString();
        this.jobs_type = in.readString();
        this.jobs_area = in.readString();
        this.transport = in.readString();
        this.itinerary = in.readString();
        this.location = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.photo = in.createStringArrayList();
        this.remark = in.readString();
        this.refresh_at = in.readString();
        this.top_expiration = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.avatar = in.readString();
        this.share_url = in.readString();
        this.procode = in.readString();
        this.citycode = in.readString();
        this.areacode = in.readString();
    }

    /**
     * Android locates this public static CREATOR to unpack the class; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<VehicleBean> CREATOR = new Parcelable.Creator<VehicleBean>() {
        @Override
        public VehicleBean createFromParcel(Parcel source) {
            return new VehicleBean(source);
        }

        @Override
        public VehicleBean[] newArray(int size) {
            return new VehicleBean[size];
        }
    };
}
