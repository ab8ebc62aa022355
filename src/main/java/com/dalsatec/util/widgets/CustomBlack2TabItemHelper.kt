/*
 * Builds and restyles TabLayout tabs from customer_tab_item4. createTabView inflates a
 * RelativeLayout and writes the column name into item_name. changeTabStatus then recolours,
 * resizes and changes the font of that text on each selection change. Colour and font depend on
 * the tab's position as well as its selection, so positions 0 and 1 are treated differently from
 * all others.
 */
package com.dalsatec.util.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.tabs.TabLayout
import com.dalsatec.doctor.R
import com.dalsatec.util.extension.toColor

class CustomBlack2TabItemHelper(val context: Context) : ICustomTabItem {
    @SuppressLint("WrongConstant")
    override fun changeTabStatus(tab: TabLayout.Tab, selected: Boolean) {
        val font: Typeface? = ResourcesCompat.getFont(context, R.font.huxiaobo)
        // This is a non-null cast: the custom view must be the RelativeLayout from createTabView,
        // or this line throws.
        val tabView = tab.customView as RelativeLayout
        val tabTextView = tabView.findViewById<TextView>(R.id.item_name)
        // Tab 1 when selected, or tab 0 when not selected, is white. For example, tab 0 selected
        // and tab 1 unselected both get color_1f2635, and any position from 2 on always gets
        // color_1f2635.
        val color =
            (if (tab.position == 1 && selected || tab.position == 0 && !selected) R.color.color_white else R.color.color_1f2635).toColor(
                tabTextView.context
            )


        // Only a selected tab 1 gets the bundled font. Other tabs on API 29+ get the default
        // family at weight 500 when selected or 400 otherwise. Below API 29 their typeface is left
        // as it was.
        if (tab.position == 1 && selected) {
            tabTextView.typeface = font
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            tabTextView.typeface = Typeface.create(
                null,
                if (selected) 500 else 400,
                false
            )
        }
        tabTextView.textSize = if (selected) 24f else 16f
        tabTextView.setTextColor(color)
    }


    override fun createTabView(columnName: String): View {

        val tabView =
            View.inflate(context, R.layout.customer_tab_item4, null) as RelativeLayout
        val tabTextView = tabView.findViewById<TextView>(R.id.item_name)
        tabTextView.text = columnName
        return tabView
    }
}
