/* Stand-in for the NIM UI kit's NimUserInfoProvider (not served by any registry): user infos from
 * the in-process IM. */
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nimlib.sdk.local.LocalIM;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class NimUserInfoProvider implements UserInfoProvider {
    public NimUserInfoProvider(Context context) {
    }

    @Override
    public UserInfo getUserInfo(String account) {
        return LocalIM.get().getUser(account);
    }
}
