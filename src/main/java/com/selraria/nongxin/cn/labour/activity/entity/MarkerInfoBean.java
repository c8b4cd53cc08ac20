package com.selraria.nongxin.cn.labour.activity.entity;

import java.util.List;

/**
 * Map marker data (labourAction40). MarkerManager keeps a list of DatasBean; nothing reads a field
 * of either class yet.
 */
public class MarkerInfoBean {

    public List<DatasBean> datas;

    /**
     * One marker entry of datas.
     */
    public static class DatasBean {
    }
}
