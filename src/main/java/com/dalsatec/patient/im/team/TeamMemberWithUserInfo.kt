/*
 * Groups an account with its nullable membership and profile; reading account before assigning it
 * throws.
 */
package com.dalsatec.patient.im.team

import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/** A team member and, once fetched, the member's user profile. */
class TeamMemberWithUserInfo {
    lateinit var account: String
    var teamMember: TeamMember? = null
    var userInfo: NimUserInfo? = null
}
