package com.selraria.nongxin.cn.circle.entity;

/**
 * A comment on a moment, or a praise of one (a praise has no content): who wrote it (from_uid,
 * from_user) and, for a reply, to whom (to_uid, to_user); the users are FriendCircleBean.UserBean
 * (id, nickname, avatar).
 */
public class MomentComment {

    public String id;
    public String mid;
    public String from_uid;
    public String to_uid;
    public String content;
    public String created_at;
    public FriendCircleBean.UserBean from_user;
    public FriendCircleBean.UserBean to_user;

    public String getId() {
        return id;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public FriendCircleBean.UserBean getFrom_user() {
        return from_user;
    }

    public FriendCircleBean.UserBean getTo_user() {
        return to_user;
    }
}
