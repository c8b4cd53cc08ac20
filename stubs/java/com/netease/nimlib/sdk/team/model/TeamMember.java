/* Stand-in for the NIM SDK's TeamMember (not served by any registry). */
package com.netease.nimlib.sdk.team.model;

public interface TeamMember {
    String getTeamNick();
}
