/*
 * Mutable request body; all three ids are strings and start null.
 */
package com.dalsatec.doctor.bean

/** Asks the server to take [member] out of team [tid]; [owner] is the team's creator. */
class RemoveMember {
    var member: String? = null
    var tid: String? = null
    var owner: String? = null
}
