/* Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served by any registry):
 * an item that names its own row type for BaseMultiItemQuickAdapter. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
