/*
 * Shows the chosen tabs and keeps an edit mode in editMode. A long press on a label turns edit
 * mode on and tells the OnEditModeChangeListener. In edit mode, the delete button removes a row
 * and passes its TabBean to the TabChangeListener, and edit mode ends once at most one row is
 * left. showDeleteButtons and hideDeleteButtons set edit mode and change only the rows attached to
 * the RecyclerView, while convert applies edit mode to rows as they are bound.
 */
package com.selraria.nongxin.cn.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.TabBean;

import app.callback2.IndexCallback;
import app.tab.TabChangeListener;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the chosen tabs. In edit mode each deletable tab shows a delete button, and
 * onIndexChanged reorders rows.
 */
public class TabLabelAdapter extends BaseQuickAdapter<TabBean, BaseViewHolder> implements IndexCallback {
    public boolean editMode;//是否处于编辑模式
    public Context context;
    public OnEditModeChangeListener listener;
    public TabChangeListener tabChangeListener;

    public TabLabelAdapter(Context context) {
        super(R.layout.item_tab_manage_list);
        this.context = context;
    }

    /**
     * Refreshes every row after appending, so rows that were already bound are bound again too.
     */
    public void addData(List<TabBean> newData) {
        super.addData(newData);
        notifyDataSetChanged();
    }

    /**
     * Makes the button visible on each attached row without checking delAble; rows bound later
     * follow convert, which also requires delAble.
     */
    public void showDeleteButtons(RecyclerView recyclerView) {
        editMode = true;

        int visibleCount = recyclerView.getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            View itemView = recyclerView.getChildAt(i);
            ImageView del = itemView.findViewById(R.id.btnDel);
            if (null != del) {
                del.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public void setEditModeListener(OnEditModeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final BaseViewHolder helper, TabBean item) {
        helper.setText(R.id.tv_label, item.name)
                .setGone(R.id.btnDel, editMode & item.delAble)
                .addOnClickListener(R.id.tv_label)
                .setOnClickListener(R.id.btnDel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes the row at its current adapter position and reports the
                                // removed tab. It then rebinds all remaining rows so they pick up
                                // editMode, which turns off once at most one row remains.
                                if (editMode
                                && tabChangeListener != null) {
                                    int adapterPosition = helper.getAdapterPosition();
                                    TabBean tabBean = getItem(adapterPosition);
                                    remove(adapterPosition);
                                    tabChangeListener.onTabChanged(tabBean);
                                    if (getItemCount() <=1 ){
                                        editMode = false;
                                    }
                                    notifyItemRangeChanged(0, getItemCount());
                                }
                            }
                        })
                .setOnLongClickListener(R.id.tv_label, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning true consumes the long press, so no click follows it; a long
                        // press while already editing does nothing else.
                        if (!editMode) {
                            editMode = true;

                            if (listener != null) {
                                listener.onEditModeChanged(editMode);
                            }

                            notifyDataSetChanged();
                        }
                        return true;
                    }
                });
    }

    public void cancelEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    @Override
    public void onIndexSelected(int position) {

    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Moves one item by swapping neighbours step by step, which shifts the items in between by one
     * place. Example: moving from 1 to 3 on [A,B,C,D] swaps 1-2 and then 2-3, giving [A,C,D,B],
     * the same move that notifyItemMoved reports.
     */
    @Override
    public void onIndexChanged(int fromPosition, int toPosition) {
        //更换数据源中的数据Item的位置
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(getData(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(getData(), i, i - 1);
            }
        }
        //更新UI中的Item的位置
        notifyItemMoved(fromPosition, toPosition);


    }

    /**
     * Counterpart of showDeleteButtons: it turns edit mode off and hides the button on attached
     * rows only.
     */
    public void hideDeleteButtons(RecyclerView recyclerView) {
        editMode = false;

        int visibleCount = recyclerView.getChildCount();
        for (int i=0; i<visibleCount; i++) {
            View itemView = recyclerView.getChildAt(i);

            ImageView del = itemView.findViewById(R.id.btnDel);
            if (null != del) {
                del.setVisibility(View.GONE);
            }
        }
    }

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean editMode);
    }
}
