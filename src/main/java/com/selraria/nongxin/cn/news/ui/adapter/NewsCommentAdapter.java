/*
 * Binds the comments on a news post into a single-layout list, showing author, text, time, reply
 * count and likes. The signed-in user's id is read once at construction, and convert compares
 * against it to decide whether a row offers delete. Avatar, like and delete taps go to the
 * adapter's child-click listener.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.entity.NewCommentListBean;
import com.selraria.nongxin.cn.news.ui.widget.HLZanView;

public class NewsCommentAdapter extends BaseQuickAdapter<NewCommentListBean, BaseViewHolder> {

    public Activity activity;

    public String currentUserId;

    public NewsCommentAdapter(Activity activity) {
        super(R.layout.news_hl_item_reply_list);
        currentUserId = SpUtils.getUserInfo(activity).getId();
        // Null becomes empty, so the comparison in convert always has a string to compare against.
        if (currentUserId == null) currentUserId = "";
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, NewCommentListBean item) {

        TextImageView textImageView = helper.getView(R.id.iv_avatar);
        helper.addOnClickListener(R.id.iv_avatar);
        helper.setText(R.id.tvname, item.getFrom_user() == null ? "" : item.getFrom_user().getNickname());
        helper.setText(R.id.tv_content, item.getContent());//content
        // With no replies the time line ends with the reply label after the separator; with
        // replies the label moves to the separate count view, so 3 replies shows "3回复".
        String time = item.getCreated_at_name() + "  ·  " + (item.getComment_quantity() == 0 ? "回复" : "");
        helper.setText(R.id.tvtime, time);
        helper.setText(R.id.tv_replay, item.getComment_quantity() == 0 ? "" : item.getComment_quantity() + "回复");
        helper.setGone(R.id.tv_replay, item.getComment_quantity() != 0);
        textImageView.loadImage(item.getFrom_user() == null ? "" : item.getFrom_user().getAvatar(),
                item.getFrom_user() == null ? "" : item.getFrom_user().getNickname());//headimg nickname

        HLZanView hlZanView = helper.getView(R.id.zanView);
        hlZanView.setChecked(item.getUser_praise() > 0);
        hlZanView.setCount(item.getPraise_quantity() + "");
        helper.addOnClickListener(R.id.zanView);

        helper.setText(R.id.tv_delete, "删除");


        // The delete action is visible only when the comment author's id, as text, equals the
        // signed-in user's id.
        helper.setGone(R.id.tv_delete,
                !TextUtils.isEmpty(item.getFrom_uid()+"") && (item.getFrom_uid()+"").equals(currentUserId));
        helper.addOnClickListener(R.id.tv_delete);
    }
}
