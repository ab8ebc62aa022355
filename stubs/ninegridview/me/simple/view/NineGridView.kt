// Stands in for me.simple's NineGridView: lays the adapter's views (up to 9) out in a 3-column grid of square cells.
package me.simple.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class NineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    abstract class Adapter {
        abstract fun getItemCount(): Int
        abstract fun onCreateView(parent: ViewGroup, position: Int): View
    }

    private val gap = (4 * resources.displayMetrics.density).toInt()
    private var cell = 0

    fun setAdapter(adapter: Adapter) {
        removeAllViews()
        for (i in 0 until minOf(9, adapter.getItemCount())) addView(adapter.onCreateView(this, i))
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec).takeIf { it > 0 } ?: (300 * resources.displayMetrics.density).toInt()
        cell = (width - 2 * gap) / 3
        val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(spec, spec)
        val rows = (childCount + 2) / 3
        setMeasuredDimension(width, if (rows == 0) 0 else rows * cell + (rows - 1) * gap)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val x = i % 3 * (cell + gap)
            val y = i / 3 * (cell + gap)
            getChildAt(i).layout(x, y, x + cell, y + cell)
        }
    }
}
