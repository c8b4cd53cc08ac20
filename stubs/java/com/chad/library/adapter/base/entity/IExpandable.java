/* Stand-in for BaseRecyclerViewAdapterHelper 2.x's IExpandable (not served by any registry):
 * a tree node whose sub items an adapter can expand below it or collapse. */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
