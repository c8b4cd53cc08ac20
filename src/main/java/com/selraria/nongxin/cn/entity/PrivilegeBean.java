package com.selraria.nongxin.cn.entity;

import java.util.List;

/**
 * One privilege group of the "我的特权" screen with its packages.
 */
public class PrivilegeBean {

    public String id;
    public String name;
    /**
     * Subtitle shown in brackets after the name.
     */
    public String subname;
    public List<PrivilegeSubBean> items;
}
