package com.selraria.nongxin.cn.entity;

/**
 * Reply (HTTP 201) of evaluating a country-tour order. The screen only needs to know it arrived.
 */
public class ContryEvaluateBean {

    public String message;
    public int status_code;

    public String getMessage() {
        return message;
    }

    public int getStatus_code() {
        return status_code;
    }
}
