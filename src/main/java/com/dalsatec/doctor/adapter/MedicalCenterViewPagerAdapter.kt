/*
 * Feeds ViewPager2 one MedicalCenterChildViewPagerFragment per column; the page count follows the
 * size of the list.
 */
package com.dalsatec.doctor.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalsatec.doctor.ui.fragment.MedicalCenterChildViewPagerFragment
import com.dalsatec.patient.bean.BaseColumn

/** The medical center tabs: one page per column, the column id as the page's argument. */
class MedicalCenterViewPagerAdapter(fragment: Fragment, private val columns: MutableList<BaseColumn>) :
    FragmentStateAdapter(fragment) {
    override fun getItemCount() = columns.size

    override fun createFragment(position: Int): Fragment = MedicalCenterChildViewPagerFragment().apply {
        // The page at a position gets the id of that column. For example, columns with ids 7 and 3
        // give page 1 the argument 3.
        arguments = bundleOf(MedicalCenterChildViewPagerFragment.ARG_OBJECT to columns[position].columnId)
    }
}
