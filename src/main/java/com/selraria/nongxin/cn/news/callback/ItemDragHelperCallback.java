/*
 * Lets a RecyclerView's items be reordered by long-press drag through ItemTouchHelper, with
 * swiping turned off. Grid and staggered-grid layouts allow drags in four directions, and any
 * other layout allows only up and down. A move is accepted only between holders of the same view
 * type, and only when the adapter implements IndexCallback, which is given the source and target
 * positions.
 */
package com.selraria.nongxin.cn.news.callback;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callback2.IndexCallback;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid layouts place items side by side, so left and right are added to the drag flags
        // here. The second argument of 0 gives no swipe directions in either branch.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing here stops an item from trading places with a holder of a different view type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        int t = target.getAdapterPosition();

        // Returning true tells ItemTouchHelper that the drag moved to the target position. The
        // adapter learns of the move only through onIndexChanged.
        if (recyclerView.getAdapter() instanceof IndexCallback) {
            ((IndexCallback) recyclerView.getAdapter()).onIndexChanged(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        return false;
    }

    /**
     * Left empty because the swipe flags are 0 and isItemViewSwipeEnabled returns false.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


    /**
     * 是否可以被拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 是否可以被滑动
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
