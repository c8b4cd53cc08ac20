/* Stand-in for PictureSelector 2.x's StringUtils (not served by any registry): sets one compound
 * drawable of a TextView. */
package com.luck.picture.lib.tools;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class StringUtils {

    private StringUtils() {
    }

    /** index 0 = left, 1 = top, 2 = right, anything else = bottom; the other sides are cleared. */
    public static void modifyTextViewDrawable(TextView view, Drawable drawable, int index) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawables(index == 0 ? drawable : null, index == 1 ? drawable : null,
                index == 2 ? drawable : null, index > 2 || index < 0 ? drawable : null);
    }
}
