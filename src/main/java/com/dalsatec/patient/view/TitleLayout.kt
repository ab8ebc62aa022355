/*
 * Lets the top margin be set at runtime. The parent must give it MarginLayoutParams, or the cast
 * throws.
 */
package com.dalsatec.patient.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A title bar row that can be pushed down, e.g. below the status bar. */
class TitleLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun setLayoutMarginTop(top: Int) {
        (layoutParams as MarginLayoutParams).topMargin = top
        requestLayout()
    }
}
