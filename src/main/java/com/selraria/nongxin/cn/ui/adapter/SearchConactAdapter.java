/*
 * Binds UserInfoBean search results, loading the avatar into a TextImageView together with the
 * display name and showing that name as the row title.
 */
package com.selraria.nongxin.cn.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;

public class SearchConactAdapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {
    public SearchConactAdapter() {
        super(R.layout.item_search_contact_list);
    }

    @Override
    public void convert(BaseViewHolder helper, UserInfoBean item) {
        TextImageView imageView = helper.getView(R.id.iv_icon);
        imageView.loadImage(item.getAvatar(), item.getDisplayName());
        helper.setText(R.id.tv_person, item.getDisplayName());
    }
}
