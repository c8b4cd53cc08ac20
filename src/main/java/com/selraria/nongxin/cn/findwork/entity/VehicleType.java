/*
 * Pairs each vehicle kind's string code with its display name, matching the int codes VehicleBean
 * tests.
 */
package com.selraria.nongxin.cn.findwork.entity;

/**
 * 车辆类型
 */

public enum VehicleType {

    MACHINE("1", "农机车"),
    TRUCK("2","运输车"),
    CAR("3", "客运车");

    public String type;
    public String name;

    VehicleType(String type, String name ){

        this.type = type;
        this.name = name;
    }

    public String getName(){

        return name;
    }

    public String getValue(){
        return type;
    }

    /**
     * Ignores the constant it is called on and maps a display name to its code, e.g. the TRUCK
     * name gives "2"; unknown or null names give "".
     */
    public String getValue(String displayName){

        if (MACHINE.name.equals(displayName)){

            return MACHINE.type;
        }else if (TRUCK.name.equals(displayName)){

            return TRUCK.type;
        }else if (CAR.name.equals(displayName)){

            return CAR.type;
        }else {

            return "";
        }
    }
}
