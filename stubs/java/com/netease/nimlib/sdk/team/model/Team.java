/* Stand-in for the NIM SDK's Team (not served by any registry). */
package com.netease.nimlib.sdk.team.model;

public interface Team {
    String getName();

    int getMemberCount();
}
