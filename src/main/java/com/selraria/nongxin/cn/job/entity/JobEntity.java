/*
 * Models one job listing as a Parcelable so it can be passed between Android components. It holds
 * text fields, nested company, poster, industry and position objects, and the is_collection and
 * topping flags. getWelfareList turns the comma-joined welfare string into a list, and
 * toggleStatus flips status between the two status constants. Company and Member are small nested
 * parcelables written inside the outer parcel, and Member is also reused by SendVitaeEntity.
 * Serialization starts with id and then follows its own fixed sequence, which the Parcel
 * constructor must match field for field.
 */
package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘列表 Item 数据
 */
public class JobEntity implements Parcelable {

    /**
     * Status codes are compared as strings against the status field, and toggleStatus only ever
     * writes one of these two.
     */
    public static final String STATUS_ING = "1";
    public static final String STATUS_END = "4";

    /**
     * Company parcels id then name and reads them back in that same order.
     */
    public static class Company implements Parcelable {
        public String id;
        public String name;

        public Company() {}

        public Company(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        public static final Creator<Company> CREATOR = new Creator<Company>() {
            @Override
            public Company createFromParcel(Parcel source) {
                return new Company(source);
            }

            @Override
            public Company[] newArray(int size) {
                return new Company[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
        }
    }

    /**
     * Member writes nickname, id and avatar in that order, and its Parcel constructor reads them
     * identically, so the two must be edited together.
     */
    public static class Member implements Parcelable {
        public String nickname;
        public String id;
        public String avatar;

        public Member() {}

        public Member(Parcel in) {
            this.nickname = in.readString();
            this.id = in.readString();
            this.avatar = in.readString();
        }

        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel source) {
                return new Member(source);
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nickname);
            dest.writeString(this.id);
            dest.writeString(this.avatar);
        }
    }

    public String cid;
    public String uid;
    public String title;
    public String education;
    public String education_name;
    public String welfare;
    public String salary;
    public String salary_name;
    public String location;
    public String address;
    public String experience;
    public String experience_name;
    public String description;
    public String latitude;
    public String longitude;
    public String qualifications;
    public String id;
    public JobIndustry industry;
    public Position jobtype;
    public boolean is_collection;// 1 已收藏 0 未收藏
    public String status;// 1 生效中(上架) 4 已关闭(下架)
    public Company company;// 公司
    public Member user;
    public String procode;
    public String citycode;
    public String areacode;
    public String refreshed_at;
    public String top_expired_at;
    public boolean topping;// 0 未置顶 1 已置顶
    public String shareUrl;

    public JobEntity() {}

    /**
     * Splits welfare on commas, drops empty pieces and returns a fresh list on each call. For
     * example, "a,,b" gives [a, b], while a null or empty welfare gives an empty list, never null.
     */
    public List<String> getWelfareList() {
        if (TextUtils.isEmpty(welfare)) {
            return new ArrayList<>(0);
        }
        String[] arr = welfare.split(",");
        List<String> list = new ArrayList<>();
        for (String item : arr) {
            if (!TextUtils.isEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Only "1" turns into "4". Any other status, including "4", null or an unknown code, becomes
     * STATUS_ING, so "1" -> "4", "4" -> "1" and null -> "1".
     */
    public void toggleStatus() {
        status = STATUS_ING.equals(status) ? STATUS_END : STATUS_ING;
    }

    /**
     * Reads fields in writeToParcel's order, which starts with id and differs from the declaration
     * order. Each nested object is read with its own class's loader so the parcel can find that
     * type's CREATOR.
     */
    public JobEntity(Parcel in) {
        this.id = in.readString();
        this.cid = in.readString();
        this.uid = in.readString();
        this.title = in.readString();
        this.education = in.readString();
        this.education_name = in.readString();
        this.industry = in.readParcelable(JobIndustry.class.getClassLoader());
        this.jobtype = in.readParcelable(Position.class.getClassLoader());
        this.salary = in.readString();
        this.salary_name = in.readString();
        this.experience = in.readString();
        this.experience_name = in.readString();
        this.address = in.readString();
        this.location = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.description = in.readString();
        this.status = in.readString();
        this.qualifications = in.readString();
        this.welfare = in.readString();
        this.company = in.readParcelable(Company.class.getClassLoader());
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        this.is_collection = in.readByte() != 0;
        this.user = in.readParcelable(Member.class.getClassLoader());
        this.procode = in.readString();
        this.citycode = in.readString();
        this.areacode = in.readString();
        this.refreshed_at = in.readString();
        this.top_expired_at = in.readString();
        this.topping = in.readByte() != 0;
        this.shareUrl = in.readString();
    }

    /**
     * Required static factory that Android finds by name to rebuild JobEntity instances and typed
     * arrays.
     */
    public static final Creator<JobEntity> CREATOR = new Creator<JobEntity>() {
        @Override
        public JobEntity createFromParcel(Parcel source) {
            return new JobEntity(source);
        }

        @Override
        public JobEntity[] newArray(int size) {
            return new JobEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads, so inserting a field here without the
     * matching read there shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cid);
        dest.writeString(this.uid);
        dest.writeString(this.title);
        dest.writeString(this.education);
        dest.writeString(this.education_name);
        dest.writeParcelable(this.industry, flags);
        dest.writeParcelable(this.jobtype, flags);
        dest.writeString(this.salary);
        dest.writeString(this.salary_name);
        dest.writeString(this.experience);
        dest.writeString(this.experience_name);
        dest.writeString(this.address);
        dest.writeString(this.location);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.description);
        dest.writeString(this.status);
        dest.writeString(this.qualifications);
        dest.writeString(this.welfare);
        dest.writeParcelable(this.company, flags);
        // true is written as 1 and false as 0, which matches the non-zero test on the reading
        // side.
        dest.writeByte(this.is_collection ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.procode);
        dest.writeString(this.citycode);
        dest.writeString(this.areacode);
        dest.writeString(this.refreshed_at);
        dest.writeString(this.top_expired_at);
        dest.writeByte(this.topping ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareUrl);
    }
}
