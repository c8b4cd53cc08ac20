/* Stand-in for the NIM UI kit's DropManager (the drag-to-dismiss unread badge; not served by any
 * registry). No badge is ever dragged here, so destroy has nothing to release. */
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {
    private static final DropManager INSTANCE = new DropManager();

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void destroy() {
    }
}
