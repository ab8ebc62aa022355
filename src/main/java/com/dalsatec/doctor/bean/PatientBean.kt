package com.dalsatec.doctor.bean

/** A patient row of the patient lists; actionTime is "yyyy-MM-dd HH:mm:ss". */
class PatientBean(
    val patientId: Int = 0, val name: String? = null, val avatarUrl: String? = null, val gender: String? = null,
    val age: Int? = null, val phone: String? = null, val isShared: Boolean? = null, val actionTime: String = "",
    val labels: List<String> = emptyList()
)
