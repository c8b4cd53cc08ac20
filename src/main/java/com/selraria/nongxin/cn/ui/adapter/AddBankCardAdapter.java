/*
 * Binds MineItemBean rows into a shared list item, showing title, description and icon, and
 * highlights the title of the first row in the title_bar colour.
 */
package com.selraria.nongxin.cn.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.MineItemBean;

import java.util.List;

public class AddBankCardAdapter extends BaseQuickAdapter<MineItemBean, BaseViewHolder> {

    public Context context;

    public AddBankCardAdapter(Context context, @Nullable List<MineItemBean> data) {
        super(R.layout.layout_comm_recyclerview_item, data);
        this.context =context;
    }

    @Override
    public void convert(BaseViewHolder holder, MineItemBean item) {
        holder.setText(R.id.tv_person, item.title);
        holder.setText(R.id.tv_description, item.getTv_description());
        holder.setImageResource(R.id.iv_icon, item.imageSrc);
        int position = holder.getAdapterPosition();
        // The title's original colours are stored once as a tag on the view itself, so later binds
        // can restore them.
        TextView tv = holder.getView(R.id.tv_person);
        if (tv.getTag(R.id.tv_person) == null) {
            tv.setTag(R.id.tv_person, tv.getTextColors());
        }
        // Recycled views must get their colour reset, otherwise a view that once showed row 0
        // would keep the highlight colour in any other row.
        if(position == 0){
            tv.setTextColor(context.getResources().getColor(R.color.title_bar));
        } else {
            tv.setTextColor((ColorStateList) tv.getTag(R.id.tv_person));
        }
    }
}
