/*
 * Request body that moves one patient into the group with groupId.
 */
package com.dalsatec.doctor.bean

class ChangeGroup {
    var patientId: String? = null
    var groupId: Int = 0
}
