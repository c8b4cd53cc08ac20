/*
 * Lists the jobs the user has applied to, reusing the job list row layout. Each row shows the
 * title, education and experience labels, the salary, and the delivery date in the address slot.
 * When the job is null, both title and subtitle show the delisted text and the other fields are
 * blanked.
 */
package com.selraria.nongxin.cn.job.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.SendVitaeEntity;

public class SendVitaeAdapter extends BaseQuickAdapter<SendVitaeEntity, BaseViewHolder> {

    public SendVitaeAdapter() {
        super(R.layout.job_item_job_list);
    }

    @Override
    public void convert(BaseViewHolder holder, SendVitaeEntity item) {
        final String WORK_NOT_ONLINE = "该职位已下架";
        if (item.job == null) {
            holder.setText(R.id.tvtitle, WORK_NOT_ONLINE);
            holder.setText(R.id.tvtitle_sub, WORK_NOT_ONLINE);
            holder.setText(R.id.tvtitle_sub1, "");
            // tvtitle_sub2 is hidden in both branches, so this layout's third subtitle stays
            // unused in this list.
            holder.setGone(R.id.tvtitle_sub2, false);
            holder.setText(R.id.tvaddress,"");
            holder.setText(R.id.tvsalary, "");
        } else {
            holder.setText(R.id.tvtitle, item.job.title);
            holder.setText(R.id.tvtitle_sub, Company.getEduName(StringUtil.parseInt(item.job.education, 0)));
            holder.setText(R.id.tvtitle_sub1, Company.getExperienceName(StringUtil.parseInt(item.job.experience, 0)));
            holder.setGone(R.id.tvtitle_sub2, false);
            holder.setText(R.id.tvaddress, "投递日期: "+item.updated_at);
            // The salary code parses with a default of 0, so a missing value is looked up as code
            // 0.
            holder.setText(R.id.tvsalary, Company.getSalaryName(StringUtil.parseInt(item.job.salary, 0)));
        }
    }
}
