/*
 * Binds one comment per row. The heading names the writer, plus the addressee when the comment is
 * a reply, and the avatar falls back to empty values when the writer is missing.
 */
package com.selraria.nongxin.cn.circle.ui.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.circle.R;
import com.selraria.nongxin.cn.circle.entity.FriendCircleBean;
import com.selraria.nongxin.cn.circle.entity.MomentComment;

/**
 * The comments of a moment: the writer's avatar and name ("A 回复 B" for a reply), the text and
 * its time.
 */
public class ReplyAdapter extends BaseQuickAdapter<MomentComment, BaseViewHolder> {

    public Activity activity;

    public ReplyAdapter(Activity activity) {
        super(R.layout.circle_item_reply);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentComment item) {
        FriendCircleBean.UserBean from = item.getFrom_user();
        FriendCircleBean.UserBean to = item.getTo_user();
        // With writer A and addressee B the heading is "A 回复 B". With no addressee it is just "A".
        // With no writer it begins with the empty string.
        String name = from == null ? "" : from.getNickname();
        if (to != null) {
            name = name + " 回复 " + to.getNickname();
        }
        helper.setText(R.id.tvname, name);
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tvtime, item.getCreated_at());
        TextImageView avatar = helper.getView(R.id.iv_avatar);
        // A missing writer gives a null image path and an empty name to the avatar view.
        avatar.loadImage(from == null ? null : from.getAvatar(), from == null ? "" : from.getNickname());
    }
}
