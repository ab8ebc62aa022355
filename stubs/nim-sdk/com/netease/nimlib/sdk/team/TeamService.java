// Stand-in for the SDK's team service: teams and their members on the IM server stand-in.
package com.netease.nimlib.sdk.team;

import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;

public class TeamService {
    public InvocationFuture<Team> queryTeam(String teamId) {
        return InvocationFuture.post("im/team/query", Team.class, "id", teamId);
    }

    /**
     * Same request as queryTeam here; the SDK's searchTeam asks the server, even for teams not
     * joined.
     */
    public InvocationFuture<Team> searchTeam(String teamId) { return queryTeam(teamId); }

    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        return InvocationFuture.post("im/team/members", new TypeToken<List<TeamMember>>() { }.getType(), "id", teamId);
    }

    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        return InvocationFuture.post("im/team/update", Void.class, "id", teamId, "field", field, "value", value);
    }
}
