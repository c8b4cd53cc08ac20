/* Stand-in for the NIM UI kit's DialogMaker (not served by any registry): the project only
 * dismisses the kit's progress dialog and never shows one, so there is nothing to dismiss. */
package com.netease.nim.uikit.common.ui.dialog;

public class DialogMaker {

    public static void dismissProgressDialog() {
    }
}
