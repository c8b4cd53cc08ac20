/* Part of the NIM SDK stand-in (not served by any registry): UserService over LocalIM. */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.Map;

public class LocalUserService implements UserService {
    /**
     * Unlike the SDK, which updates the server, this sets the signature locally at once.
     */
    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        if (LocalIM.get().getCurrentAccount() == null) {
            return DoneFuture.failed(LocalIM.NOT_CONNECTED);
        }
        if (fields.containsKey(UserInfoFieldEnum.SIGNATURE)) {
            Object signature = fields.get(UserInfoFieldEnum.SIGNATURE);
            LocalIM.get().updateSignature(signature == null ? null : signature.toString());
        }
        return DoneFuture.success(null);
    }
}
