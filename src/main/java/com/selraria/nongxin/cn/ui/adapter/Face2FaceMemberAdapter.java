/*
 * Binds face-to-face group members into a grid item, loading each member's avatar by account id
 * and showing their name.
 */
package com.selraria.nongxin.cn.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.Face2FaceMemeber;

public class Face2FaceMemberAdapter extends BaseQuickAdapter<Face2FaceMemeber, BaseViewHolder> {

    public Face2FaceMemberAdapter() {
        super(R.layout.item_facemember_layout);
    }

    @Override
    public void convert(BaseViewHolder helper, Face2FaceMemeber item) {
        HeadImageView imageView = helper.getView(R.id.head_image);
        imageView.loadBuddyAvatar(item.accid);
        helper.setText(R.id.name, item.name);
    }
}
