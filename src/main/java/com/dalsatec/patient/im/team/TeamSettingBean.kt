/*
 * Pairs a team with the current membership. checkCreator compares the two accounts, and toString
 * prints only ids.
 */
package com.dalsatec.patient.im.team

import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import java.io.Serializable

/** The team a settings screen shows and the signed-in doctor's membership in it. */
class TeamSettingBean : Serializable {
    var team: Team? = null
    var currentTeamMember: TeamMember? = null

    /** True when the current member is the team's creator. */
    fun checkCreator(): Boolean {
        // No team or no creator means false. A null membership account never equals a creator
        // string, so that case is false too.
        val creator = team?.creator ?: return false
        return creator == currentTeamMember?.account
    }

    override fun toString() = "TeamSettingBean(team=${team?.id}, creator=${team?.creator}, currentTeamMember=${currentTeamMember?.account})"
}
