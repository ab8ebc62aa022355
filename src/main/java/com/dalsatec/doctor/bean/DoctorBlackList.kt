/*
 * Reply flag for whether a patient is blacklisted; false by default.
 */
package com.dalsatec.doctor.bean

class DoctorBlackList(val isBlackListPatient: Boolean = false)
