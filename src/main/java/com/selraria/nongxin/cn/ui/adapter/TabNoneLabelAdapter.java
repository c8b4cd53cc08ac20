/*
 * Lists the tabs not yet chosen, with the delete button always hidden. Tapping a label removes
 * that row, passes its TabBean to the TabChangeListener and rebinds the remaining rows. addTab
 * appends a tab.
 */
package com.selraria.nongxin.cn.ui.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.TabBean;

import app.tab.TabChangeListener;

public class TabNoneLabelAdapter extends BaseQuickAdapter<TabBean, BaseViewHolder> {
    public Context context;
    public TabChangeListener tabChangeListener;

    public TabNoneLabelAdapter(Context context) {
        super(R.layout.item_tab_manage_list);
        this.context = context;
    }

    public void addTab(TabBean tabBean) {
        // addData appends at the end; the full refresh then rebinds every row.
        addData(tabBean);

        notifyDataSetChanged();
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    @Override
    public void convert(final BaseViewHolder helper, TabBean item) {
        helper.setText(R.id.tv_label, item.name)
                .setGone(R.id.btnDel, false)
                .setOnClickListener(R.id.tv_label, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener the tap does nothing. A negative position means the
                        // holder is no longer bound to an item, so the method returns before
                        // getItem or remove could use that position.
                        if (tabChangeListener != null){
                            int adapterPosition = helper.getAdapterPosition();
                            if (adapterPosition < 0) {
                                return;
                            }

                            TabBean tabBean = getItem(adapterPosition);
                            remove(adapterPosition);

                            tabChangeListener.onTabChanged(tabBean);

                            // Rebinds every remaining row after the removal, so each row's click
                            // handler reads its current position.
                            notifyItemRangeChanged(0, getItemCount());
                        }
                    }
                });

    }
}
