/*
 * Binds MyReciveApplyBean rows: the applicant's name, title and seniority as text, the avatar if a
 * URL is present, and a status label. The label's text and fixed color depend on the status code:
 * 0 is pending, 1 agreed and 2 ignored.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyReciveApplyBean;

import java.util.List;

public class MyReciveApplyAdapter extends BaseQuickAdapter<MyReciveApplyBean, BaseViewHolder> {

    public MyReciveApplyAdapter(int layoutResId, @Nullable List<MyReciveApplyBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, MyReciveApplyBean item) {
        // Each field is concatenated with an empty string, so a null name or title appears as the
        // text null.
        holder.setText(R.id.tv_name,item.getName()+"");
        holder.setText(R.id.tv_position,item.getTitle()+"");
        holder.setText(R.id.tv_ex,item.getSeniority_name()+"");
        TextImageView textImageView = holder.getView(R.id.iv_avatar);
        if(item.getAvatar()!=null){
            textImageView.loadImage(item.getAvatar(), "");
        }

        // Codes outside 0 to 2 set no status text or color.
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
