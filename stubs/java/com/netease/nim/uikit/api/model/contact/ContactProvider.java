/* Stand-in for the NIM UI kit's ContactProvider (not served by any registry). */
package com.netease.nim.uikit.api.model.contact;

public interface ContactProvider {
    /** The alias (remark) given to a friend, or null. */
    String getAlias(String account);
}
