/* Stand-in for the NIM UI kit's UserInfoHelper (not served by any registry): display names. */
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class UserInfoHelper {
    /** Alias, else the user's name, else the account itself. */
    public static String getUserDisplayName(String account) {
        String alias = NimUIKit.getContactProvider().getAlias(account);
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return account;
    }

    /** Title of a session: the peer's display name, or the team's name (else its id) for a team session. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.Team) {
            com.netease.nimlib.sdk.team.model.Team team = NimUIKit.getTeamProvider().getTeamById(id);
            return team != null && !TextUtils.isEmpty(team.getName()) ? team.getName() : id;
        }
        return getUserDisplayName(id);
    }
}
