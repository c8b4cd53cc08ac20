/*
 * Binds JobEntity rows into the job list layout: title, industry name, education, experience,
 * salary and address. A "top" icon is drawn before the address when the job is topped.
 */
package com.selraria.nongxin.cn.job.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.cn.job.entity.JobIndustry;

public class JobAdapter extends BaseQuickAdapter<JobEntity, BaseViewHolder> {
    public JobAdapter() {
        super(R.layout.job_item_job_list);
    }

    @Override
    public void convert(BaseViewHolder holder, JobEntity item) {
        holder.setText(R.id.tvtitle, item.title);
        JobIndustry industry = item.industry;
        holder.setText(R.id.tvtitle_sub, industry != null ? industry.name : "");
        holder.setText(R.id.tvtitle_sub1, item.education_name);
        holder.setText(R.id.tvtitle_sub2, item.experience_name);
        holder.setText(R.id.tvsalary,item.salary_name);
        TextView tv = holder.getView(R.id.tvaddress);
        tv.setText(item.address);
        if (item.topping) {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.job_icon_top, 0, 0, 0);
        } else {
            // Clearing the drawable matters because row views are recycled; without it a plain job
            // could keep the icon drawn for an earlier topped one.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
