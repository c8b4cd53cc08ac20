/*
 * Holds a response made of url, token, error and success strings, an int num and a list of
 * DataBean entries, each carrying mobile, flag and addtime strings. With no constructors or
 * checks, string fields and data start as null, and setters store what they are given, lists
 * included, without copying.
 */
package com.selraria.nongxin.cn.entity;

import java.util.List;

public class YQHY_Bean {


    public String url;
    public String token;
    public String error;
    /**
     * As an int, num defaults to 0 rather than null, so an unset count cannot be told apart from a
     * real 0.
     */
    public int num;
    public String success;
    public List<DataBean> data;


    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getError() {
        return error;
    }

    public int getNum() {
        return num;
    }

    public String getSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        public String mobile;
        public String flag;
        public String addtime;


        public String getMobile() {
            return mobile;
        }

        public String getFlag() {
            return flag;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }
}
