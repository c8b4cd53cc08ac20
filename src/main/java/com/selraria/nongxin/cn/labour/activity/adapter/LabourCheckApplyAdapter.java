/*
 * Binds card-correction requests to rows, showing a review status label, creation time, reason and
 * target date on a fixed background.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.PatchApplyBean;

import java.util.List;

public class LabourCheckApplyAdapter extends BaseQuickAdapter<PatchApplyBean, BaseViewHolder> {

    public LabourCheckApplyAdapter(int layoutResId, @Nullable List<PatchApplyBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PatchApplyBean item) {
        if (item != null) {

            // Status 0 is pending, 1 approved and 2 rejected. Any other value sets no text on
            // tv_style.
            if (item.getStatus() == 0) {
                helper.setText(R.id.tv_style,"审核中");
            }else if (item.getStatus() == 1) {
                helper.setText(R.id.tv_style,"审核通过");
            }else if (item.getStatus() == 2) {
                helper.setText(R.id.tv_style,"审核拒绝");
            }
            // The empty-string prefix turns each getter's result into text whatever its type.
            helper.setText(R.id.tv_time,""+item.getCreated_at_name());
            helper.setText(R.id.tv_reason,"补卡原因： "+item.getReason());
            helper.setText(R.id.tv_date,""+item.getTime_name());


            // Shares rl_check_apply with the leave adapter, which sets its own background on the
            // same id.
            helper.setBackgroundRes(R.id.rl_check_apply, R.drawable.labour_bg_sq);
        }
    }
}
