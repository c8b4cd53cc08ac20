/*
 * Binds interview records for the company-side list: time, invitee name, job title, place and a
 * status badge. The badge comes from interviewStatus, fixed at construction, and not from any
 * field of the item. So every row in one adapter instance shows the same badge, and each status
 * tab needs its own adapter.
 */
package com.selraria.nongxin.cn.job.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.TimeUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.InterViewEntity;
import com.selraria.nongxin.cn.job.ui.activity.employee.FEInterViewList;

public class InterViewAdapterCom extends BaseQuickAdapter<InterViewEntity, BaseViewHolder> {

    public int interviewStatus;

    public InterViewAdapterCom(int status) {
        super(R.layout.job_item_interview_company_list);
        this.interviewStatus = status;
    }

    @Override
    public void convert(BaseViewHolder holder, InterViewEntity item) {
        // datetime holds seconds, and multiplying by 1000L makes the product a long, so
        // 1,700,000,000 seconds becomes 1,700,000,000,000 milliseconds without int overflow.
        holder.setText(R.id.tvdate, "时间: " + TimeUtil.formatTime(item.datetime * 1000L, "yyyy-MM-dd HH:mm"));
        String title = "";
        // With a null resume the invitee line stays fully empty, and the label is not shown on its
        // own.
        if (item.resume != null) {
            title = "受邀人: " + item.resume.name;
        }
        holder.setText(R.id.interview_name, title);
        holder.setText(R.id.jobname, item.job != null ? item.job.title : "");
        holder.setText(R.id.tvaddress, "地点: " + item.address);
        // Only TYPE_PENDING reads as not yet interviewed. Any other status shows as done.
        if (interviewStatus == FEInterViewList.TYPE_PENDING) {
            holder.setText(R.id.inter_status, "未面试");
            holder.setBackgroundColor(R.id.inter_status, ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
        } else {
            holder.setText(R.id.inter_status, "已面试");
            holder.setBackgroundColor(R.id.inter_status, ContextCompat.getColor(holder.itemView.getContext(), R.color.yellow));
        }
    }
}
