/*
 * Lists the user's résumés: a title, and the city, work years and education passed to
 * StringUtil.formatStr with a " | " separator. Edit mode shows a delete button and a status label.
 */
package com.selraria.nongxin.cn.job.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.VitaeBean;

public class MyVitaeAdapter extends BaseQuickAdapter<VitaeBean, BaseViewHolder> {

    public boolean editable;

    public MyVitaeAdapter(boolean editable) {
        super(R.layout.job_item_my_vitae_list);
        this.editable = editable;
    }

    @Override
    public void convert(BaseViewHolder holder, VitaeBean item) {
        holder.setText(R.id.tvtitle, item.getTitle());
        holder.setText(R.id.tvtitle_sub, StringUtil.formatStr("  |  ", item.getCityname(), item.getWork_years_name(), item.getEducation_name()));
        holder.setGone(R.id.btnDel, editable);
        holder.addOnClickListener(R.id.btnDel);
        // The label shows only in edit mode when the status parses to 0; a missing or non-numeric
        // status also falls back to 0.
        holder.setGone(R.id.tvstatus, editable && StringUtil.parseInt(item.getStatus(), 0) == 0);
    }
}
