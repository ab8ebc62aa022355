package com.dalsatec.base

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
    private val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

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
            val (first, second) = tabs.getTabAt(0)!! to tabs.getTabAt(1)!!
            style.changeTabStatus(first, false)
            style.changeTabStatus(second, true)
            val (off, on) = text(first.customView!!) to text(second.customView!!)
            assertEquals("关注", on.text.toString())
            assertNotEquals(style.javaClass.simpleName, off.currentTextColor, on.currentTextColor)
            first.customView!!.findViewById<View>(R.id.custom_indicator)?.let { assertEquals(View.INVISIBLE, it.visibility) }
            second.customView!!.findViewById<View>(R.id.custom_indicator)?.let { assertEquals(View.VISIBLE, it.visibility) }
            if (style is CustomBlack2TabItemHelper) assertEquals(24f * ctx.resources.displayMetrics.scaledDensity, on.textSize)
        }
    }
}
