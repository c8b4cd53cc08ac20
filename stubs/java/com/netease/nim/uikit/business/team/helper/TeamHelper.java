/* Stand-in for the NIM UI kit's TeamHelper (not served by any registry): member display names. */
package com.netease.nim.uikit.business.team.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class TeamHelper {
    /** "我" for the logged-in account, otherwise as getDisplayNameWithoutMe. */
    public static String getTeamMemberDisplayName(String teamId, String account) {
        if (account != null && account.equals(NimUIKitImpl.getAccount())) {
            return "我";
        }
        return getDisplayNameWithoutMe(teamId, account);
    }

    /** Alias, else team nick, else the user's display name. */
    public static String getDisplayNameWithoutMe(String teamId, String account) {
        String alias = NimUIKit.getContactProvider().getAlias(account);
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        TeamMember member = NimUIKit.getTeamProvider().getTeamMember(teamId, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return UserInfoHelper.getUserDisplayName(account);
    }
}
