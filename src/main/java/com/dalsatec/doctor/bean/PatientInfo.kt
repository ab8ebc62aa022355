/*
 * Read-only record behind the patient info panel: identity, authentication and blacklist flags,
 * group, labels, disease details and many lifestyle tag lists. Every parameter has a default, so
 * Kotlin also emits a no-argument constructor. The two flags carry @get:JvmName, so Java sees
 * getIsAuthentication() and getIsBlackListPatient() instead of the default is-prefixed getters.
 * Java callers must use those names.
 */
package com.dalsatec.doctor.bean

/** A patient's record as the info panel shows it. */
class PatientInfo(
    val name: String? = null, val avatarUrl: String? = null, val gender: String? = null, val age: Int? = null,
    @get:JvmName("getIsAuthentication") val isAuthentication: Boolean = false,
    @get:JvmName("getIsBlackListPatient") val isBlackListPatient: Boolean? = null,
    val groupName: String? = null, val labels: List<String>? = null,
    val diseaseName: String? = null, val diseaseDesc: String? = null, val orderImages: List<OrderImages>? = null,
    val useQuestionOrScaleTable: Boolean = false, val supplements: List<Supplement>? = null,
    val userAssoDisease: UserAssoDisease? = null, val bodyGifUrl: String? = null,
    val patientHealthDailyRecordVOs: List<PatientHealthDailyRecordVO>? = null,
    val dietTagList: List<TagTypeListDTO>? = null, val sportTagList: List<TagTypeListDTO>? = null,
    val sleepTagList: List<TagTypeListDTO>? = null, val smokeDrinkTagList: List<TagTypeListDTO>? = null,
    val sedentaryTagList: List<TagTypeListDTO>? = null, val psychologicalEmotionTagList: List<TagTypeListDTO>? = null,
    val allergyHistoryTagList: List<TagTypeListDTO>? = null, val pastHistoryTagList: List<TagTypeListDTO>? = null,
    val familyHistoryTagList: List<TagTypeListDTO>? = null, val drugHistoryTagList: List<TagTypeListDTO>? = null
) {
    /**
     * A null name yields an empty string for display.
     */
    fun displayName(): String = name ?: ""

    /** A row of the panel's tag list: a title and its value. */
    class BodyTag {
        /**
         * Mutable, unlike the other nested classes: both fields start null and are set one by one.
         */
        var title: String? = null
        var tag: String? = null
    }

    class OrderImages(val imageUrl: String? = null)

    class Supplement(val diseaseName: String? = null, val diseaseDesc: String? = null, val imgUrls: List<String>? = null)

    class UserAssoDisease(val diseaseName: String? = null, val diagnosisTime: String? = null)

    class PatientHealthDailyRecordVO(val title: String? = null, val value: String? = null)

    /**
     * Each lifestyle list, such as dietTagList, holds these name/value pairs.
     */
    class TagTypeListDTO(val typeName: String? = null, val value: String? = null)
}
