/*
 * Builds tabs from item_first_level_column and restyles them on selection. Selection darkens the
 * text colour, raises the weight on newer devices and shows the custom_indicator view. A missing
 * custom view or child view is skipped rather than failing.
 */
package com.dalsatec.util.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.dalsatec.doctor.R

class CustomFirstLevelTabItemHelper(val context: Context) : ICustomTabItem {
    @SuppressLint("WrongConstant")
    override fun changeTabStatus(tab: TabLayout.Tab, selected: Boolean) {
        // The nullable cast lets a null custom view through to the check below. A non-null view of
        // another type still throws ClassCastException.
        val tabView = tab.customView as ConstraintLayout?
        if (tabView != null) {
            val tabTextView = tabView.findViewById<TextView>(R.id.tvFirstLevelColumn)
            val mTabSelectedIndicator = tabView.findViewById<View>(R.id.custom_indicator)
            if (tabTextView != null) {
                tabTextView.setTextColor(
                    tabTextView.context.getColor(
                        if (selected) R.color.color_1f2635 else R.color.color_757886
                    )
                )
                // The check is greater than P, so only API 29+ gets weight 500 when selected and
                // 400 otherwise. Older devices keep the layout's typeface.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    tabTextView.typeface = Typeface.create(
                        null,
                        if (selected) 500 else 400,
                        false
                    )
                }
            }
            // INVISIBLE keeps the indicator's space, so the tab's size does not change as
            // selection moves.
            mTabSelectedIndicator?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun createTabView(columnName: String): View {

        val tabView =
            View.inflate(context, R.layout.item_first_level_column, null) as ConstraintLayout
        val tabTextView = tabView.findViewById<TextView>(R.id.tvFirstLevelColumn)
        tabTextView.text = columnName
        return tabView
    }
}
