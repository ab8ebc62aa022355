package com.dalsatec.doctor.bean

/** The patient's free consultations after an order. */
class AddOrderBody(val consultationNum: Int = 0)
