/*
 * Binds personal-info rows with title, description and an optional icon, and shows a trailing
 * arrow only on certain positions in the list.
 */
package com.selraria.nongxin.cn.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.MineItemBean;

import java.util.List;

/**
 * 个人信息
 */
public class PersonAdapter extends BaseQuickAdapter<MineItemBean, BaseViewHolder> {

    public PersonAdapter(Context context, @Nullable List<MineItemBean> data) {
        super(R.layout.layout_comm_recyclerview_item, data);
    }

    @Override
    public void convert(BaseViewHolder holder, MineItemBean item) {
        int position = holder.getAdapterPosition();
        ImageView imageView = holder.getView(R.id.iv_arrow);
        // The arrow appears only at adapter positions 2, 5, 6, 7 and 8; elsewhere it is made
        // INVISIBLE rather than GONE, so it keeps its space and the row layout does not shift.
        if(position == 2 || position == 5 || position == 6 || position == 7 || position == 8) {
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.tv_person, item.title);
        holder.setText(R.id.tv_description, item.getTv_description());
        // An imageSrc of 0 hides the icon; otherwise it is shown and set, and both states are set
        // on every bind for recycled views.
        if(item.imageSrc == 0){
            holder.getView(R.id.iv_icon).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.iv_icon).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.iv_icon, item.imageSrc);
        }
    }
}
