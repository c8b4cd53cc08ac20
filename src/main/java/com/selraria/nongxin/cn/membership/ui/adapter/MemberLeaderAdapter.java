/*
 * Binds team member rows with a separate row layout that adds each member's dividend. The name and
 * avatar follow the plain member row: display name when a user is attached, otherwise the uid and
 * an empty avatar address.
 */
package com.selraria.nongxin.cn.membership.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.membership.R;
import com.selraria.nongxin.cn.membership.entity.VipBean;

/***
 * 团队成员列表 是团队领导时
 */
public class MemberLeaderAdapter extends BaseQuickAdapter<VipBean.TeamMemberBean, BaseViewHolder> {
    public MemberLeaderAdapter() {
        super(R.layout.member_item_member_leader);
    }

    @Override
    public void convert(BaseViewHolder helper, VipBean.TeamMemberBean item) {
        String name;
        if (item.getUser() == null) {
            name = item.getUid();
        } else {
            name=item.getUser().getDisplayName();
        }


        ((TextImageView)helper.getView(R.id.iv_avatar)).loadImage(item.getUser()==null?"":item.getUser().getAvatar(),name);
        // getJob_vip() is read without a null check, so every member handed to this adapter must
        // carry a job record.
        helper.setText(R.id.tvmoney,item.getJob_vip().getDividend());
        helper.setText(R.id.tvname,name);
    }

}
