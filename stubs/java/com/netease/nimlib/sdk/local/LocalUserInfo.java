/* Part of the NIM SDK stand-in (not served by any registry): user info of one account. */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class LocalUserInfo implements NimUserInfo {
    final String account;
    String name;
    String signature;

    LocalUserInfo(String account) {
        this.account = account;
        this.name = account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSignature() {
        return signature;
    }
}
