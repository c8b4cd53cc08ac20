package com.selraria.nongxin.cn.labour.activity.entity;

import com.selraria.nongxin.cn.labour.activity.ui.utils.BottomListDialogEx;

/**
 * Picker row for the labour BottomListDialogEx: name is the text shown, value the code sent to
 * the server. Built by LabourEducation.
 */
public class Common implements BottomListDialogEx.BottomListItem {
    public String name;
    public int value;

    public Common(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getTitle() {
        return name;
    }
}
