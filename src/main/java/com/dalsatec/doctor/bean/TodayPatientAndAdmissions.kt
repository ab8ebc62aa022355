package com.dalsatec.doctor.bean

/** The workbench counts: patients seen today and all admissions. */
class TodayPatientAndAdmissions(val todayPatient: Int = 0, val allAdmissions: Int = 0)
