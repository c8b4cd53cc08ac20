/*
 * Plain holder for one stored circle message. It keeps six string fields behind setters and
 * getters and has no logic of its own, so the caller decides what each value means.
 */
package com.selraria.nongxin.cn.circle.entity;

/**
 * A circle message kept in the local "message" table: who did what on which moment, and when.
 */
public class MessageEntity {

    private String id;
    private String avatar;
    private String nickname;
    private String data_id;
    private String content;
    /**
     * Kept as text exactly as set; nothing here parses or formats it.
     */
    private String date;

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
