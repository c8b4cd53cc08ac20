/*
 * Renders FindOddInfoBean rows: headcount, position, a start-end date range, a company or personal
 * role badge and the enrollment review status. The role badge and the status label each take their
 * text and styling from a single integer field of the item.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.FindOddInfoBean;

import java.util.List;

public class MyFindOddAdapter extends BaseQuickAdapter<FindOddInfoBean, BaseViewHolder> {

    public MyFindOddAdapter(int layoutResId, @Nullable List<FindOddInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, FindOddInfoBean item) {

        TextView tvNumber = holder.getView(R.id.tv_number);
        // The headcount is framed with a label and a 人 suffix, so 3 becomes 需要人数：3人.
        tvNumber.setText("需要人数："+item.getNeed_number()+"人");
        holder.setText(R.id.tv_title,item.getPosition_name());
        // Start and end times are joined with a hyphen exactly as given, with no formatting.
        holder.setText(R.id.tv_date,item.getStart_time()+"-"+item.getEnd_time());
        // Only is_company 1 counts as a company; every other value, including unknown ones, falls
        // to the personal badge.
        if(item.getIs_company()==1){
            holder.setText(R.id.tv_role, "公司");
            holder.setBackgroundRes(R.id.tv_role,R.drawable.labour_bg_stork_green);
        }else {
            holder.setText(R.id.tv_role,"个人");
            holder.setBackgroundRes(R.id.tv_role,R.drawable.labour_bg_stork_red);
        }

        int enroll_status = item.getEnroll_status();//0待审核1审核通过2审核拒绝

        View tvStatus = holder.getView(R.id.tv_status);
        tvStatus.setVisibility(View.VISIBLE);
        if(enroll_status ==0){
            holder.setText(R.id.tv_status, "待审核");
            // The colors for statuses 0 and 1 come from color resources read through the adapter's
            // context, unlike the fixed hex used for status 2.
            holder.setTextColor(R.id.tv_status,mContext.getResources().getColor(R.color.rp_title_bar));
        }else if(enroll_status == 1){
            holder.setText(R.id.tv_status, "审核通过");
            holder.setTextColor(R.id.tv_status,mContext.getResources().getColor(R.color.green_4DC0A4));

        }else if(enroll_status ==2){
            // Rejected sets its own text and text color.
            holder.setText(R.id.tv_status,"审核拒绝");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#333333"));
        }
    }
}
