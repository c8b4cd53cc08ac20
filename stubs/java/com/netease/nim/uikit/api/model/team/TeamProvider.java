/* Stand-in for the NIM UI kit's TeamProvider (not served by any registry). */
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public interface TeamProvider {
    Team getTeamById(String teamId);

    TeamMember getTeamMember(String teamId, String account);
}
