package com.selraria.nongxin.cn.entity;

/**
 * One entry of the notification list. notification_type 0 is a message, anything else a notice;
 * type says what a tap opens (1 a web page at value, 2 the wallet detail for value).
 */
public class NotificationBean {

    public String id;
    public int notification_type;
    public int type;
    public String value;
    public String content;
    public String created_at;
    /**
     * Server-formatted creation time for display.
     */
    public String created_at_name;

    public String getId() {
        return id;
    }

    public int getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(int notification_type) {
        this.notification_type = notification_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_at_name() {
        return created_at_name;
    }

    public void setCreated_at_name(String created_at_name) {
        this.created_at_name = created_at_name;
    }
}
