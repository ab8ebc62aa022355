// Stand-in for the SDK's TeamMember, as the IM server stand-in sends it.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public class TeamMember implements Serializable {
    private String account, teamNick;

    public String getAccount() { return account; }

    public String getTeamNick() { return teamNick; }
}
