/*
 * A Parcelable record with four int ids (id, uid, type, value_id), four timestamp strings, and a
 * nested UserBean holding a user's id, nickname, gender and avatar. writeToParcel stores the
 * scalar fields first and the nested user last, through writeParcelable. writeParcelable records
 * the nested object's class name, so the reader can find UserBean's CREATOR. The Parcel
 * constructor reads back in exactly the written order, and it passes UserBean's class loader so
 * that lookup can succeed. A mismatch between write and read order for either class would shift
 * every later field.
 */
package com.selraria.nongxin.cn.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FabulousBean implements Parcelable {
    /**
     * Used by Android to rebuild FabulousBean objects, including as elements of parcelled lists or
     * arrays.
     */
    public static final Creator<FabulousBean> CREATOR = new Creator<FabulousBean>() {
        @Override
        public FabulousBean createFromParcel(Parcel source) {
            return new FabulousBean(source);
        }

        @Override
        public FabulousBean[] newArray(int size) {
            return new FabulousBean[size];
        }
    };

    public int id;
    public int uid;
    public int type;
    public int value_id;
    public String created_at;
    public String updated_at;
    public String created_at_name;
    public String updated_at_name;
    /**
     * May be null: writeParcelable then writes a null marker, and readParcelable returns null on
     * the other side.
     */
    public UserBean user;

    public FabulousBean() {
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_at_name() {
        return created_at_name;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUpdated_at_name() {
        return updated_at_name;
    }

    public UserBean getUser() {
        return user;
    }

    public int getValue_id() {
        return value_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_at_name(String created_at_name) {
        this.created_at_name = created_at_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUpdated_at_name(String updated_at_name) {
        this.updated_at_name = updated_at_name;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setValue_id(int value_id) {
        this.value_id = value_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four ints, then four strings, then the user. The constructor below must read in this
        // same sequence.
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeInt(this.type);
        dest.writeInt(this.value_id);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.created_at_name);
        dest.writeString(this.updated_at_name);
        // The flags are passed on, so the nested write sees the same flags as the outer write.
        dest.writeParcelable(this.user, flags);
    }

    public FabulousBean(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.type = in.readInt();
        this.value_id = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.created_at_name = in.readString();
        this.updated_at_name = in.readString();
        // The class loader given here is used to resolve the class name stored by writeParcelable.
        // Without it, the lookup of UserBean's CREATOR can fail when Android's default loader does
        // not know app classes.
        this.user = in.readParcelable(UserBean.class.getClassLoader());
    }

    /**
     * The nested user record, written and read as id, nickname, gender, avatar. It has its own
     * CREATOR so readParcelable can rebuild it.
     */
    public static class UserBean implements Parcelable {
        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel source) {
                return new UserBean(source);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };

        public int id;
        public String nickname;
        public int gender;
        public String avatar;

        public UserBean() {
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the UserBean(Parcel) constructor: int, string, int,
            // string.
            dest.writeInt(this.id);
            dest.writeString(this.nickname);
            dest.writeInt(this.gender);
            dest.writeString(this.avatar);
        }

        public UserBean(Parcel in) {
            this.id = in.readInt();
            this.nickname = in.readString();
            this.gender = in.readInt();
            this.avatar = in.readString();
        }
    }
}
