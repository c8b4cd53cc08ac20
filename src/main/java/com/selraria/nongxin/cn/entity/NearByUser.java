package com.selraria.nongxin.cn.entity;

import android.text.TextUtils;

/**
 * A user found near the current location, with the server-formatted distance text.
 */
public class NearByUser {

    public String id;
    public String nickname;
    public String truename;
    public String avatar;
    public String gender;
    /**
     * Distance for display, e.g. "1.2km".
     */
    public String distance;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Nickname first, the real name when no nickname is set.
     */
    public String getDisplayName() {
        return !TextUtils.isEmpty(nickname) ? nickname : truename;
    }
}
