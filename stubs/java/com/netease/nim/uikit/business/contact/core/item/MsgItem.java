/* Stand-in for the NIM UI kit's MsgItem (not served by any registry): a row for a found message.
 * The in-process search yields no such rows; callers only test for it. */
package com.netease.nim.uikit.business.contact.core.item;

import com.netease.nim.uikit.business.contact.core.model.IContact;

public abstract class MsgItem extends AbsContactItem {
    public abstract IContact getContact();
}
