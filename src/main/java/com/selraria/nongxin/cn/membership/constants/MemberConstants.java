/*
 * Endpoint URLs for the membership module, each built on the AppConfig v4 base URL. The details
 * and create constants hold the identical path, and SP is an empty nested holder.
 */
package com.selraria.nongxin.cn.membership.constants;

import com.selraria.nongxin.route.constants.AppConfig;

public class MemberConstants {

    public static final String URL_VIP = AppConfig.BASE_URL_V4 + "job/vip";//我的VIP信息
    public static final String LABOR_INTERMEDIARY_DETAILS = AppConfig.BASE_URL_V4 + "job/labor/agency";//劳务中介详情
    public static final String ADD_LABOR_INTERMEDIARY = AppConfig.BASE_URL_V4 + "job/labor/agency";//创建劳务中介
    public static final String UPDATE_LABOR_INTERMEDIARY = AppConfig.BASE_URL_V4 + "job/labor/agency/update";//修改劳务中介

    public static class SP {
    }
}
