/*
 * Binds one moment per row of the circle list. Each call to convert sets text, counters, place and
 * the picture grid from a FriendCircleBean. It shows or hides the optional parts on every call,
 * because rows are reused between items.
 */
package com.selraria.nongxin.cn.circle.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.widget.NineGridLayout;
import com.selraria.nongxin.cn.circle.R;
import com.selraria.nongxin.cn.circle.entity.FriendCircleBean;

import java.util.List;

/**
 * The moments of a circle list: author, text, pictures (a video post shows its thumbnail), place,
 * time, praise and comment counts.
 */
public class CircleListAdapter extends BaseQuickAdapter<FriendCircleBean, BaseViewHolder> {

    public CircleListAdapter() {
        super(R.layout.circle_item_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendCircleBean item) {
        TextImageView avatar = helper.getView(R.id.iv_icon);
        avatar.loadImage(item.getAvatar(), item.getNickName());
        helper.setText(R.id.tv_person, item.getNickName());
        helper.setText(R.id.tv_comment, item.getTexts());
        // Visibility is set both ways, so a reused row does not keep the state of the previous
        // item.
        helper.getView(R.id.tv_comment).setVisibility(TextUtils.isEmpty(item.getTexts()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tvtime, item.getCreated_at());
        helper.setText(R.id.tvaddress, item.getAddress());
        helper.getView(R.id.tvaddress).setVisibility(TextUtils.isEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
        // The counters are shown as the server sent them, behind fixed labels.
        helper.setText(R.id.tvPraise, "赞 " + item.getPraise_quantity());
        helper.setText(R.id.tvReply, "评论 " + item.getComment_quantity());
        NineGridLayout grid = helper.getView(R.id.gridView);
        // getThumbList leaves out the video file, so a video post shows only its thumbnail in the
        // grid. A text post gets an empty list, which hides the grid and skips setUrlList.
        List<String> pictures = item.getThumbList();
        grid.setVisibility(pictures.isEmpty() ? View.GONE : View.VISIBLE);
        if (!pictures.isEmpty()) {
            grid.setUrlList(pictures);
        }
    }
}
