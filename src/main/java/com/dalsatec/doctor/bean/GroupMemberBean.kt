package com.dalsatec.doctor.bean

/** A team member as the app server lists it: profile, role in the team and the permission flags the member set. */
class GroupMemberBean(
    val accid: String = "",
    val userId: Int = 0,
    val nick: String? = null,
    val name: String? = null,
    /** "Adopt", "Adopt_Student" or "Adopt_Manager". */
    val status: String = "",
    /** "doctor" or "patient". */
    val userType: String = "",
    /** 2: a medical student. */
    val userRoleVO: Int? = null,
    val avatarUrl: String? = null,
    val remark: String? = null,
    val hospitalName: String? = null,
    val rankName: String? = null,
    val departmentName: String? = null,
    val schoolName: String? = null,
    val specialityName: String? = null,
    val isOwner: Boolean = false,
    val allowLeaderPatientView: Boolean? = null,
    val allowLeaderPlanView: Boolean? = null,
    val allowMemberPatientView: Boolean? = null,
    val allowMemberPlanView: Boolean? = null,
)
