/* Stand-in for the NIM UI kit's NimUserInfoCache (not served by any registry): reads user infos
 * straight from the in-process IM. */
package com.netease.nim.uikit.impl.cache;

import com.netease.nimlib.sdk.local.LocalIM;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /** Null for an unknown account. */
    public NimUserInfo getUserInfo(String account) {
        return LocalIM.get().getUser(account);
    }
}
