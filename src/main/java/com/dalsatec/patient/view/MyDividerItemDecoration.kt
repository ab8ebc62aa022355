/*
 * getItemOffsets reserves room for the divider and onDraw paints it into that room; both skip the
 * last adapter position. orientation picks below or to the right. Until setDrawable gives a
 * drawable, no space is reserved.
 */
package com.dalsatec.patient.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws a divider between the items (none after the last); without a drawable it draws nothing. */
class MyDividerItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    private var divider: Drawable? = null

    fun setDrawable(drawable: Drawable?) { divider = drawable }

    private val vertical get() = orientation == RecyclerView.VERTICAL

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        // The check uses the adapter's item count, not the visible children, so only the true last
        // item lacks a divider even when scrolled.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) return
        if (vertical) outRect.bottom = d.intrinsicHeight else outRect.right = d.intrinsicWidth
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            // A vertical divider spans the parent's width inside its padding and starts at the
            // child's bottom. For example, an intrinsic height of 2 under a child whose bottom is
            // at 100 fills 100 to 102.
            if (vertical) d.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + d.intrinsicHeight)
            else d.setBounds(child.right, parent.paddingTop, child.right + d.intrinsicWidth, parent.height - parent.paddingBottom)
            d.draw(c)
        }
    }
}
