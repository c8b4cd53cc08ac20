package com.selraria.nongxin.cn.labour.activity.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed option lists for the labour pickers. Each call returns a new list, so a dialog may keep
 * it.
 */
public class LabourEducation {

    /**
     * Education levels 1 to 8. The labels must stay equal to the ones parseEducation in
     * PublishFragment and MyResumeContentActivity turns back into codes.
     */
    public static List<Common> getEducation() {
        List<Common> list = new ArrayList<>(8);
        list.add(new Common("高中以下", 1));
        list.add(new Common("高中", 2));
        list.add(new Common("中专技校", 3));
        list.add(new Common("大专", 4));
        list.add(new Common("本科", 5));
        list.add(new Common("硕士", 6));
        list.add(new Common("博士", 7));
        list.add(new Common("MBA/EMBA", 8));
        return list;
    }

    /**
     * Leave types for LeaveActivity; value is the ask_type index 0 to 5 sent with the request.
     */
    public static List<Common> getLeaveTypes() {
        List<Common> list = new ArrayList<>(6);
        list.add(new Common("事假", 0));
        list.add(new Common("病假", 1));
        list.add(new Common("年假", 2));
        list.add(new Common("调休", 3));
        list.add(new Common("婚假", 4));
        list.add(new Common("产假", 5));
        return list;
    }

    /**
     * Missed-punch (补卡) types for PatchCardActivity; value is the type 1 to 4 sent with the
     * request.
     */
    public static List<Common> getPatchCardTypes() {
        List<Common> list = new ArrayList<>(4);
        list.add(new Common("上班卡", 1));
        list.add(new Common("下班卡", 2));
        list.add(new Common("外勤卡", 3));
        list.add(new Common("其他", 4));
        return list;
    }
}
