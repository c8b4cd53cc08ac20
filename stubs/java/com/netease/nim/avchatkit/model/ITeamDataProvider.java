/* Stand-in for the NIM AVChatKit's ITeamDataProvider (not served by any registry). */
package com.netease.nim.avchatkit.model;

public interface ITeamDataProvider {
    String getDisplayNameWithoutMe(String teamId, String account);

    String getTeamMemberDisplayName(String teamId, String account);
}
