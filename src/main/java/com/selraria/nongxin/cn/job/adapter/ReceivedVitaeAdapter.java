/*
 * Binds résumés received for a company's jobs: applied job title, applicant name, birth year,
 * avatar, and labels for education, work years and salary. A delivery with a null resume shows as
 * a withdrawn résumé, with blank fields and the default avatar. A null job shows the delisted-job
 * text in either branch.
 */
package com.selraria.nongxin.cn.job.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.SendVitaeEntity;

public class ReceivedVitaeAdapter extends BaseQuickAdapter<SendVitaeEntity, BaseViewHolder> {

    public boolean selectable;

    public ReceivedVitaeAdapter() {
        super(R.layout.job_item_vitae_list);
    }

    @Override
    public void convert(BaseViewHolder holder, SendVitaeEntity item) {
        final String WORK_NOT_ONLINE = "职位已下架";
        final String VITAE_NOT_ONLINE = "简历已下架";
        if (item.resume == null) {
            holder.setText(R.id.tvtitle, VITAE_NOT_ONLINE);
            holder.setText(R.id.tvname, VITAE_NOT_ONLINE);
            holder.setText(R.id.tveducation, "");
            holder.setText(R.id.tvexperience, "");
            holder.setText(R.id.tvsalary, "");
            holder.setText(R.id.tvcity, "");
            holder.setText(R.id.birthday, "");
            holder.setText(R.id.title1, "应聘职位：");
            // This second write to tvtitle replaces the placeholder set above, so the title row
            // ends up with the job title, or the delisted text when the job is gone.
            holder.setText(R.id.tvtitle, item.job != null ? item.job.title : WORK_NOT_ONLINE);
            TextImageView avatarView = holder.getView(R.id.iv_avatar);
            avatarView.setImageResource(R.drawable.base_default_avatar);
        } else {
            holder.setText(R.id.title1, "应聘职位：");
            holder.setText(R.id.tvtitle, item.job != null ? item.job.title : WORK_NOT_ONLINE);
            holder.setText(R.id.tvname, item.resume.name);
            // Codes parse with a default of 0, so a missing or non-numeric value is looked up in
            // Company as code 0.
            holder.setText(R.id.tvcity, Company.getEduName(StringUtil.parseInt(item.resume.education, 0)));
            holder.setText(R.id.tveducation, Company.getExperienceName(StringUtil.parseInt(item.resume.work_years, 0)));
            holder.setText(R.id.tvsalary, Company.getSalaryName(StringUtil.parseInt(item.resume.salary, 0)));
            holder.setGone(R.id.tvexperience, false);
            holder.setText(R.id.birthday, item.resume.birthyear);
            TextImageView avatarView = holder.getView(R.id.iv_avatar);
            // Without user data the default avatar is set explicitly, so a recycled avatar view
            // does not keep another applicant's image.
            if (item.user == null) {
                avatarView.setImageResource(R.drawable.base_default_avatar);
            } else {
                avatarView.loadImage(item.user.avatar, item.user.nickname);
            }
        }
    }
}
