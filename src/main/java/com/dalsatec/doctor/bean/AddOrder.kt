/*
 * Mutable request body of four integers, each zero until the caller sets it.
 */
package com.dalsatec.doctor.bean

/** A free-consultation order: [allTimes] consultations the doctor gives the patient. */
class AddOrder {
    var patientId = 0
    var doctorId = 0
    var orderMold = 0
    var allTimes = 0
}
