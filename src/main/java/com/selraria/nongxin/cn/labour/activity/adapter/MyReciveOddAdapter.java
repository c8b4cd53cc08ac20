/*
 * Binds MyReceicveOddBean rows: company name, position, start-end range, how many enrolled
 * successfully against how many are needed, and a status label. The label uses the same 0/1/2 text
 * and color mapping as the received-apply list.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyReceicveOddBean;

import java.util.List;

public class MyReciveOddAdapter extends BaseQuickAdapter<MyReceicveOddBean, BaseViewHolder> {

    public MyReciveOddAdapter(int layoutResId, @Nullable List<MyReceicveOddBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, MyReceicveOddBean item) {

        holder.setText(R.id.tv_info,item.getCompany_name()+"");
        holder.setText(R.id.tv_position,item.getPosition_name()+"");
        holder.setText(R.id.tv_time,item.getStart_time()+"-"+item.getEnd_time());
        // Both counts get a 人 suffix, so 2 enrolled of 5 needed reads 2人 and 5人 in separate views.
        holder.setText(R.id.tv_number,item.getEnroll_success_number()+"人");
        holder.setText(R.id.tv_need,item.getNeed_number()+"人");
        // Any status besides 0, 1 or 2 leaves the label's text and color as they were set earlier.
        if(item.getStatus()==0){
            holder.setText(R.id.tv_status,"待处理");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#ff5704"));

        }else if(item.getStatus()==1){
            holder.setText(R.id.tv_status,"已同意");
            holder.setTextColor(R.id.tv_status,Color.parseColor("#31BD80"));

        }else if (item.getStatus()==2){
            holder.setText(R.id.tv_status,"已忽略");
            holder.setTextColor(R.id.tv_status,Color.parseColor("#888888"));

        }

    }
}
