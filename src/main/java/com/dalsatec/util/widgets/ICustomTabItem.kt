/*
 * The contract each tab style implements: build a labelled tab view, then restyle it when its
 * selection changes.
 */
package com.dalsatec.util.widgets

import android.view.View
import com.google.android.material.tabs.TabLayout

/** A tab style: the tab's custom view, and how it looks selected or not. */
interface ICustomTabItem {
    fun createTabView(columnName: String): View

    fun changeTabStatus(tab: TabLayout.Tab, selected: Boolean)
}
