/*
 * Holds a company profile that is filled from JSON and passed between Android components as a
 * Parcelable. parseJson tries GsonHelper first and uses fastjson only when Gson returns null, and
 * in that case only id and name are set. writeToParcel and the Parcel constructor must stay mirror
 * images. The parcel holds strings, a nested JobIndustry written with its class name, a Position
 * list written without class names, and the subscribe flag as a byte.
 */
package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JobCompany implements Parcelable {

    public String id;
    public String name;
    public String procode;
    public String citycode;
    public String areacode;
    public String comtype;
    public String comtype_name;
    public String comsize;
    public String comsize_name;
    /**
     * Nested JobIndustry object, sent with writeParcelable, so it may be null.
     */
    public JobIndustry industry;
    public String culture;
    /**
     * List of Position items, sent with writeTypedList, which records only the count and the item
     * fields.
     */
    public List<Position> position;
    public String introduction;
    public String address;
    public String location;
    public String latitude;
    public String longitude;
    public String website;
    public String business_licence;
    public String business_licence_file;
    public String email;
    public String mobile;
    public String telephone;
    public String logo;
    public String golds;
    /**
     * The only boolean field; it travels as one byte.
     */
    public boolean is_subscribe;
    public String subscription_quantity;
    public String review_quantity;

    /**
     * Returns the Gson result when it is non-null. Otherwise it tries JSON.parseObject, and returns null when
     * that also gives null.
     */
    public static JobCompany parseJson(String content) {
        JobCompany job = GsonHelper.fromJson(content, JobCompany.class);
        if (job != null) {
            return job;
        }
        JSONObject obj = JSON.parseObject(content);
        if (obj == null) {
            // job is still null here, so the caller receives null.
            return job;
        }
        // Gson failed: fill only id and name from the fallback parser
        job = new JobCompany();
        // All other fields keep their defaults: null for the strings, industry and position, and
        // false for is_subscribe.
        job.id = obj.getString("id");
        job.name = obj.getString("name");
        return job;
    }

    public JobCompany() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.procode);
        dest.writeString(this.citycode);
        dest.writeString(this.areacode);
        dest.writeString(this.comtype);
        dest.writeString(this.comtype_name);
        dest.writeString(this.comsize);
        dest.writeString(this.comsize_name);
        dest.writeParcelable(this.industry, flags);
        dest.writeString(this.culture);
        // writeTypedList writes the count and then each Position. A null list is written as -1,
        // which createTypedArrayList turns back into null.
        dest.writeTypedList(this.position);
        dest.writeString(this.introduction);
        dest.writeString(this.address);
        dest.writeString(this.location);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.website);
        dest.writeString(this.business_licence);
        dest.writeString(this.business_licence_file);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeString(this.telephone);
        dest.writeString(this.logo);
        dest.writeString(this.golds);
        // The flag is encoded as byte 1 for true and 0 for false.
        dest.writeByte(this.is_subscribe ? (byte) 1 : (byte) 0);
        dest.writeString(this.subscription_quantity);
        dest.writeString(this.review_quantity);
    }

    public JobCompany(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.procode = in.readString();
        this.citycode = in.readString();
        this.areacode = in.readString();
        this.comtype = in.readString();
        this.comtype_name = in.readString();
        this.comsize = in.readString();
        this.comsize_name = in.readString();
        // JobIndustry's class loader resolves the class name that writeParcelable stored.
        this.industry = in.readParcelable(JobIndustry.class.getClassLoader());
        this.culture = in.readString();
        // Uses Position.CREATOR directly because writeTypedList stored no class name to look up.
        this.position = in.createTypedArrayList(Position.CREATOR);
        this.introduction = in.readString();
        this.address = in.readString();
        this.location = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.website = in.readString();
        this.business_licence = in.readString();
        this.business_licence_file = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        this.telephone = in.readString();
        this.logo = in.readString();
        this.golds = in.readString();
        // Any non-zero byte reads as true, so only 0 gives false.
        this.is_subscribe = in.readByte() != 0;
        this.subscription_quantity = in.readString();
        this.review_quantity = in.readString();
    }

    public static final Creator<JobCompany> CREATOR = new Creator<JobCompany>() {
        @Override
        public JobCompany createFromParcel(Parcel source) {
            return new JobCompany(source);
        }

        @Override
        public JobCompany[] newArray(int size) {
            return new JobCompany[size];
        }
    };
}
