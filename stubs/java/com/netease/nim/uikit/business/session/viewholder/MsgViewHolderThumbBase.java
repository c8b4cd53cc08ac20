/* Stand-in for the NIM UI kit's MsgViewHolderThumbBase (not served by any registry): only the
 * thumbnail size rule is used here. */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;

public abstract class MsgViewHolderThumbBase {
    /** Longest thumbnail edge in pixels: half the screen width. */
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
