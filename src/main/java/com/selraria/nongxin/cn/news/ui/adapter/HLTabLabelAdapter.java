/*
 * Lists chosen news categories and handles their edit mode. A long press on a label turns editMode
 * on and tells editListener. In edit mode each row's delete button removes that category and
 * reports it through deleteListener. convert reads editMode on every bind, so the notify calls
 * below restyle all rows. enterEditMode and exitEditModeFor instead change only the rows attached
 * at the time. As an IndexCallback it reorders the data when an item is dragged.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.entity.PopularnewsCategoryBean;

import app.callback2.CategoryCallback;
import app.callback2.IndexCallback;

import java.util.Collections;
import java.util.List;

public class HLTabLabelAdapter extends BaseQuickAdapter<PopularnewsCategoryBean, BaseViewHolder>implements IndexCallback {

    public Context context;
    public boolean editMode;
    public CategoryCallback deleteListener;

    public HLTabLabelAdapter(Context context) {
        super(R.layout.news_item_tab_manage_list);
        this.context = context;
    }

    public void setDeleteListener(CategoryCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * The full refresh after super.addData makes every row, old and new, rebind with the current
     * editMode.
     */
    public void addData(List<PopularnewsCategoryBean> data) {
        super.addData(data);
        notifyDataSetChanged();
    }



    /**
     * Only rows attached to rv are changed and nothing is rebound; rows bound later pick up the
     * flag in convert. editListener is not told.
     */
    public void enterEditMode(RecyclerView rv) {
        editMode=true;
        for (int i=0;i<rv.getChildCount();i++) {
            ImageView btnDel = rv.getChildAt(i).findViewById(R.id.btnDel);
            if (btnDel != null) btnDel.setVisibility(View.VISIBLE);
        }
    }
    public OnEditModeListener editListener;

    public void setEditListener(OnEditModeListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void convert(BaseViewHolder helper, PopularnewsCategoryBean item) {
        helper.setText(R.id.tv_label, item.getName());
        // The delete button is shown while editMode is true and gone otherwise.
        helper.setGone(R.id.btnDel, editMode);
        helper.addOnClickListener(R.id.tv_label);
        helper.setOnClickListener(R.id.btnDel, v -> {
            if (editMode && deleteListener!=null){
                int position = helper.getAdapterPosition();
                // A negative position means the holder is no longer in the adapter, so there is
                // nothing to remove.
                if (position<0){
                    return;
                }
                // The item is read before remove so the callback still gets the removed category.
                PopularnewsCategoryBean label= getItem(position);
                remove(position);
                deleteListener.onCategoryRemoved(label);
                // With one row or none left, edit mode ends on its own, and the full range rebind
                // below hides the buttons.
                if (getItemCount()<=1){
                    editMode=false;
                }
                notifyItemRangeChanged(0,getItemCount());
            }
        });
        // Returning true consumes the long press. Only the press that switches edit mode on tells
        // the listener.
        helper.setOnLongClickListener(R.id.tv_label,v->{
            if (!editMode){
                editMode=true;
                if(editListener!=null) {
                    editListener.onEditModeChanged(editMode);
                }
                notifyDataSetChanged();
            }
            return true;
        });
    }

    /**
     * Rebinds every row so the delete buttons disappear; editListener is not told.
     */
    public void exitEditMode() {
        editMode=false;
        notifyDataSetChanged();
    }

    /**
     * Selecting an index has no effect here.
     */
    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void onIndexChanged(int fromIndex, int toIndex) {
        // move the item one step at a time so the order of the others is kept
        if(fromIndex<toIndex){
            // Example: moving 1 to 4 swaps (1,2), (2,3) and (3,4). The item ends at 4, and the
            // three items after it each move up one.
            for(int i=fromIndex;i<toIndex;i++){
                Collections.swap(getData(), i, i+1);
            }
        }else{
            for(int i=fromIndex;i>toIndex;i--){
                Collections.swap(getData(), i, i-1);
            }
        }
        // A single move notice matches the step-by-step swaps, so RecyclerView animates one row
        // while the others slide.
        notifyItemMoved(fromIndex,toIndex);
    }

    /**
     * Like exitEditMode, but it changes only the rows attached to rv and does not rebind.
     */
    public void exitEditModeFor(RecyclerView rv) {
        editMode=false;
        for (int i=0;i<rv.getChildCount();i++) {
            ImageView btnDel = rv.getChildAt(i).findViewById(R.id.btnDel);
            if (btnDel != null) btnDel.setVisibility(View.GONE);
        }
    }

    public boolean isEditMode(){
        return editMode;
    }

    public interface OnEditModeListener{
        void onEditModeChanged(boolean isEditMode);
    }
}
