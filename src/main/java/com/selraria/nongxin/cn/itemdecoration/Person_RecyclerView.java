/*
 * Item decoration that adds gaps only at fixed adapter positions. Position 0 gets spacing above
 * and below, and positions 5 and 7 get spacing above. Every other position, including 4 and
 * anything past 7, keeps zero offsets.
 */
package com.selraria.nongxin.cn.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Person_RecyclerView extends RecyclerView.ItemDecoration {

    public int spacing;

    public Person_RecyclerView(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The default implementation zeroes outRect, so cases without a branch end with no
        // offsets.
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition=parent.getChildAdapterPosition(view);
        switch (childAdapterPosition){
            case 0:
                outRect.top=outRect.bottom=spacing;
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 5:
                outRect.top=spacing;
                break;
            case 6:
                break;

            case 7:
                outRect.top =spacing;
                break;


        }
    }

    /**
     * Leaves spacing at 0, so positions 0, 5 and 7 also get zero offsets.
     */
    public Person_RecyclerView() {
    }
}
