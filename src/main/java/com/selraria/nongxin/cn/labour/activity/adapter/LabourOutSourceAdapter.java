/*
 * Binds outsourcing job seekers to rows from their resume (education, address, seniority,
 * expectation, introduction and name) and wires a chat button.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyLabourEctocystInfo;
import com.selraria.nongxin.route.NimRouteUtil;

import java.util.List;

public class LabourOutSourceAdapter extends BaseQuickAdapter<MyLabourEctocystInfo, BaseViewHolder> {
    public LabourOutSourceAdapter(int layoutResId, @Nullable List<MyLabourEctocystInfo> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MyLabourEctocystInfo item) {

        // Every text field comes from getResume(), so each item is expected to carry a resume.
        helper.setText(R.id.tv_eduction,""+item.getResume().getEducation_name());
        helper.setText(R.id.tv_address,""+item.getResume().getAddress());
        helper.setText(R.id.tv_years,""+item.getResume().getSeniority_name());
        helper.setText(R.id.tv_xl,""+item.getResume().getExpectation());
        helper.setText(R.id.tv_introduce,""+item.getResume().getContent());
        helper.setText(R.id.tv_name,""+item.getResume().getName());

        // The listener is set again on every bind, so a recycled row always chats with the user of
        // the item it currently shows.
        helper.getView(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NimRouteUtil.chatTo takes the user id as a string, so the number is concatenated
                // with "".
                NimRouteUtil.chatTo(mContext, item.getUser_id() + "");
            }
        });
    }
}
