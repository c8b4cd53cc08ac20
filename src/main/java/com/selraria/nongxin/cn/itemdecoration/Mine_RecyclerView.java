/*
 * Item decoration that adds a top gap to every list item. Adapter positions 3, 6 and 8 get the
 * larger spacing passed to the constructor. Every other position, including 0 and -1 (no
 * position), gets the common_line dimension.
 */
package com.selraria.nongxin.cn.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;

public class Mine_RecyclerView extends RecyclerView.ItemDecoration {

    public int spacing;
    public int lineSpacing;

    public Mine_RecyclerView(int spacing) {
        this.spacing = spacing;
        // Read once through the App context, which must therefore be available when the decoration
        // is built.
        lineSpacing=App.getAppContext().getResources().getDimensionPixelOffset( R.dimen.common_line);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The default implementation zeroes outRect, so only the top offset set below takes
        // effect.
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition=parent.getChildAdapterPosition(view);
        switch (childAdapterPosition){
            case 3:
                outRect.top =spacing;
                break;
            case 6:
                outRect.top =spacing ;
                break;
            case 8:
                outRect.top =spacing ;
                break;
            default:
                outRect.top =lineSpacing;

        }
    }
}
