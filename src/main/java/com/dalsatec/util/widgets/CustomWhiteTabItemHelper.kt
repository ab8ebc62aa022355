/*
 * Builds white-styled custom tab views for a TabLayout and restyles them on selection:
 * createTabView inflates and titles each view, and changeTabStatus later looks up the same title
 * and indicator ids to set colour, weight and indicator visibility.
 */
package com.dalsatec.util.widgets

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.dalsatec.doctor.R

class CustomWhiteTabItemHelper(val context: Context) : ICustomTabItem {
    override fun createTabView(columnName: String): View {
        // No parent is passed, so the layout params come from whoever adds this view to the tab.
        val customView  = View.inflate(context,R.layout.item_white_tab_item,null) as ConstraintLayout
        customView.findViewById<TextView>(R.id.tvItemTitle).text = columnName
        return customView
    }
    override fun changeTabStatus(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs without a custom view yield null and are left unchanged.
        val customView = tab.customView as ConstraintLayout?
        customView?.run {
            findViewById<TextView>(R.id.tvItemTitle)?.apply {
                setTextColor(context.getColor(if (selected) R.color.white else R.color.white80 ))
                // On API 29 and above the title weight is 500 when selected and 400 otherwise;
                // below that only the colour changes.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    typeface = Typeface.create(null, if (selected) 500 else 400, false)
                }
            }
            findViewById<ImageView>(R.id.custom_indicator)?.apply {
                // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout does
                // not shift when selection moves.
                visibility = if (selected) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
