/*
 * Gives every RecyclerView item spacing pixels on all four sides, so neighbours end up twice that
 * apart while the list edges get it once; with spacing 8, items sit 16px apart and 8px from the
 * edges.
 */
package com.selraria.nongxin.cn.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public DefaultItemDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
