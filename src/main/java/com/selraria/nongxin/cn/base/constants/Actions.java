/*
 * Event action codes; each constant takes the current BaseActions.BASE_ACTION value and advances
 * the shared counter when this class initialises.
 */
package com.selraria.nongxin.cn.base.constants;

import com.selraria.nongxin.route.constants.BaseActions;

public class Actions {
    public static final short ACTION_PAY_ALI = BaseActions.BASE_ACTION++;
    public static final short ACTION_PAY_WECHAT = BaseActions.BASE_ACTION++;
    public static final short ACTION_PAY_BALANCE = BaseActions.BASE_ACTION++;
    public static final short ACTION_WECHAT_PAY_RESULT  = BaseActions.BASE_ACTION++;
    public static final short ACTION_GET_USERINFO  = BaseActions.BASE_ACTION++;
    public static final short ACTION_SHARE_COMPLETE  = BaseActions.BASE_ACTION++;

}
