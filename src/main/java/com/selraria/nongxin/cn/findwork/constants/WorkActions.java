/*
 * Hands out action codes for work, vehicle and used-car requests by post-incrementing the shared
 * counter BaseActions.BASE_ACTION once per field, in declaration order, when this class is
 * initialized. The codes are consecutive shorts that continue from wherever the counter stood.
 * Because of that they are not compile-time constants, so they cannot serve as switch case labels
 * and must be compared with == instead.
 */
package com.selraria.nongxin.cn.findwork.constants;

import com.selraria.nongxin.route.constants.BaseActions;

/**
 * 找活儿的action
 */

public class WorkActions {
    /**
     * Each field takes the counter's current value and then advances it. With a start of 100, this
     * field is 100, ACTION_FIND_WORK is 101, ACTION_VEHICLE_SEARCH is 124, and the counter is left
     * at 125 for the next class. Inserting or reordering a field renumbers every field after it.
     */
    public static final short ACTION_FIND_WORKER = BaseActions.BASE_ACTION++;//找工人数据接口
    public static final short ACTION_FIND_WORK = BaseActions.BASE_ACTION++;
    public static final short ACTION_FIND_WORK_SEARCH = BaseActions.BASE_ACTION++;

    public static final short ACTION_FIND_WORK_GET_SELF = BaseActions.BASE_ACTION++;

    public static final short ACTION_FIND_WORK_DETAIL = BaseActions.BASE_ACTION++;
    public static final short ACTION_PUBLISH_FIND_WORK = BaseActions.BASE_ACTION++;
    public static final short ACTION_PUBLISH_FIND_WORKER = BaseActions.BASE_ACTION++;
    public static final short ACTION_CAN_PUBLISH_MACHINE = BaseActions.BASE_ACTION++;
    public static final short ACTION_PUBLISH_MACHINE = BaseActions.BASE_ACTION++;
    public static final short ACTION_DEL_WORK = BaseActions.BASE_ACTION++; //删除信息
    public static final short ACTION_PUBLISH_TRUCK = BaseActions.BASE_ACTION++; //发布运输车
    public static final short ACTION_PUBLISH_CAR = BaseActions.BASE_ACTION++; //发布客运车
    public static final short ACTION_VEHICLE_DETAIL = BaseActions.BASE_ACTION++;//车辆详情

    public static final short ACTION_PUBLISH_SECOND_CAR = BaseActions.BASE_ACTION++; //发布二手车

    public static final short ACTION_SECOND_CAR_GET = BaseActions.BASE_ACTION++; //二手车
    public static final short ACTION_SECOND_CAR_SEARCH = BaseActions.BASE_ACTION++; //二手车搜索

    public static final short ACTION_MY_PUBLISH_MACHINE = BaseActions.BASE_ACTION++; //农机租赁
    public static final short ACTION_MY_PUBLISH_TRUCK = BaseActions.BASE_ACTION++; //运输车
    public static final short ACTION_MY_PUBLISH_CAR = BaseActions.BASE_ACTION++; //客运车
    public static final short ACTION_MY_PUBLISH_VEHICLE = BaseActions.BASE_ACTION++; //我的发布车辆

    public static final short ACTION_DEL_VEHICLE = BaseActions.BASE_ACTION++; //删除车
    public static final short ACTION_DEL_SECOND_CAR = BaseActions.BASE_ACTION++; //删除二手车
    public static final short ACTION_SECOND_CAR_DETAIL = BaseActions.BASE_ACTION++; //二手车详情

    public static final short ACTION_VEHICLE_GET = BaseActions.BASE_ACTION++;//精农车客
    public static final short ACTION_VEHICLE_SEARCH = BaseActions.BASE_ACTION++;
}
