package com.dalsatec.patient.bean

/** One page of a paged list. */
class PagesBody<T>(val data: List<T> = emptyList(), val total: Int = 0, val current: Int = 1, val size: Int = 10)
