/* Stand-in for the NIM UI kit's PinYin (not served by any registry). Contact search here matches
 * the plain text, so there is no pinyin table to load. */
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public class PinYin {
    public static void init(Context context) {
    }

    public static void validate() {
    }
}
