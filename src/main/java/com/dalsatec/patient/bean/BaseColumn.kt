package com.dalsatec.patient.bean

/** A column of the medical center (columnId 0 is the fixed 推荐 tab). */
class BaseColumn(val columnId: Int, val columnName: String, val sort: Int = 0)
