/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule, so the laid-out
 * positions match the measured size. A 6dp gap separates items within a line and lines from each
 * other.
 */
package com.dalsatec.patient.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** Lays its children out left to right, wrapping to a new line when a line is full. */
class XFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val gap = (6 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // An unbounded width spec never wraps, so every child stays on one line.
        val max = MeasureSpec.getSize(widthSpec).let { if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else it }
        var x = 0; var y = 0; var lineH = 0; var w = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == GONE) continue
            measureChild(c, widthSpec, heightSpec)
            // A new line starts only when the current line already holds a child. A child wider
            // than the row is therefore placed alone instead of wrapping forever.
            if (x > 0 && x + c.measuredWidth > max) { x = 0; y += lineH + gap; lineH = 0 }
            x += c.measuredWidth + gap
            // x includes a trailing gap, so the gap is subtracted. Widths 50 and 40 with a gap of
            // 6 give x of 102 and a measured width of 96.
            w = maxOf(w, x - gap)
            lineH = maxOf(lineH, c.measuredHeight)
        }
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(y + lineH, heightSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0; var y = 0; var lineH = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == GONE) continue
            if (x > 0 && x + c.measuredWidth > r - l) { x = 0; y += lineH + gap; lineH = 0 }
            c.layout(x, y, x + c.measuredWidth, y + c.measuredHeight)
            x += c.measuredWidth + gap
            lineH = maxOf(lineH, c.measuredHeight)
        }
    }
}
