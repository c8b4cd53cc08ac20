/* Stand-in for the NIM UI kit's OnlineStateContentProvider (not served by any registry). No
 * caller asks it for anything, so it has no methods here. */
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
}
