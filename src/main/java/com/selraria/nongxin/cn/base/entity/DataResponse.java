/*
 * Generic result wrapper holding a success flag, message, status code, typed data and an untyped
 * extra object.
 */
package com.selraria.nongxin.cn.base.entity;

public class DataResponse<T> {
    public boolean success;
    public String message;
    public int status_code;
    public T data;//结果对象
    public Object object;//附加对象
    public String param;

    public DataResponse(boolean success) {
        this.success = success;
    }

    public DataResponse() {
    }
}
