/*
 * Binds ResumeListBean items into rows using the same view ids as the odd-job map list. Each row
 * shows the applied position, self introduction, phone, creation time and name behind fixed
 * labels, plus an avatar and a status tag. Here the tag reflects the worker's availability from
 * user info, not the poster type.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.ResumeListBean;

import java.util.List;

public class MapReusmeListAdapter extends BaseQuickAdapter<ResumeListBean, BaseViewHolder> {

    public MapReusmeListAdapter(int layoutResId, @Nullable List<ResumeListBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(final BaseViewHolder holder, ResumeListBean item) {
        // Null items are skipped entirely, leaving the row's previous content in place.
        if(item !=null){

            holder.setText(R.id.tv_title,"应聘职位："+item.getPosition_name());
            holder.setText(R.id.tv_content,"自我介绍："+item.getContent());
            holder.setText(R.id.tv_phone,item.getMobile()+"");
            holder.setText(R.id.tv_time,item.getCreated_at()+"");
            holder.setText(R.id.tv_name,"姓名："+item.getName()+"");

            TextImageView textImageView = holder.getView(R.id.iv_avatar);
            if(item.getUser()!=null&&item.getUser().getAvatar()!=null){
                textImageView.loadImage(item.getUser().getAvatar(), "");
            }
            TextView tvStatus = holder.getView(R.id.tv_status);
            tvStatus.setVisibility(View.VISIBLE);
            // Without user info, the tag is made visible but its text and color are not set.
            if(item.getUser_info()!=null){
                int worker_status = item.getUser_info().getWorker_status();
                // worker_status 0 shows idle and 1 shows busy in gray; any other value sets
                // nothing.
                if(worker_status ==0){
                    tvStatus.setText("空闲");
                    tvStatus.setTextColor(Color.parseColor("#FF9800"));
                }else if(worker_status ==1){
                    tvStatus.setText("忙碌");
                    tvStatus.setTextColor(Color.GRAY);
                }
            }
        }

    }
}
