/* Stand-in for the NIM SDK's AuthService (not served by any registry). */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Succeeds when the token equals the one registered for the account (302 wrong token, 404 unknown account). */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
