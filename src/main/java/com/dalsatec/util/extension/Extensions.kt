/*
 * Two Context-bound conversions: a color resource id to a color int, and dp to pixels using the
 * display metrics.
 */
package com.dalsatec.util.extension

import android.content.Context
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun @receiver:ColorRes Int.toColor(context: Context): Int = ContextCompat.getColor(context, this)

fun Context.dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
