/*
 * Styles a small 12sp tag with a fixed text color and background at construction. The padding is
 * 4dp vertically and 8dp sideways, rounded down to whole pixels.
 */
package com.dalsatec.patient.view

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.dalsatec.doctor.R

/** One tag of a flow of tags. */
class FlowTargetItemView(context: Context) : AppCompatTextView(context) {
    init {
        val p = (4 * resources.displayMetrics.density).toInt()
        setPadding(2 * p, p, 2 * p, p)
        textSize = 12f
        setTextColor(0xFF05B68C.toInt())
        setBackgroundResource(R.drawable.bg_flow_target)
    }

    fun setTargetView(label: String) { text = label }
}
