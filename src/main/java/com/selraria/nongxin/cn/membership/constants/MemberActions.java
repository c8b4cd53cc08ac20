/*
 * Action ids for the membership module. Each one takes the current value of the shared BaseActions
 * counter, and the post-increment advances that counter by one per constant in declaration order.
 */
package com.selraria.nongxin.cn.membership.constants;

import com.selraria.nongxin.route.constants.BaseActions;

/**
 * 模块action
 */
public class MemberActions {
    public static final int ACTION_GET_MY_VIP = BaseActions.BASE_ACTION++;//我的VIP信息

    public static final short LABOR_DETAILS = BaseActions.BASE_ACTION++;//劳务中介详情
    public static final short ADD_LABOR = BaseActions.BASE_ACTION++;//创建劳务中介
    public static final short UPDATE_LABOR = BaseActions.BASE_ACTION++;//修改劳务中介
}
