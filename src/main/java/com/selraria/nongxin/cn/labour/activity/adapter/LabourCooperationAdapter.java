/*
 * Binds cooperation posts to rows: title, content, phone, creation time and contact name as text,
 * plus the poster's avatar when one is present.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.CooperationBean;

import java.util.List;

public class LabourCooperationAdapter extends BaseQuickAdapter<CooperationBean, BaseViewHolder> {

    public LabourCooperationAdapter(int layoutResId, @Nullable List<CooperationBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CooperationBean item) {
        if (item != null) {
            // The empty-string prefix turns each getter's result into text whatever its type.
            helper.setText(R.id.tv_title,""+item.getTitle());
            helper.setText(R.id.tv_content,""+item.getContent());
            helper.setText(R.id.tv_phone,""+item.getMobile());
            helper.setText(R.id.tv_time,""+item.getCreated_at());
            helper.setText(R.id.tv_name,""+item.getContacts());
            TextImageView avatar = helper.getView(R.id.iv_avatar);
            // The avatar loads only when both the user and its avatar are non-null. Otherwise the
            // image view is left as it was.
            if(item.getUser() != null && item.getUser().getAvatar() != null) {
                avatar.loadImage(item.getUser().getAvatar(),"");
            }


        }

    }
}
