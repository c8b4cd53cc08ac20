/* Stand-in for the NIM UI kit's ContactItem (not served by any registry). */
package com.netease.nim.uikit.business.contact.core.item;

import com.netease.nim.uikit.business.contact.core.model.IContact;

public class ContactItem extends AbsContactItem {
    private final IContact contact;
    private final int itemType;

    public ContactItem(IContact contact, int itemType) {
        this.contact = contact;
        this.itemType = itemType;
    }

    public IContact getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
