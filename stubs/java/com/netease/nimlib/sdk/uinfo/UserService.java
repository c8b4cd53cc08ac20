/* Stand-in for the NIM SDK's UserService (not served by any registry). */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.Map;

public interface UserService {
    /** Updates the logged-in account's own user info. */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
