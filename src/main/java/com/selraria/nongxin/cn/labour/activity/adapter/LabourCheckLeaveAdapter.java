/*
 * Binds leave requests to rows, showing the leave type, a status icon, creation time, reason and
 * the start–end range on a fixed background.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.LeaveListBean;

import java.util.List;

public class LabourCheckLeaveAdapter extends BaseQuickAdapter<LeaveListBean, BaseViewHolder> {
    public LabourCheckLeaveAdapter(int layoutResId, @Nullable List<LeaveListBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, LeaveListBean item) {
        if (item != null) {
            helper.setText(R.id.tv_style,item.getType_name());
            // The icon appears only for status 1. Every other status sets it to GONE, so recycled
            // rows never keep a stale icon.
            if (item.getStatus() == 1) {
                helper.getView(R.id.iv_style).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_style).setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_time,""+item.getCreated_at_name());
            helper.setText(R.id.tv_reason,"请假原因： "+item.getInfo());
            // Joins the two named times with " - ", for example start "A" and end "B" show as "A -
            // B".
            helper.setText(R.id.tv_date,""+item.getStart_time_name() +" - "+item.getEnd_time_name());


            helper.setBackgroundRes(R.id.rl_check_apply, R.drawable.labour_bg_qj);
        }
    }
}
