/*
 * Binds the users who liked a post into a single-layout list, one avatar and nickname per row,
 * with avatar taps sent to the adapter's child-click listener.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.entity.FabulousBean;

public class NewsFabulousAdapter extends BaseQuickAdapter<FabulousBean, BaseViewHolder> {

    public Activity activity;

    public String currentUserId;

    public NewsFabulousAdapter(Activity activity) {
        super(R.layout.news_hl_item_fabulous_list);
        currentUserId = SpUtils.getUserInfo(activity).getId();
        if (currentUserId == null) currentUserId = "";
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, FabulousBean item) {
        // This one view takes both the avatar URL and the nickname passed with it.
        TextImageView textImageView = helper.getView(R.id.iv_avatar);
        // Avatar taps reach whatever child-click listener is set on the adapter, not a handler
        // bound here.
        helper.addOnClickListener(R.id.iv_avatar);
        // A null user gives an empty name here, and an empty avatar and name below.
        helper.setText(R.id.tvname, item.getUser() == null ? "" : item.getUser().getNickname());
        textImageView.loadImage(item.getUser() == null ? "" : item.getUser().getAvatar(), item.getUser() == null ? "" : item.getUser().getNickname());//headimg nickname
    }
}
