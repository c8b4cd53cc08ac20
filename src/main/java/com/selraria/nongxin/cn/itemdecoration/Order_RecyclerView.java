/*
 * Item decoration that puts a top gap of spacing on each item, with 1.5× spacing above the first
 * item and below the item at lastPosition. Example: spacing 10 gives the first item top 15, and
 * the last item top 10 and bottom 15; spacing 5 truncates to 7.
 */
package com.selraria.nongxin.cn.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Order_RecyclerView extends RecyclerView.ItemDecoration {

    public int spacing;
    /**
     * Fixed at construction, so it stops matching the real last item if the list size changes.
     */
    public int lastPosition;
    public Order_RecyclerView(int spacing,int lastPosition) {
        this.spacing = spacing;
        this.lastPosition=lastPosition;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition=parent.getChildAdapterPosition(view);
        // With lastPosition 0, this branch wins, so a single-item list gets no bottom gap.
        if(childAdapterPosition==0){
            outRect.top =(int)(spacing*1.5);
        }else if(childAdapterPosition==lastPosition){
            outRect.top =spacing;
            outRect.bottom =(int)(spacing*1.5);
        }else
        outRect.top =spacing;
    }
}
