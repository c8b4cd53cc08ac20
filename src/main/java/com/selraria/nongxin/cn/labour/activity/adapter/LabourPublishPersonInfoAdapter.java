/*
 * Binds one PublishPersonInfo to each row of a list. convert copies the resume fields and the
 * reputation from the user info into text views, loads the user's avatar when a URL is present,
 * and wires a chat button and a report button. The chat click opens a chat through NimRouteUtil,
 * passing the user id as a string. The adapter keeps no state beyond the list given to the
 * constructor.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.PublishPersonInfo;
import com.selraria.nongxin.route.NimRouteUtil;

import java.util.List;

public class LabourPublishPersonInfoAdapter extends
        BaseQuickAdapter<PublishPersonInfo, BaseViewHolder> {

    public LabourPublishPersonInfoAdapter(int layoutResId, @Nullable List<PublishPersonInfo> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, final PublishPersonInfo info) {

        // Appending an empty string turns each value into text, so a null field shows as the word
        // null.
        holder.setText(R.id.tv_name, info.getResume().getName()+"");
        holder.setText(R.id.tv_position, info.getResume().getPosition_name()+"");
        holder.setText(R.id.tv_time, info.getResume().getSeniority_name()+"");
        holder.setText(R.id.tv_need_person, info.getResume().getAddress()+"");//地址
        holder.setText(R.id.tv_time_odd, info.getResume().getEducation_name()+"");//学历
        holder.setText(R.id.tv_money_odd, info.getResume().getExpectation()+"");//期望薪资

        holder.setText(R.id.tv_content, info.getResume().getContent()+"");
        holder.setText(R.id.tv_number_ry, "信誉值："+info.getUser_info().getReputation());

        View tvChat = holder.getView(R.id.tv_chat);
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = info.getUser_id();
                // A user id of 0 is taken as no user, so the click does nothing.
                if (id !=0){
                    NimRouteUtil.chatTo(mContext,id+"");
                }

            }
        });
        TextImageView textImageView = holder.getView(R.id.iv_avatar);
        String icon = info.getUser().getAvatar();
        // With no avatar URL, loadImage is never called for this row.
        if(icon!=null){
            textImageView.loadImage(icon, "");
        }

        View tvReport = holder.getView(R.id.tv_report);
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO 举报
            }
        });

    }
}
