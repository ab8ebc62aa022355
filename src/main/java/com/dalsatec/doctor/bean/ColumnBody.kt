package com.dalsatec.doctor.bean

import com.dalsatec.patient.bean.BaseColumn

/** The doctor's columns, in tab order (saving my columns). */
class ColumnBody(val columnIds: List<Int>)

/** The doctor's columns and the columns left to choose from. */
class ColumnLabels(val myColumn: List<BaseColumn> = mutableListOf(), val allColumn: List<BaseColumn> = mutableListOf())

/** A medical center banner: [imageUrl] shows, [url] opens on a tap. */
class BannerBean(val id: Int = 0, val imageUrl: String? = null, val url: String? = null)
