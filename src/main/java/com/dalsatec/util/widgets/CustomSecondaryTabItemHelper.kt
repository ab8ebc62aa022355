/*
 * Here the tab view is a single TextView inflated from item_secondary_column. Selection swaps
 * three things on it: the text colour (green or dark), the background drawable (selected or
 * unselected) and, on API 29+, the font weight. A null custom view is ignored.
 */
package com.dalsatec.util.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dalsatec.doctor.R

class CustomSecondaryTabItemHelper(val context: Context) : ICustomTabItem {
    @SuppressLint("WrongConstant")
    override fun changeTabStatus(tab: TabLayout.Tab, selected: Boolean) {
        // The whole custom view is styled directly, so it must be the TextView from createTabView.
        // Any other non-null type throws here.
        val tabView = tab.customView as TextView?
        if (tabView != null) {
            tabView.setTextColor(
                tabView.context.getColor(
                    if (selected) R.color.color_05B68C else R.color.color_1f2635
                )
            )
            tabView.setBackgroundResource(
                if (selected) R.drawable.secondary_column_selected else R.drawable.secondary_column_unselected
            )
            // Below API 29 the weight is not changed. Colour and background alone then mark the
            // selection.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                tabView.typeface = Typeface.create(
                    null,
                    if (selected) 500 else 400,
                    false
                )
            }
        }
    }

    override fun createTabView(columnName: String): View {

        val tabTextView =
            View.inflate(context, R.layout.item_secondary_column, null) as TextView
        tabTextView.text = columnName
        return tabTextView
    }
}
