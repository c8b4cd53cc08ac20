package com.selraria.nongxin.cn.entity;

import java.util.List;

/**
 * Reply of the "my packages" request: the privilege packages the user holds.
 */
public class MyPrivilegeBean {

    public int status_code;
    public String message;
    public List<PrivilegeSubBean> data;
}
