/*
 * Builds tabs from customer_tab_item2 and restyles them on selection. A selected tab gets a white
 * rounded drawable behind dark text. An unselected tab gets a flat F6F6F6 colour behind muted
 * text. changeTabStatus casts the view that createTabView produced.
 */
package com.dalsatec.util.widgets

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dalsatec.util.extension.toColor
import com.lxj.xpopup.R

class CustomBlackTabItemHelper(val context: Context) : ICustomTabItem {
    override fun changeTabStatus(tab: TabLayout.Tab, selected: Boolean) {
        val tabView = tab.customView as RelativeLayout
        // The container id comes from the imported R class, not the app's. Both lookups are used
        // through ?., so a missing child just skips its styling. Only the cast above throws, when
        // customView is null or not a RelativeLayout.
        val layout = tabView.findViewById<RelativeLayout>(R.id.layout)
        val tabTextView = tabView.findViewById<TextView>(com.dalsatec.doctor.R.id.item_name)
        if (selected) {
            layout?.setBackgroundResource(com.dalsatec.doctor.R.drawable.shape_4dp_white_corners)
            tabTextView?.setTextColor(com.dalsatec.doctor.R.color.color_1f2635.toColor(tabView.context))
        } else {
            // The flat colour replaces the rounded drawable, so the selected branch's
            // setBackgroundResource is what brings the shape back.
            layout?.setBackgroundColor(com.dalsatec.doctor.R.color.color_F6F6F6.toColor(tabView.context))
            tabTextView?.setTextColor(com.dalsatec.doctor.R.color.color_9094A6.toColor(tabView.context))
        }
    }

    override fun createTabView(columnName: String): View {

        val tabView =
            View.inflate(context, com.dalsatec.doctor.R.layout.customer_tab_item2, null) as RelativeLayout
        val tabTextView = tabView.findViewById<TextView>(com.dalsatec.doctor.R.id.item_name)
        tabTextView.text = columnName
        return tabView
    }
}
