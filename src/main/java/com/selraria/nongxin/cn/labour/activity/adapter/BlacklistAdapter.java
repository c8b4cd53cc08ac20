/*
 * Binds blacklist entries to rows: reputation, name, avatar and the time each user was
 * blacklisted. Reputation is read from user_info, while name and avatar come from user.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.BlackListBean;

import java.util.List;

public class BlacklistAdapter extends BaseQuickAdapter<BlackListBean, BaseViewHolder> {

    public BlacklistAdapter(int layoutResId, @Nullable List<BlackListBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BlackListBean item) {
        // tv_ex is hidden and then emptied at the end of the bind, so this layout never shows it
        // for blacklist rows.
        helper.getView(R.id.tv_ex).setVisibility(View.GONE);
        // The reputation label is red, using the rp_red colour from resources, on every row.
        helper.setText(R.id.tv_status,"征信值："+item.getUser_info().getReputation());
        helper.setTextColor(R.id.tv_status,mContext.getResources().getColor(R.color.rp_red));
        // Without a user the name is cleared, and without an avatar the image is cleared.
        if (item.getUser() != null) {
            // Both branches set the name, so a recycled row never shows the previous entry's name.
            helper.setText(R.id.tv_name,""+item.getUser().getTruename());
        } else {
            helper.setText(R.id.tv_name,"");
        }
        if (item.getUser() != null && !item.getUser().getAvatar().isEmpty()) {
            ((TextImageView) helper.getView(R.id.iv_avatar)).loadImage(item.getUser().getAvatar(), "");
        } else {
            ((TextImageView) helper.getView(R.id.iv_avatar)).loadImage("", "");
        }
        // Shows the created time with a "拉黑时间：" prefix.
        helper.setText(R.id.tv_position,"拉黑时间："+item.getCreated_at());
        helper.setText(R.id.tv_ex,"");

    }
}
