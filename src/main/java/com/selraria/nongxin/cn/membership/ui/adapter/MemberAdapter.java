/*
 * Binds one team member row: the shown name is the user's display name, or the member's uid when
 * no user object is attached, and that same name goes to the avatar view along with the avatar
 * address.
 */
package com.selraria.nongxin.cn.membership.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.membership.R;
import com.selraria.nongxin.cn.membership.entity.VipBean;

/***
 * 团队成员列表
 */
public class MemberAdapter extends BaseQuickAdapter<VipBean.TeamMemberBean, BaseViewHolder> {
    public MemberAdapter() {
        super(R.layout.member_item_member);
    }

    @Override
    public void convert(BaseViewHolder helper, VipBean.TeamMemberBean item) {

        String name;
        // With no user the avatar receives an empty address, so the view is left with only the
        // name to work from.
        if (item.getUser() == null) {
           name= item.getUid();
        } else {
            name=item.getUser().getDisplayName();
        }

        ((TextImageView)helper.getView(R.id.iv_avatar)).loadImage(item.getUser()==null?"":item.getUser().getAvatar(),name);

        helper.setText(R.id.tvname,name);
    }
}
