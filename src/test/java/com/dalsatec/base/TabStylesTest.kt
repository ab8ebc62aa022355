/*
 * Runs every tab style through the same ICustomTabItem checks. Each style builds a two-tab
 * TabLayout, then its second tab is set unselected and then selected. The test compares label
 * text, text color and indicator visibility, plus one extra check each for two styles.
 */
package com.dalsatec.base

import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import com.dalsatec.doctor.R
import com.dalsatec.util.widgets.*
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TabStylesTest {
    /**
     * Views are created in a context wrapped with the app theme, which TabLayout and the styles'
     * layouts are built under.
     */
    private val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /**
     * The label is the view itself or a view with one of three ids, because the styles use
     * different layouts.
     */
    private fun text(v: View): TextView = v as? TextView ?: v.findViewById(R.id.item_name)
        ?: v.findViewById(R.id.tvItemTitle) ?: v.findViewById(R.id.tvFirstLevelColumn)

    @Test
    fun eachStyleShowsTheNameAndRestylesSelectedTabs() {
        val styles = listOf(
            CustomBlackTabItemHelper(ctx), CustomBlack2TabItemHelper(ctx), CustomFirstLevelTabItemHelper(ctx),
            CustomGreenTabItemHelper(ctx), CustomSecondaryTabItemHelper(ctx), CustomTopicWhiteTabItemHelper(ctx),
            CustomWhiteTabItemHelper(ctx)
        )
        for (style in styles) {
            val tabs = TabLayout(ctx)
            listOf("推荐", "关注").forEach { tabs.addTab(tabs.newTab().setCustomView(style.createTabView(it))) }
            val tab = tabs.getTabAt(1)!!
            val label = text(tab.customView!!)
            val indicator = tab.customView!!.findViewById<View>(R.id.custom_indicator)
            style.changeTabStatus(tab, false)
            val offColor = label.currentTextColor
            // Styles without an indicator view skip the visibility checks.
            indicator?.let { assertEquals(View.INVISIBLE, it.visibility) }
            style.changeTabStatus(tab, true)
            assertEquals("关注", label.text.toString())
            // The style's class name is the failure message, so a failing style is named.
            assertNotEquals(style.javaClass.simpleName, offColor, label.currentTextColor)
            indicator?.let { assertEquals(View.VISIBLE, it.visibility) }
            if (style is CustomBlackTabItemHelper)
                assertTrue(tab.customView!!.findViewById<View>(com.lxj.xpopup.R.id.layout).background is GradientDrawable)
            // 24 sp in pixels is 24 × scaledDensity; for example, at scaledDensity 2 the label
            // must be 48 px.
            if (style is CustomBlack2TabItemHelper) assertEquals(24f * ctx.resources.displayMetrics.scaledDensity, label.textSize)
        }
    }
}
