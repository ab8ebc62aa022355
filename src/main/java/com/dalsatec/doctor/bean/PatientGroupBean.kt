/*
 * A titled section of PatientBean rows; the name is nullable and the list is empty by default.
 */
package com.dalsatec.doctor.bean

class PatientGroupBean(val name: String? = null, val list: List<PatientBean> = emptyList())
