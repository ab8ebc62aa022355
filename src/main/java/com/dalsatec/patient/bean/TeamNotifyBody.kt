package com.dalsatec.patient.bean

/** Sets how a team notifies member [accid]: [ope] "1" mutes it, "2" unmutes it. */
data class TeamNotifyBody(
    var accid: String? = null,
    var tid: String? = null,
    var tname: String? = null,
    var owner: String? = null,
    var ope: String? = null,
)
