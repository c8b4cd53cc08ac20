package com.selraria.nongxin.cn.base.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Whole reply of a WeChat pay request: the status, the message and, in data, the parameters for
 * the SDK's PayReq. Most callers parse only the "data" part as a {@link DataBean}.
 */
public class WeiXinOrderBean {

    public int status_code;
    public String message;
    public DataBean data;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * WeChat pay parameters. The JSON key "package" is a Java keyword, hence packageX.
     */
    public static class DataBean {

        public String appid;
        public String partnerid;
        public String prepayid;
        @SerializedName("package")
        public String packageX;
        public String noncestr;
        public String timestamp;
        public String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
