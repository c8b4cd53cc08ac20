/*
 * Binds MineItemBean rows into a compact item with title, an optional icon, a per-item top margin
 * and an unread-count badge.
 */
package com.selraria.nongxin.cn.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.MineItemBean;

import java.util.List;

public class MineJianhuaAdapter extends BaseQuickAdapter<MineItemBean, BaseViewHolder>{

    public MineJianhuaAdapter(Context context, @Nullable List<MineItemBean> data) {
        super(R.layout.layout_recyclerview_item_jianhua, data);
    }

    @Override
    public void convert(BaseViewHolder holder, MineItemBean item) {
        holder.setText(R.id.tv_person, item.title);
        // The cast assumes the adapter is attached to a RecyclerView; the margin is set on every
        // bind, so a recycled view takes the spacing of its new row.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.topMargin = item.topMargin;
        if(item.imageSrc == 0){
            holder.getView(R.id.iv_icon).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.iv_icon).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.iv_icon, item.imageSrc);
        }
        // A positive msgCount shows the badge with that number, for example 3 shows "3"; zero or
        // less hides it, since setGone makes the view visible only when passed true.
        if(item.msgCount > 0) {
            holder.setText(R.id.tvTip, String.valueOf(item.msgCount));
            holder.setGone(R.id.tvTip, true);
        }else{
            holder.setGone(R.id.tvTip, false);
        }
    }
}
