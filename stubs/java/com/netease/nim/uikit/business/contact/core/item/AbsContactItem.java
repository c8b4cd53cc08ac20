/* Stand-in for the NIM UI kit's AbsContactItem (not served by any registry): one row of a contact
 * list. */
package com.netease.nim.uikit.business.contact.core.item;

public abstract class AbsContactItem {
    public abstract int getItemType();
}
