/*
 * Renders the odd jobs a user has published: headcount, position, date range, a company or
 * personal badge and a status label. The label follows the job's status code from 1 to 8. While
 * the job is in status 1, the label instead uses the enroll and invite counts. It shows whether
 * someone has enrolled, nobody has been invited yet, or invitations are out with no enrollment.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.ThemeUtil;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyPublishOddBean;

import java.util.List;

public class MyPublishOddAdapter extends BaseQuickAdapter<MyPublishOddBean, BaseViewHolder> {

    public MyPublishOddAdapter(int layoutResId, @Nullable List<MyPublishOddBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, MyPublishOddBean item) {

        TextView tvNumber = holder.getView(R.id.tv_number);
        tvNumber.setText("需要人数："+item.getNeed_number()+"人");
        holder.setText(R.id.tv_title,item.getPosition_name()+"");
        holder.setText(R.id.tv_date,item.getStart_time()+"-"+item.getEnd_time());

        // As in the found-jobs list, any is_company other than 1 shows the personal badge.
        if(item.getIs_company()==1){
            holder.setText(R.id.tv_role, "公司");
            holder.setBackgroundRes(R.id.tv_role,R.drawable.labour_bg_stork_green);
        }else {
            holder.setText(R.id.tv_role,"个人");
            holder.setBackgroundRes(R.id.tv_role,R.drawable.labour_bg_stork_red);
        }
        View tvStatus = holder.getView(R.id.tv_status);
        tvStatus.setVisibility(View.VISIBLE);
        if(item.getStatus()==1){
            // The checks run in order, so an enrollment wins over invites: enroll_count 2 with
            // invite_count 5 shows 已报名. Only enroll_count 0 reaches the invite test.
            if(item.getEnroll_count() !=0){
                //已经报名
                holder.setText(R.id.tv_status,"已报名");
            }else if(item.getInvite_count() ==0){
                //未邀请 未报名
                holder.setText(R.id.tv_status,"可邀请");

            }else {
                //已邀请 未报名
                holder.setText(R.id.tv_status,"已邀请");
                // Only this branch sets a text color, taken from the theme's accent through
                // ThemeUtil.
                holder.setTextColor(R.id.tv_status, ThemeUtil.accentColor(mContext));
            }

        }else if (item.getStatus() ==2){
            //已开工
            holder.setText(R.id.tv_status,"已开工");
        }else if (item.getStatus() ==3){
            //待验收
            holder.setText(R.id.tv_status,"待验收");

        }else if(item.getStatus() ==4){
            //验收合格
            holder.setText(R.id.tv_status,"验收成功");

        }else if (item.getStatus() ==5){
            //工作已完成
            holder.setText(R.id.tv_status,"已完成");
        }else if(item.getStatus() ==6){
            //已关闭
            holder.setText(R.id.tv_status,"已关闭");
        }else if(item.getStatus() ==7){
            //已取消工作
            holder.setText(R.id.tv_status,"已取消");
        }else if (item.getStatus() ==8){
            //验收不合格
            holder.setText(R.id.tv_status,"验收失败");
        }
    }
}
