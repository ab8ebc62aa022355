/*
 * Profile fields of the signed-in doctor, each with a default. status falls back to Unauthorized
 * and imAccId to an empty string when not given.
 */
package com.dalsatec.patient.bean

/** The signed-in doctor, as the server describes it. */
class UserInfo(
    val id: Int = 0,
    val name: String? = null,
    val imAccId: String = "",
    val status: Status = Status.Unauthorized,
    val reviewStatus: ReviewStatus? = null,
    val reason: String? = null,
    val beAuthed: Int = 0,
    val avatarUrl: String? = null,
    val followsCount: Int = 0,
    val fansCount: Int = 0,
    val favoriteCount: Int? = 0,
    val messageCount: Int = 0,
    val hospitalName: String? = null,
    val departmentName: String? = null,
    val rankName: String? = null,
    val schoolName: String? = null,
    val activePatientCount: Int = 0,
) {
    /**
     * Never null: an empty string when the name is missing.
     */
    fun displayName(): String = name ?: ""

    enum class Status { Unauthorized, Adopt, Adopt_Student, Adopt_Manager }
    enum class ReviewStatus { Under_Review, Fail, Pass }
}
