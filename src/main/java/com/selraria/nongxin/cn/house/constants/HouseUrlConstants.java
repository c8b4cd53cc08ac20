/*
 * Endpoint URLs for house listings, each built on the v4 base URL.
 */
package com.selraria.nongxin.cn.house.constants;

import com.selraria.nongxin.route.constants.AppConfig;

public class HouseUrlConstants {

    /**
     * 房源列表
     */
    public static final String URL_HOUSE_ESTATE_LIST = AppConfig.BASE_URL_V4 + "house";


    /**
     * 我的房源
     */
    public static final String URL_HOUSE_ESTATE_LIST_MY = AppConfig.BASE_URL_V4 + "house/my";



    /**
     * 删除房源
     */
    public static final String URL_HOUSE_DELETE = AppConfig.BASE_URL_V4 + "house";


    /**
     * 详情
     */
    public static final String URL_HOUSE_DETAIL = AppConfig.BASE_URL_V4 + "house";


    /**
     * 发布房源
     */
    public static final String URL_PUBLISH_HOUSE = AppConfig.BASE_URL_V4 + "house";

}
