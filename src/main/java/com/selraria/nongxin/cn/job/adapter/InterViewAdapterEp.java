/*
 * Employee-side interview list. Each row shows the time, company name, job title and address
 * without text labels, plus a status badge. The badge is chosen from interviewStatus given at
 * construction, so every row of one adapter gets the same badge whatever the item holds.
 */
package com.selraria.nongxin.cn.job.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.TimeUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.InterViewEntity;
import com.selraria.nongxin.cn.job.ui.activity.employee.FEInterViewList;

public class InterViewAdapterEp extends BaseQuickAdapter<InterViewEntity, BaseViewHolder> {

    public int interviewStatus;

    public InterViewAdapterEp(int status) {
        super(R.layout.job_item_interview_employee_list);
        this.interviewStatus = status;
    }

    @Override
    public void convert(BaseViewHolder holder, InterViewEntity item) {
        // Seconds become milliseconds in long arithmetic; for example 1,600,000,000 becomes
        // 1,600,000,000,000 before it is formatted as yyyy-MM-dd HH:mm.
        holder.setText(R.id.tvdate, TimeUtil.formatTime(item.datetime * 1000L, "yyyy-MM-dd HH:mm"));
        // A missing company or job object falls back to empty text rather than failing the bind.
        holder.setText(R.id.companyname, item.company != null ? item.company.name : "");
        holder.setText(R.id.jobname, item.job != null ? item.job.title : "");
        holder.setText(R.id.tvaddress, item.address);
        // TYPE_PENDING shows the accent "未面试" badge. Every other status gets the yellow "已面试" one.
        if (interviewStatus == FEInterViewList.TYPE_PENDING) {
            holder.setText(R.id.inter_status, "未面试");
            holder.setBackgroundColor(R.id.inter_status, ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
        } else {
            holder.setText(R.id.inter_status, "已面试");
            holder.setBackgroundColor(R.id.inter_status, ContextCompat.getColor(holder.itemView.getContext(), R.color.yellow));
        }
    }
}
