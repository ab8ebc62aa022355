/*
 * Shows toasts through the application context, so no activity is needed; showToast4j always uses
 * the short duration.
 */
package com.dalsatec.patient.util

import android.widget.Toast
import com.android.base.util.AppUtil

object MyToast {
    /** Errors stay up longer. */
    fun showToast(msg: String, isError: Boolean = false) {
        Toast.makeText(AppUtil.getApp(), msg, if (isError) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun showToast4j(msg: String) = showToast(msg)
}
