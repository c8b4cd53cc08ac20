/*
 * Pairs a display label with an int code and gives the label as the title for BottomListDialogEx
 * list rows.
 */
package com.selraria.nongxin.cn.job.entity;

import com.selraria.nongxin.cn.job.ui.dialog.BottomListDialogEx;

public class Common implements BottomListDialogEx.ListItem {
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
