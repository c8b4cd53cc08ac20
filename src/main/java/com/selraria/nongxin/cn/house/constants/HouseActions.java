/*
 * Event ids for house operations. Each id is taken from the shared BaseActions counter, which then
 * advances by one.
 */
package com.selraria.nongxin.cn.house.constants;

import com.selraria.nongxin.route.constants.BaseActions;

public class HouseActions {

    public static final int BASE_REQUEST = 200;

    /**
     * ———————业务
     * */

    public static final short ACTION_HOUSE_ESTATE_LIST = BaseActions.BASE_ACTION++;

    public static final short ACTION_HOUSE_ESTATE_LIST_MY = BaseActions.BASE_ACTION++;

    public static final short ACTION_HOUSE_DELETE = BaseActions.BASE_ACTION++;

    public static final short ACTION_HOUSE_DETAIL = BaseActions.BASE_ACTION++;

    public static short ACTION_PUBLISH_HOUSE = BaseActions.BASE_ACTION++;

}
