/*
 * Styles a centered tag once at construction and then only changes its text. The padding is 8dp
 * vertically and 16dp sideways, so a density of 2.0 gives 16px by 32px. setContentView appends a
 * cross only when removable is true.
 */
package com.dalsatec.patient.view

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.dalsatec.doctor.R

/** A column tag of the column sheet: plain, or with a remove mark. */
class FlowItemView(context: Context?) : AppCompatTextView(context!!) {
    init {
        gravity = Gravity.CENTER
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad * 2, pad, pad * 2, pad)
        setBackgroundResource(R.color.color_F6F6F6)
    }

    fun setBasicView(name: String) {
        text = name
    }

    fun setContentView(name: String, removable: Boolean) {
        text = if (removable) "$name ×" else name
    }
}
