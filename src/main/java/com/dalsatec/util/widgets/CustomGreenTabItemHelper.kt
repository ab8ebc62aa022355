/*
 * Builds tabs from item_green_tab_item and restyles them on selection. A selected tab gets
 * color_05B68C text and a visible custom_indicator image. An unselected tab gets color_9094A6 text
 * and a hidden indicator. Null custom views and missing children are skipped.
 */
package com.dalsatec.util.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.dalsatec.doctor.R

class CustomGreenTabItemHelper(val context: Context) : ICustomTabItem {
    @SuppressLint("WrongConstant")
    override fun changeTabStatus(tab: TabLayout.Tab, selected: Boolean) {
        // A null custom view is skipped, but a view that is not a ConstraintLayout makes this cast
        // throw.
        val tabView = tab.customView as ConstraintLayout?
        if (tabView != null) {
            val tabTextView = tabView.findViewById<TextView>(R.id.tvItemTitle)
            val mTabSelectedIndicator = tabView.findViewById<ImageView>(R.id.custom_indicator)
            if (tabTextView != null) {
                tabTextView.setTextColor(
                    tabTextView.context.getColor(
                        if (selected) R.color.color_05B68C else R.color.color_9094A6
                    )
                )
                // Weight 500 or 400 is applied only above API 28. Below that, the typeface from
                // the inflated layout stays.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    tabTextView.typeface = Typeface.create(
                        null,
                        if (selected) 500 else 400,
                        false
                    )
                }
            }
            // INVISIBLE rather than GONE keeps the layout the same whichever tab is selected.
            mTabSelectedIndicator?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun createTabView(columnName: String): View {

        val tabView =
            View.inflate(context, R.layout.item_green_tab_item, null) as ConstraintLayout
        val tabTextView = tabView.findViewById<TextView>(R.id.tvItemTitle)
        tabTextView.text = columnName
        return tabView
    }
}
