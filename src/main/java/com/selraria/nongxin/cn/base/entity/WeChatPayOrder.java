/*
 * Carries the pay parameters of one order from the server's JSON, each with a plain getter and
 * setter that neither check nor convert anything.
 */
package com.selraria.nongxin.cn.base.entity;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters returned by the server for one order, copied one to one into the SDK's
 * PayReq. The JSON key "package" is a Java keyword, hence packageX.
 */
public class WeChatPayOrder {

    /**
     * Gson matches these field names to the JSON keys as they stand, so renaming any field other
     * than packageX changes which key fills it.
     */
    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    /**
     * Held as text, so the value passes on exactly as the server sent it, with no parsing into a
     * number.
     */
    public String timestamp;
    public String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    /**
     * Named after the Java field, not the JSON key.
     */
    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
