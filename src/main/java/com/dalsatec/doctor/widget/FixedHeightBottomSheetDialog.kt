/*
 * Makes the Material bottom sheet's container exactly height pixels tall, with a matching peek
 * height. It expands the sheet every time the dialog starts.
 */
package com.dalsatec.doctor.widget

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A bottom sheet that opens fully expanded at [height] pixels, whatever its content. */
class FixedHeightBottomSheetDialog(context: Context, theme: Int, private val height: Int) : BottomSheetDialog(context, theme) {
    override fun onStart() {
        super.onStart()
        // When the Material sheet container is not found, the dialog keeps its default size.
        findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            it.layoutParams.height = height
            // Setting the peek height to the full height keeps the collapsed state the same size
            // as the expanded one.
            behavior.peekHeight = height
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
