/*
 * Builds the request URLs for work, farm-vehicle and used-car listings by appending a path to
 * AppConfig.BASE_URL_V4; each owner variant adds /owner to its listing path.
 */
package com.selraria.nongxin.cn.findwork.constants;

import com.selraria.nongxin.route.constants.AppConfig;

public class WorkUrlConstants {

    public static final String URL_FIND_WORK = AppConfig.BASE_URL_V4 + "findwork"; //找活信息

    public static final String URL_FIND_WORK_OWNER = AppConfig.BASE_URL_V4 + "findwork/owner"; //我的找活儿信息
    public static final String VEHICLE_FARM_URL = AppConfig.BASE_URL_V4 + "farmtemporary";
    public static final String VEHICLE_FARM_URL_OWNER = AppConfig.BASE_URL_V4 + "farmtemporary/owner";
    public static final String SECOND_HAND_CAR = AppConfig.BASE_URL_V4 + "secondhandcar"; //二手车
    public static final String SECOND_HAND_CAR_OWNER = AppConfig.BASE_URL_V4 + "secondhandcar/owner"; //我的

    /**
     * Unlike the others, this one ends in a slash, so whatever is concatenated onto it becomes the
     * next path segment.
     */
    public static final String CAN_PUBLISH = AppConfig.BASE_URL_V4 + "canpublish/";//是否可以发布

}
