/*
 * A ViewPager2 adapter with one article feed page per tab string. Only the position reaches the
 * page, through ARG_OBJECT; the tab text itself is never passed.
 */
package com.dalsatec.patient.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalsatec.doctor.ui.fragment.DoctorHomeViewPagerFragment

/** The patient circle's tabs, each shown by the article feed page of the same position. */
class DoctorCircleViewPagerAdapter(activity: FragmentActivity, private val tabs: MutableList<String>) :
    FragmentStateAdapter(activity) {
    /**
     * The page count follows the size of tabs.
     */
    override fun getItemCount() = tabs.size

    /**
     * Each position gets a new fragment that knows only its index.
     */
    override fun createFragment(position: Int): Fragment = DoctorHomeViewPagerFragment().apply {
        arguments = bundleOf(DoctorHomeViewPagerFragment.ARG_OBJECT to position)
    }
}
