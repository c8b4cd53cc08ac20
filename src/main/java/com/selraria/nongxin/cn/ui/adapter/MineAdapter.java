/*
 * Binds MineItemBean rows into the shared list item with title, description and an optional icon.
 */
package com.selraria.nongxin.cn.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.MineItemBean;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<MineItemBean, BaseViewHolder>{

    public MineAdapter(Context context, @Nullable List<MineItemBean> data) {
        super(R.layout.layout_comm_recyclerview_item, data);
    }

    @Override
    public void convert(BaseViewHolder holder, MineItemBean item) {
        holder.setText(R.id.tv_person, item.title);
        holder.setText(R.id.tv_description, item.getTv_description());
        // An imageSrc of 0 means the row has no icon, so the icon is hidden; both branches set
        // visibility, because recycled views may come from a row in the other state.
        if(item.imageSrc == 0){
            holder.getView(R.id.iv_icon).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.iv_icon).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.iv_icon, item.imageSrc);
        }
    }
}
