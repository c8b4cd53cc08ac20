/* Stand-in for the NIM UI kit's NimToolBarOptions (not served by any registry): default tool bar
 * (title from the activity, back arrow finishes). */
package com.netease.nim.uikit.api.wrapper;

public class NimToolBarOptions {
}
