/*
 * Payment, user-info and Qiniu upload-token endpoint URLs, built by appending paths to
 * AppConfig.BASE_URL_V4.
 */
package com.selraria.nongxin.cn.base.constants;

import com.selraria.nongxin.route.constants.AppConfig;

public class BaseUrlConstants {
    public final static String URL_PAY_MONEY = AppConfig.BASE_URL_V4 + "pay";
    public final static String USER_INFO_GET = AppConfig.BASE_URL_V4 + "user";
    public final static String URL_QINIU_TOKEN = AppConfig.BASE_URL_V4 + "qiniu/token";
}
