/* Stand-in for the NIM UI kit's ContactEventListener (not served by any registry). */
package com.netease.nim.uikit.api.model.contact;

import android.content.Context;

public interface ContactEventListener {
    void onItemClick(Context context, String account);

    void onItemLongClick(Context context, String account);

    void onAvatarClick(Context context, String account);
}
