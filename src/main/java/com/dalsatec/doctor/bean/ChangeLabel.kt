/*
 * Request body pairing a patient id with a list of label ids.
 */
package com.dalsatec.doctor.bean

class ChangeLabel {
    var patientId: String? = null
    var labelIds: List<Int>? = null
}
