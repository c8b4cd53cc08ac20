package com.selraria.nongxin.cn.base.entity;

/**
 * Plain status reply of the wallet actions (withdraw, bind or unbind a card): the server's code
 * and its message for the user.
 */
public class ReturnSatusBean {

    public int status_code;
    public String message;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
