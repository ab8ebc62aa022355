/*
 * A plain Kotlin interface, not a fun interface, so Kotlin callers implement it with an object.
 */
package com.dalsatec.doctor.widget

import com.dalsatec.doctor.bean.TagBean

/** Hands back the tags of the selected-tags dialog, ticked or not. */
interface TagSelectedCallback {
    fun callback(list: List<TagBean>)
}
