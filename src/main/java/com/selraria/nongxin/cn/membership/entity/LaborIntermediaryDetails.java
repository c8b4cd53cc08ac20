/*
 * Holds a labor agency record and a nested user object, with public fields plus getters and
 * setters, and carries both across Android components as Parcelables. Each class writes its fields
 * to a Parcel in a fixed order. It rebuilds them in a constructor that reads in the same order,
 * through a CREATOR that the framework calls. The outer record nests the user by writing it as its
 * own Parcelable.
 */
package com.selraria.nongxin.cn.membership.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LaborIntermediaryDetails implements Parcelable {

    public int id;
    public int uid;
    public String principal;//负责人
    public String contacts;
    public String name;//劳务中介名称
    public String logo;//logo
    public String created_at;
    public String updated_at;
    /**
     * May be null. writeParcelable writes a null marker and readParcelable then returns null, so a
     * record without a user survives the round trip.
     */
    public UserBean user;

    /**
     * Leaves every field at its Java default (0 or null) for code that fills the fields
     * afterwards.
     */
    public LaborIntermediaryDetails() {
    }

    public String getContacts() {
        return contacts;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getPrincipal() {
        return principal;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public UserBean getUser() {
        return user;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Nested user data, parcelled on its own so that the outer record can write it with
     * writeParcelable.
     */
    public static class UserBean implements Parcelable {

        public int id;
        public String truename;
        public String idcard;
        public String mobile;
        public String nickname;
        public int gender;
        public String birthday;
        public String avatar;
        public String balance;
        public int partner_currency;
        public String invitation_code;

        public UserBean() {
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBalance() {
            return balance;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getGender() {
            return gender;
        }

        public int getId() {
            return id;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public int getPartner_currency() {
            return partner_currency;
        }

        public String getTruename() {
            return truename;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPartner_currency(int partner_currency) {
            this.partner_currency = partner_currency;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        /**
         * 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must mirror the Parcel constructor below. Ints and strings are read
            // back by position, so swapping or adding a field on one side only shifts every later
            // value into the wrong field.
            dest.writeInt(this.id);
            dest.writeString(this.truename);
            dest.writeString(this.idcard);
            dest.writeString(this.mobile);
            dest.writeString(this.nickname);
            dest.writeInt(this.gender);
            dest.writeString(this.birthday);
            dest.writeString(this.avatar);
            dest.writeString(this.balance);
            dest.writeInt(this.partner_currency);
            dest.writeString(this.invitation_code);
        }

        /**
         * Reads back exactly what writeToParcel wrote, from the int id first to invitation_code
         * last.
         */
        public UserBean(Parcel in) {
            this.id = in.readInt();
            this.truename = in.readString();
            this.idcard = in.readString();
            this.mobile = in.readString();
            this.nickname = in.readString();
            this.gender = in.readInt();
            this.birthday = in.readString();
            this.avatar = in.readString();
            this.balance = in.readString();
            this.partner_currency = in.readInt();
            this.invitation_code = in.readString();
        }

        /**
         * Parcelable requires this public static CREATOR. readParcelable in the outer class looks
         * it up to rebuild a UserBean.
         */
        public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel source) {
                return new UserBean(source);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };
    }

    /**
     * 0 for the same reason as in UserBean.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same position rule as in UserBean applies: the outer constructor reads id, uid, the
        // six strings and then the user, in this order.
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.principal);
        dest.writeString(this.contacts);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        // The nested user is written with its class name ahead of its fields, which is why the
        // reader must pass a class loader.
        dest.writeParcelable(this.user, flags);
    }

    public LaborIntermediaryDetails(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.principal = in.readString();
        this.contacts = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        // UserBean's class loader lets the framework resolve the written class name and reach
        // UserBean.CREATOR.
        this.user = (UserBean) in.readParcelable(UserBean.class.getClassLoader());
    }

    /**
     * The framework calls this to turn a Parcel back into a LaborIntermediaryDetails, and newArray
     * creates typed arrays for parcelled collections.
     */
    public static final Parcelable.Creator<LaborIntermediaryDetails> CREATOR = new Parcelable.Creator<LaborIntermediaryDetails>() {
        @Override
        public LaborIntermediaryDetails createFromParcel(Parcel source) {
            return new LaborIntermediaryDetails(source);
        }

        @Override
        public LaborIntermediaryDetails[] newArray(int size) {
            return new LaborIntermediaryDetails[size];
        }
    };
}
