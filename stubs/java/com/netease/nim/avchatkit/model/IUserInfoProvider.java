/* Stand-in for the NIM AVChatKit's IUserInfoProvider (not served by any registry). */
package com.netease.nim.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {
    UserInfo getUserInfo(String account);

    String getUserDisplayName(String account);
}
