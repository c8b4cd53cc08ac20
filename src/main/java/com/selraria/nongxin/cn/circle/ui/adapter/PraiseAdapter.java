package com.selraria.nongxin.cn.circle.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.circle.R;
import com.selraria.nongxin.cn.circle.entity.FriendCircleBean;
import com.selraria.nongxin.cn.circle.entity.MomentComment;

/**
 * The avatars of the users who praised a moment, in a row. A praise comes as a MomentComment
 * without content: from_user is the one who praised.
 */
public class PraiseAdapter extends BaseQuickAdapter<MomentComment, BaseViewHolder> {

    public PraiseAdapter() {
        super(R.layout.circle_item_praise);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentComment item) {
        FriendCircleBean.UserBean from = item.getFrom_user();
        TextImageView avatar = helper.getView(R.id.iv_avatar);
        avatar.loadImage(from == null ? null : from.getAvatar(), from == null ? "" : from.getNickname());
        helper.setText(R.id.tvname, from == null ? "" : from.getNickname());
    }
}
