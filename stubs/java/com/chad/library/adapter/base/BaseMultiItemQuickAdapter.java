/* Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseMultiItemQuickAdapter (not served by any
 * registry): picks each row's layout from its item's getItemType(), and expands / collapses
 * IExpandable items in place. */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int itemTypeAt(int index) {
        return getData().get(index).getItemType();
    }

    /** A type without addItemType has no layout, and inflating its row fails. */
    @Override
    int layoutFor(int viewType) {
        return layouts.get(viewType);
    }

    /** Inserts the sub items of the IExpandable row at this adapter position below it. */
    @SuppressWarnings("unchecked")
    public void expand(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof IExpandable) || ((IExpandable<?>) item).isExpanded()) {
            return;
        }
        IExpandable<?> node = (IExpandable<?>) item;
        node.setExpanded(true);
        List<T> subItems = (List<T>) node.getSubItems();
        if (subItems != null && !subItems.isEmpty()) {
            getData().addAll(position - getHeaderLayoutCount() + 1, subItems);
            notifyItemRangeInserted(position + 1, subItems.size());
        }
        notifyItemChanged(position);
    }

    /** Removes the rows shown below the IExpandable row at this adapter position. */
    public void collapse(int position) {
        int index = position - getHeaderLayoutCount();
        T item = getItem(index);
        if (!(item instanceof IExpandable) || !((IExpandable<?>) item).isExpanded()) {
            return;
        }
        int count = Math.min(shownBelow((IExpandable<?>) item), getData().size() - index - 1);
        ((IExpandable<?>) item).setExpanded(false);
        getData().subList(index + 1, index + 1 + count).clear();
        notifyItemRangeRemoved(position + 1, count);
        notifyItemChanged(position);
    }

    private static int shownBelow(IExpandable<?> node) {
        int count = 0;
        if (node.isExpanded() && node.getSubItems() != null) {
            for (Object sub : node.getSubItems()) {
                count++;
                if (sub instanceof IExpandable) {
                    count += shownBelow((IExpandable<?>) sub);
                }
            }
        }
        return count;
    }
}
