/*
 * Runs a two-tab screen. A ViewPager2 filled by DoctorCircleViewPagerAdapter from tabLists is
 * linked to the TabLayout by TabLayoutMediator. Each tab gets a custom view from
 * CustomBlack2TabItemHelper. The tab listener toggles that view's selected style and swaps the
 * header and back-button images by position. A floating button opens the publish page as a Flutter
 * route.
 */
package com.dalsatec.doctor.ui

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.doctor.R
import com.dalsatec.patient.adapter.DoctorCircleViewPagerAdapter
import com.dalsatec.patient.base.BaseBindingActivity
import com.dalsatec.patient.databinding.ActivityPatientCircleBinding
import com.dalsatec.patient.util.StatusBarUtil
import com.dalsatec.patient.util.UserTypeUtil
import com.dalsatec.util.widgets.CustomBlack2TabItemHelper
import com.dalsatec.util.widgets.ICustomTabItem

/**
 * 患者社区首页
 */
class PatientCircleActivity : BaseBindingActivity<ActivityPatientCircleBinding>() {
    /**
     * Tab titles. Their order sets both the page positions and the 0 and 1 cases in onTabSelected.
     */
    private val tabLists = mutableListOf("患者社区", "话题热搜")
    private lateinit var circleViewPagerAdapter: DoctorCircleViewPagerAdapter
    private lateinit var customTabItem: ICustomTabItem

    override fun initView() {
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.StatusBarLightMode(this)
        binding.ivBack.setOnClickListener {
            finish()
        }
        customTabItem = CustomBlack2TabItemHelper(this)
        circleViewPagerAdapter = DoctorCircleViewPagerAdapter(this, tabLists)
        binding.viewPager2.adapter = circleViewPagerAdapter
        // Swiping is turned off, so pages change only when a tab is tapped.
        binding.viewPager2.isUserInputEnabled = false
        TabLayoutMediator(binding.tabLayout, binding.viewPager2) { tab, position ->
            tab.text = tabLists[position]
        }.attach()

        // This must run after attach(), because the mediator creates the tabs then. Before that,
        // getTabAt returns null and no custom view would be set.
        tabLists.forEachIndexed { index, s ->
            binding.tabLayout.getTabAt(index)?.customView = customTabItem.createTabView(s)
        }

        // The first tab is already selected before the listener is added, so its selected style is
        // applied here by hand.
        binding.tabLayout.getTabAt(0)?.let { customTabItem.changeTabStatus(it, true) }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                customTabItem.changeTabStatus(tab, true)
                // Only positions 0 and 1 change the images. A third title would leave the previous
                // tab's header and back icon in place.
                when (tab.position) {
                    0 -> {
                        binding.headBg.setImageResource(R.mipmap.bg_circle_main_head)
                        binding.ivBack.setImageResource(R.mipmap.ic_back_black)
                    }
                    1 -> {
                        binding.headBg.setImageResource(R.mipmap.bg_topic_main_head)
                        binding.ivBack.setImageResource(R.mipmap.ic_back_white)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                customTabItem.changeTabStatus(tab, false)
            }

            // Reselecting a tab changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        binding.fabAdd.setOnClickListener {
            // The scheme is the login type followed by ://p/patientCirclePublishPage, and no
            // arguments are passed.
            MyFlutterBoostRouter.openScheme(
                "${UserTypeUtil.getLoginType()}://p/patientCirclePublishPage",
                null
            )
        }
    }

    override fun getViewBinding(): ActivityPatientCircleBinding {
        return ActivityPatientCircleBinding.inflate(layoutInflater)
    }
}
