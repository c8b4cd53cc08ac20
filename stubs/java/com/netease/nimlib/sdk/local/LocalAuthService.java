/* Part of the NIM SDK stand-in (not served by any registry): AuthService over LocalIM. */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class LocalAuthService implements AuthService {
    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        int code = LocalIM.get().login(info.getAccount(), info.getToken());
        return code == LocalIM.OK ? DoneFuture.success(info) : DoneFuture.failed(code);
    }

    @Override
    public void logout() {
        LocalIM.get().logout();
    }
}
