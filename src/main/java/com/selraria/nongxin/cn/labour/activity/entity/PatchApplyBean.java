/*
 * Flat holder of one request row, each getter returning its field unchanged.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * One missed-punch (补卡) request (loadPatchApplies). status 0 in review, 1 approved, 2 rejected.
 */
public class PatchApplyBean {

    /**
     * An unset status reads 0, which matches the in-review state.
     */
    public int status;
    public String reason;
    public String time_name;
    public String created_at_name;

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getTime_name() {
        return time_name;
    }

    public String getCreated_at_name() {
        return created_at_name;
    }
}
