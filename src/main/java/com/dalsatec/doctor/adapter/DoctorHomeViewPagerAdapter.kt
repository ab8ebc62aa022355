/*
 * Feeds ViewPager2 one DoctorHomeViewPagerFragment per tab title. It lets the host push a refresh
 * or scroll-to-top to the pages already built. Pages are looked up in the child FragmentManager of
 * the fragment passed in, so that fragment must be the one hosting the ViewPager2.
 */
package com.dalsatec.doctor.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalsatec.doctor.ui.fragment.DoctorHomeViewPagerFragment

/** The home feed tabs: one DoctorHomeViewPagerFragment per tab, its position as the tab id. */
class DoctorHomeViewPagerAdapter(private val fragment: Fragment, private val tabs: MutableList<String>) :
    FragmentStateAdapter(fragment) {
    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int): Fragment = DoctorHomeViewPagerFragment().apply {
        arguments = bundleOf(DoctorHomeViewPagerFragment.ARG_OBJECT to position)
    }

    /** The pages made so far whose views exist (ViewPager2 tags each page "f" + its item id). */
    private fun pages() = (0 until itemCount).mapNotNull {
        (fragment.childFragmentManager.findFragmentByTag("f${getItemId(it)}") as? DoctorHomeViewPagerFragment)?.takeIf { f -> f.view != null }
    }

    /**
     * Pages that are not yet created, or whose views are destroyed, are skipped.
     */
    fun refreshFragment() = pages().forEach { it.refreshList() }

    fun scrollToTop() = pages().forEach { it.scrollToTop() }
}
