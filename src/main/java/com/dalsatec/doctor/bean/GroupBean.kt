package com.dalsatec.doctor.bean

/** A patient group; isSelected marks the patient's group. */
class GroupBean(val id: Int = 0, val groupName: String? = null, var isSelected: Boolean = false, val isDefault: Boolean = false)
