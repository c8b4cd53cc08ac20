/* Stand-in for the NIM UI kit's ContactDataProvider (not served by any registry): lists the
 * logged-in account's friends (item type 1) whose display name or account contains the query
 * text, ignoring case. Teams (type 2) are never found: the in-process IM has none; other item
 * types yield nothing. */
package com.netease.nim.uikit.business.contact.core.provider;

import android.text.TextUtils;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.local.LocalIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactDataProvider {
    /** Item type of friend rows. */
    private static final int FRIEND = 1;

    private final int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        String text = query == null || query.text == null ? "" : query.text.toLowerCase(Locale.ROOT);
        for (int type : itemTypes) {
            if (type != FRIEND) {
                continue;
            }
            for (String account : LocalIM.get().friendAccounts()) {
                String name = UserInfoHelper.getUserDisplayName(account);
                if (TextUtils.isEmpty(text) || account.toLowerCase(Locale.ROOT).contains(text)
                        || (name != null && name.toLowerCase(Locale.ROOT).contains(text))) {
                    items.add(new ContactItem(friend(account, name), type));
                }
            }
        }
        return items;
    }

    private static IContact friend(final String account, final String name) {
        return new IContact() {
            @Override
            public String getContactId() {
                return account;
            }

            @Override
            public int getContactType() {
                return Type.Friend;
            }

            @Override
            public String getDisplayName() {
                return name;
            }
        };
    }
}
