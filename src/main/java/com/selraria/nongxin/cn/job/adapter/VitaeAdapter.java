/*
 * Binds VitaeBean résumés into the résumé list row: title, name, education, work years, salary,
 * city, birth year and avatar, all read directly from the bean's getters.
 */
package com.selraria.nongxin.cn.job.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.VitaeBean;

public class VitaeAdapter extends BaseQuickAdapter<VitaeBean, BaseViewHolder> {

    public VitaeAdapter() {
        super(R.layout.job_item_vitae_list);
    }

    @Override
    public void convert(BaseViewHolder holder, VitaeBean item) {
        holder.setText(R.id.tvtitle, item.getTitle());
        holder.setText(R.id.tvname, item.getName());
        holder.setText(R.id.tveducation, item.getEducation_name());
        holder.setText(R.id.tvexperience, item.getWork_years_name());
        holder.setText(R.id.tvsalary, item.getSalary_name());
        holder.setText(R.id.tvcity, item.getCityname());
        holder.setText(R.id.birthday,item.getBirthyear());
        TextImageView avatarView = holder.getView(R.id.iv_avatar);
        // Only owner-type résumés pass their avatar URL; all others pass an empty string. Every
        // row passes the name along with it.
        avatarView.loadImage(item.getType() == VitaeBean.TYPE_OWNER ? item.getAvatar() : "", item.getName());
    }
}
