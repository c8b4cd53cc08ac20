/*
 * Fills each row of a list of MapOddListBean items with the position, work content, phone,
 * creation time and contact, each behind a fixed Chinese label. Each row also gets an avatar and a
 * status tag. The tag is made visible for every non-null item, and its text and color come from
 * is_company.
 */
package com.selraria.nongxin.cn.labour.activity.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MapOddListBean;

import java.util.List;

public class MapOddListAdapter extends BaseQuickAdapter<MapOddListBean, BaseViewHolder> {

    public MapOddListAdapter(int layoutResId, @Nullable List<MapOddListBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(final BaseViewHolder holder, MapOddListBean item) {
        // A null item skips all binding, so its row keeps whatever it showed before.
        if(item !=null){

            holder.setText(R.id.tv_title,"需要的职位："+item.getPosition_name());
            holder.setText(R.id.tv_content,"工作内容："+item.getContent());
            holder.setText(R.id.tv_phone,item.getMobile()+"");
            holder.setText(R.id.tv_time,item.getCreated_at()+"");
            holder.setText(R.id.tv_name,"联系人："+item.getContacts()+"");

            TextImageView textImageView = holder.getView(R.id.iv_avatar);
            // Both the user and its avatar URL are checked before loading, since either may be
            // absent.
            if(item.getUser()!=null&&item.getUser().getAvatar()!=null){
                textImageView.loadImage(item.getUser().getAvatar(), "");
            }
            TextView tvStatus = holder.getView(R.id.tv_status);
            tvStatus.setVisibility(View.VISIBLE);
            int is_company = item.getIs_company();
            // 0 marks a personal odd job and 1 a company one; any other value leaves the tag's
            // text and color unchanged.
            if(is_company ==0){
                tvStatus.setText("个人零活");
                tvStatus.setTextColor(Color.parseColor("#ff5704"));
            }else if(is_company ==1){
                tvStatus.setText("公司零活");
                tvStatus.setTextColor(Color.parseColor("#31BD80"));
            }
        }

    }
}
