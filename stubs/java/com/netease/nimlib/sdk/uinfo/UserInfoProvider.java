/* Stand-in for the NIM SDK's UserInfoProvider (not served by any registry). */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {
    /** Returns null for an account that is not known. */
    UserInfo getUserInfo(String account);
}
