package com.selraria.nongxin.cn.entity;

import android.os.Parcel;

import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.circle.entity.FriendCircleBean;

import java.util.List;

/**
 * A user as seen by the current user: the public profile, whether the two are friends and the
 * user's latest circle posts (shown as the album strip). Returned by the account search and by
 * the phone book match, where truename is replaced by the local contact name.
 */
public class ContactBean extends UserInfoBean {

    public boolean is_friend;
    /**
     * Latest circle posts. Not parcelled: it only comes from the server lookup.
     */
    public List<FriendCircleBean> comment;

    public ContactBean() {
    }

    public ContactBean(Parcel in) {
        super(in);
        is_friend = in.readByte() != 0;
    }

    public boolean isFriend() {
        return is_friend;
    }

    public void setFriend(boolean friend) {
        this.is_friend = friend;
    }

    public List<FriendCircleBean> getComment() {
        return comment;
    }

    public void setComment(List<FriendCircleBean> comment) {
        this.comment = comment;
    }

    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel in) {
            return new ContactBean(in);
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (is_friend ? 1 : 0));
    }
}
