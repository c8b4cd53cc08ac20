/*
 * Carries one interview record together with snapshots of its job, company and résumé, all passed
 * between Android components as Parcelables. The top-level writer sends six ints, a long, four
 * strings, an int and two strings, then the three nested objects. The Parcel constructor reads
 * that same sequence, so the two lists must stay aligned. Each nested class repeats the pattern
 * with string fields only and its own CREATOR, which the outer reader reaches through
 * readParcelable.
 */
package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InterViewEntity implements Parcelable {
    /**
     * id, uid, cid, cuid and job_id are ints here, while the nested Job, Company and Resume keep
     * their ids as Strings, so matching them needs a conversion.
     */
    public int id;
    public int uid;
    public int cid;
    public int cuid;
    public int c_username;
    public int job_id;
    /**
     * datetime is the only long and is written with writeLong. The reader must call readLong at
     * the same point, or every later field shifts.
     */
    public long datetime;
    public String address;
    public String cantact;
    public String mobile;
    public String remark;
    public int status;
    public String created_at;
    public String updated_at;

    /**
     * Any of these may be null. writeParcelable records a null marker, and readParcelable then
     * returns null.
     */
    public Job job;
    public Company company;
    public Resume resume;

    public InterViewEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout, and InterViewEntity(Parcel) must read the same
        // types in the same order.
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeInt(this.cid);
        dest.writeInt(this.cuid);
        dest.writeInt(this.c_username);
        dest.writeInt(this.job_id);
        dest.writeLong(this.datetime);
        dest.writeString(this.address);
        dest.writeString(this.cantact);
        dest.writeString(this.mobile);
        dest.writeString(this.remark);
        dest.writeInt(this.status);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        // The nested objects go last. writeParcelable stores each class name ahead of its fields
        // so the reader can find the matching CREATOR.
        dest.writeParcelable(this.job, flags);
        dest.writeParcelable(this.company, flags);
        dest.writeParcelable(this.resume, flags);
    }

    /**
     * For example, the seventh value read is the long datetime, which follows the six ints, and
     * the thirteenth is created_at, which follows the int status.
     */
    public InterViewEntity(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.cid = in.readInt();
        this.cuid = in.readInt();
        this.c_username = in.readInt();
        this.job_id = in.readInt();
        this.datetime = in.readLong();
        this.address = in.readString();
        this.cantact = in.readString();
        this.mobile = in.readString();
        this.remark = in.readString();
        this.status = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        // Each nested type's class loader resolves the class name stored by writeParcelable. Here
        // Company refers to the nested InterViewEntity.Company.
        this.job = in.readParcelable(Job.class.getClassLoader());
        this.company = in.readParcelable(Company.class.getClassLoader());
        this.resume = in.readParcelable(Resume.class.getClassLoader());
    }

    /**
     * CREATOR is the static field the Android runtime looks up to rebuild instances; newArray only
     * allocates an empty typed array.
     */
    public static final Creator<InterViewEntity> CREATOR = new Creator<InterViewEntity>() {
        @Override
        public InterViewEntity createFromParcel(Parcel source) {
            return new InterViewEntity(source);
        }

        @Override
        public InterViewEntity[] newArray(int size) {
            return new InterViewEntity[size];
        }
    };

    /**
     * Job snapshot inside an interview, held as 16 strings, with the coordinates also kept as
     * text.
     */
    public static class Job implements Parcelable {

        public String id;
        public String uid;
        public String cid;
        public String title;
        public String education;
        public String industry;
        public String jobtype;
        public String salary;
        public String experience;
        public String address;
        public String location;
        public String longitude;
        public String latitude;
        public String description;
        public String qualifications;
        public String welfare;

        @Override
        public int describeContents() {
            return 0;
        }

        public Job() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the 16 strings in declaration order, and Job(Parcel) reads them back in that
            // order.
            dest.writeString(this.id);
            dest.writeString(this.uid);
            dest.writeString(this.cid);
            dest.writeString(this.title);
            dest.writeString(this.education);
            dest.writeString(this.industry);
            dest.writeString(this.jobtype);
            dest.writeString(this.salary);
            dest.writeString(this.experience);
            dest.writeString(this.address);
            dest.writeString(this.location);
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.description);
            dest.writeString(this.qualifications);
            dest.writeString(this.welfare);
        }

        /**
         * Any reordering here must also be made in Job's writeToParcel, since every value is a
         * String and a mismatch goes undetected.
         */
        public Job(Parcel in) {
            this.id = in.readString();
            this.uid = in.readString();
            this.cid = in.readString();
            this.title = in.readString();
            this.education = in.readString();
            this.industry = in.readString();
            this.jobtype = in.readString();
            this.salary = in.readString();
            this.experience = in.readString();
            this.address = in.readString();
            this.location = in.readString();
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.description = in.readString();
            this.qualifications = in.readString();
            this.welfare = in.readString();
        }

        public static final Creator<Job> CREATOR = new Creator<Job>() {
            @Override
            public Job createFromParcel(Parcel source) {
                return new Job(source);
            }

            @Override
            public Job[] newArray(int size) {
                return new Job[size];
            }
        };
    }

    /**
     * Company snapshot inside an interview, held as 21 strings, including codes such as comtype
     * and comsize as text rather than ints.
     */
    public static class Company implements Parcelable {

        public String id;
        public String uid;
        public String name;
        public String comtype;
        public String comsize;
        public String industry;
        public String culture;
        public String position;
        public String introduction;
        public String address;
        public String location;
        public String procode;
        public String citycode;
        public String longitude;
        public String latitude;
        public String geohash;
        public String website;
        public String email;
        public String mobile;
        public String telephone;
        public String logo;

        @Override
        public int describeContents() {
            return 0;
        }

        public Company() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the 21 strings in declaration order; Company(Parcel) must read them
            // identically.
            dest.writeString(this.id);
            dest.writeString(this.uid);
            dest.writeString(this.name);
            dest.writeString(this.comtype);
            dest.writeString(this.comsize);
            dest.writeString(this.industry);
            dest.writeString(this.culture);
            dest.writeString(this.position);
            dest.writeString(this.introduction);
            dest.writeString(this.address);
            dest.writeString(this.location);
            dest.writeString(this.procode);
            dest.writeString(this.citycode);
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.geohash);
            dest.writeString(this.website);
            dest.writeString(this.email);
            dest.writeString(this.mobile);
            dest.writeString(this.telephone);
            dest.writeString(this.logo);
        }

        /**
         * Mirrors Company's writeToParcel; for example, geohash is the sixteenth string read,
         * after longitude and latitude.
         */
        public Company(Parcel in) {
            this.id = in.readString();
            this.uid = in.readString();
            this.name = in.readString();
            this.comtype = in.readString();
            this.comsize = in.readString();
            this.industry = in.readString();
            this.culture = in.readString();
            this.position = in.readString();
            this.introduction = in.readString();
            this.address = in.readString();
            this.location = in.readString();
            this.procode = in.readString();
            this.citycode = in.readString();
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.geohash = in.readString();
            this.website = in.readString();
            this.email = in.readString();
            this.mobile = in.readString();
            this.telephone = in.readString();
            this.logo = in.readString();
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
    }

    /**
     * Résumé snapshot inside an interview, held as 14 strings, including attach and attach_name.
     */
    public static class Resume implements Parcelable {

        public String id;
        public String uid;
        public String title;
        public String position;
        public String procode;
        public String citycode;
        public String salary;
        public String name;
        public String birthyear;
        public String work_years;
        public String education;
        public String mobile;
        public String attach;
        public String attach_name;

        @Override
        public int describeContents() {
            return 0;
        }

        public Resume() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the 14 strings in declaration order, which Resume(Parcel) follows.
            dest.writeString(this.id);
            dest.writeString(this.uid);
            dest.writeString(this.title);
            dest.writeString(this.position);
            dest.writeString(this.procode);
            dest.writeString(this.citycode);
            dest.writeString(this.salary);
            dest.writeString(this.name);
            dest.writeString(this.birthyear);
            dest.writeString(this.work_years);
            dest.writeString(this.education);
            dest.writeString(this.mobile);
            dest.writeString(this.attach);
            dest.writeString(this.attach_name);
        }

        /**
         * Reads the 14 strings in write order; attach_name is last on both sides.
         */
        public Resume(Parcel in) {
            this.id = in.readString();
            this.uid = in.readString();
            this.title = in.readString();
            this.position = in.readString();
            this.procode = in.readString();
            this.citycode = in.readString();
            this.salary = in.readString();
            this.name = in.readString();
            this.birthyear = in.readString();
            this.work_years = in.readString();
            this.education = in.readString();
            this.mobile = in.readString();
            this.attach = in.readString();
            this.attach_name = in.readString();
        }

        public static final Creator<Resume> CREATOR = new Creator<Resume>() {
            @Override
            public Resume createFromParcel(Parcel source) {
                return new Resume(source);
            }

            @Override
            public Resume[] newArray(int size) {
                return new Resume[size];
            }
        };
    }
}
