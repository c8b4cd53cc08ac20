/*
 * Binds the poster's own job listings. Each row shows the title, experience and education passed
 * to StringUtil.formatStr with a slash separator, the salary, an online status and the address
 * with a top icon.
 */
package com.selraria.nongxin.cn.job.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobEntity;

public class MyJobAdapter extends BaseQuickAdapter<JobEntity, BaseViewHolder> {

    public MyJobAdapter() {
        super(R.layout.job_item_my_job);
    }

    @Override
    public void convert(BaseViewHolder holder, JobEntity item) {
        holder.setText(R.id.name, item.title);
        holder.setText(R.id.desc, StringUtil.formatStr("  /  ", item.experience_name, item.education_name));
        holder.setText(R.id.salary, item.salary_name);
        // Only the exact string "1" counts as hiring; any other value, including null, shows as
        // delisted.
        holder.setText(R.id.status, "1".equals(item.status) ? "热招" : "已下架");
        TextView tv = holder.getView(R.id.address);
        tv.setText(item.address);
        // Any value other than the string "0", including null, shows the top icon.
        if (!"0".equals(item.top_expired_at)) {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.job_icon_top, 0, 0, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
