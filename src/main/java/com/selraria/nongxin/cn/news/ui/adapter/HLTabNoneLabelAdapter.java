/*
 * Lists the categories that are not chosen. Tapping a label removes it from this list and hands it
 * to deleteListener, which can then add it elsewhere; addItem appends a category back. The delete
 * button is always hidden here.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.entity.PopularnewsCategoryBean;

import app.callback2.CategoryCallback;

public class HLTabNoneLabelAdapter extends BaseQuickAdapter<PopularnewsCategoryBean, BaseViewHolder> {

    public Context context;
    public CategoryCallback deleteListener;

    public HLTabNoneLabelAdapter(Context context) {
        super(R.layout.news_item_tab_manage_list);
        this.context = context;
    }

    public void setDeleteListener(CategoryCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void convert(BaseViewHolder helper, PopularnewsCategoryBean item) {
        helper.setText(R.id.tv_label, item.getName());
        helper.setGone(R.id.btnDel,  false);
        helper.setOnClickListener(R.id.tv_label,v -> {
            // With no listener set, tapping a label does nothing.
            if ( deleteListener!=null){
                int position = helper.getAdapterPosition();
                if (position<0){
                    return;
                }
                PopularnewsCategoryBean label= getItem(position);
                remove(position);
                deleteListener.onCategoryRemoved(label);
                // Rebinds all rows so that each holder's position is current for the next tap.
                notifyItemRangeChanged(0,getItemCount());
            }
        });
    }

    public void addItem(PopularnewsCategoryBean item) {
        addData(item);
        notifyDataSetChanged();
    }
}
