/*
 * Holds one user's profile as public fields and moves it between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and CREATOR rebuilds instances through that constructor. A few methods derive answers from the
 * raw fields: payment-password state, real-name state, job VIP state, display name, gender label,
 * and balance arithmetic. Several accessor pairs share one field: getMoney and getBalance both use
 * balance, getUsername and getId use id, getPrc and getAvatar use avatar, getSex and getGender use
 * gender, and getIm_token and getImToken use im_token.
 */
package com.selraria.nongxin.cn.base.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selraria.nongxin.cn.base.utils.StringUtil;

public class UserInfoBean implements Parcelable {
    /**
     * Codes stored in gender; getStrSex compares gender only against SEX_MALE.
     */
    public static String SEX_MALE = "1";
    public static String SEX_FEMALE = "2";
    public String id;
    public String truename;
    public String idcard;
    public String mobile;
    public String nickname;
    public String gender;
    public String birthday;
    public String email;
    public String avatar;
    public String balance;
    public String point;
    public String partner_currency;
    public String im_token;
    public String status_moment;
    public String status;
    public String invitation_code;
    public String performance;
    /**
     * Only whether this is empty is ever read (by isPaySet), and setPaySet writes either a fixed
     * non-empty string or null.
     */
    public String pay_password;
    public String lastlogin;
    public String created_at;
    public String updated_at;
    /**
     * Kept apart from pay_password; isPaySet does not look at this flag.
     */
    public boolean password_has_been_set;
    /**
     * May be null; isJobVip treats null as not VIP.
     */
    public JobVipBean job_vip;

    public UserInfoBean() {
    }

    /**
     * Reads must follow writeToParcel's order field for field: a field added in only one of the
     * two, or at a different position, shifts every later value into the wrong field. The boolean
     * travels as a byte, and any nonzero byte reads back as true.
     */
    public UserInfoBean(Parcel in) {
        id = in.readString();
        truename = in.readString();
        idcard = in.readString();
        mobile = in.readString();
        nickname = in.readString();
        gender = in.readString();
        birthday = in.readString();
        email = in.readString();
        avatar = in.readString();
        balance = in.readString();
        point = in.readString();
        partner_currency = in.readString();
        im_token = in.readString();
        status_moment = in.readString();
        status = in.readString();
        invitation_code = in.readString();
        performance = in.readString();
        lastlogin = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        password_has_been_set = in.readByte() != 0;
        pay_password = in.readString();
        job_vip = in.readParcelable(JobVipBean.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects from a Parcel and to size arrays
     * of them.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    public boolean passwordHasBeenSet() {
        return password_has_been_set;
    }

    public void setPasswordHasBeenSet(boolean password_has_been_set) {
        this.password_has_been_set = password_has_been_set;
    }

    /**
     * 标记是否已设置支付密码
     */
    public void setPaySet(boolean paySet) {
        // Any non-empty value makes isPaySet true, so a fixed marker is stored instead of a real
        // password, and null clears it.
        if (paySet) {
            this.pay_password = "asd";
        } else
            this.pay_password = null;
    }

    /**
     * 是否已设置支付密码
     */
    public boolean isPaySet() {
        // TextUtils.isEmpty counts both null and "" as empty, so either one means not set.
        return !TextUtils.isEmpty(pay_password);
    }

    /**
     * 是否已实名认证（有身份证号）
     */
    public boolean isRealNameVerified() {
        // Only checks that idcard is non-empty; the number's format is not validated.
        return !TextUtils.isEmpty(idcard);
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public boolean isJobVip() {
        if (job_vip == null) {
            return false;
        }
        // The literal is the receiver of equals, so a null status gives false rather than
        // throwing.
        return "1".equals(job_vip.getStatus());
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPartner_currency() {
        return partner_currency;
    }

    public void setPartner_currency(String partner_currency) {
        this.partner_currency = partner_currency;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * 唯一标识ID
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    /**
     * Reads and writes the same balance field as getBalance and setBalance.
     */
    public String getMoney() {
        return balance;
    }

    public void setMoney(String balance) {
        this.balance = balance;
    }

    /**
     * Parses both values through StringUtil.parseDouble with 0 as the fallback argument,
     * subtracts, and stores the result back as text. If the values parse to 100 and 20, balance
     * becomes "80.0", because String.valueOf(double) always keeps a decimal part. No lower bound
     * is applied, so a larger amount leaves a negative balance.
     */
    public void decreaseMoney(String moneyStr) {
        double money = StringUtil.parseDouble(getBalance(), 0);
        double removeMoney = StringUtil.parseDouble(moneyStr, 0);
        setMoney(String.valueOf(money - removeMoney));
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * There is no separate username field; these accessors read and write id.
     */
    public String getUsername() {
        return id;
    }

    public void setUsername(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns "男" only when gender equals SEX_MALE. Any other value, including null or "", gives
     * "女".
     */
    public String getStrSex() {
        if (SEX_MALE.equals(gender)) {
            return "男";
        }
        return "女";
    }

    public String getSex() {
        return gender;
    }

    public void setSex(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Another accessor pair over avatar, the same field that getAvatar and setAvatar use.
     */
    public String getPrc() {
        return avatar;
    }

    public void setPrc(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    /**
     * Same field as getIm_token and setIm_token.
     */
    public String getImToken() {
        return im_token;
    }

    public void setImToken(String im_token) {
        this.im_token = im_token;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus_moment() {
        return status_moment;
    }

    public void setStatus_moment(String status_moment) {
        this.status_moment = status_moment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JobVipBean getJob_vip() {
        return job_vip;
    }

    public void setJob_vip(JobVipBean job_vip) {
        this.job_vip = job_vip;
    }

    /**
     * 显示名：优先真实姓名，否则昵称
     */
    public String getDisplayName() {
        // null and "" both count as missing, so an empty truename falls back to nickname, which
        // may itself be null.
        if (!TextUtils.isEmpty(getTruename())) {
            return getTruename();

        }
        return getNickname();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(truename);
        dest.writeString(idcard);
        dest.writeString(mobile);
        dest.writeString(nickname);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(email);
        dest.writeString(avatar);
        dest.writeString(balance);
        dest.writeString(point);
        dest.writeString(partner_currency);
        dest.writeString(im_token);
        dest.writeString(status_moment);
        dest.writeString(status);
        dest.writeString(invitation_code);
        dest.writeString(performance);
        dest.writeString(lastlogin);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        // Written as 1 or 0 and read back with != 0; this sits between updated_at and
        // pay_password, the same slot the constructor reads it from.
        dest.writeByte((byte) (password_has_been_set ? 1 : 0));
        dest.writeString(pay_password);
        dest.writeParcelable(job_vip, flags);
    }
}
