/*
 * Builds the medical center screen: a pull-to-refresh header with a banner and shortcut icons,
 * above a tab strip whose pages follow the user's chosen columns. initView wires the click
 * handlers and LiveData observers once per view, and asks the view model for the first data. Later
 * emissions fill the banner or call initTab, which can run many times and rebuilds the tabs and
 * pager on each call.
 */
package com.dalsatec.doctor.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.doctor.R
import com.dalsatec.doctor.adapter.MedicalCenterViewPagerAdapter
import com.dalsatec.doctor.bean.ColumnBody
import com.dalsatec.doctor.viewmodel.MedicalCenterViewModel
import com.dalsatec.patient.base.BaseBindingFragment
import com.dalsatec.patient.bean.BaseColumn
import com.dalsatec.patient.constant.H5Constants
import com.dalsatec.patient.databinding.FragmentMedicalCenterBinding
import com.dalsatec.util.extension.toColor
import com.dalsatec.util.widgets.CustomFirstLevelTabItemHelper
import com.dalsatec.util.widgets.ICustomTabItem

/**
 * 描述: 诊疗中心
 */
class MedicalCenterFragment : BaseBindingFragment<FragmentMedicalCenterBinding>() {

    /**
     * Scoped to the activity, so any fragment of the same activity that asks for this view model
     * gets this same instance.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[MedicalCenterViewModel::class.java] }

    private lateinit var viewPagerAdapter: MedicalCenterViewPagerAdapter

    private lateinit var customTabItem: ICustomTabItem

    /**
     * Held so the next initTab call can detach the old mediator before building a new one.
     */
    private var mediator: TabLayoutMediator? = null


    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentMedicalCenterBinding.inflate(layoutInflater, container, false)

    override fun initView() {
        val context = context
        if (context != null) {
            binding.refreshLayout.setColorSchemeColors(R.color.color_05B68C.toColor(context))
        }

        // Refresh is allowed only while the app bar is fully expanded: the offset is 0 there and
        // goes negative (say -120) as it collapses, which turns refresh off.
        binding.appbarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            binding.refreshLayout.isEnabled = verticalOffset >= 0
        }
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refreshCall()
        }

        customTabItem = CustomFirstLevelTabItemHelper(requireContext())

        viewModel.getDataList()
        binding.moreTopic.setOnClickListener {
            // The label list is requested before the dialog opens; its result reaches the
            // labelListLiveData observer below, which rebuilds the tabs.
            viewModel.getLabelList()
            LabelSelectionBottomDialogFragment.newInstance()
                .show(parentFragmentManager, "LabelSelectionBottomDialogFragment")
        }

        viewModel.bannerListLivData.observe(viewLifecycleOwner) {
            if (it.total > 0) {
                binding.banner.setAdapter(MedicalCenterBannerAdapter(it.data))
                binding.banner.setOnBannerListener { _, pos ->
                    val bannerBean = it.data[pos]
                    bannerBean.url?.let { targetUrl ->
                        if (targetUrl.isNotEmpty()) {
                            MyFlutterBoostRouter.openScheme(
                                targetUrl, null, true
                            )
                        }
                    }
                }
                binding.banner.visibility = View.VISIBLE
            } else {
                // A total of zero or less hides the banner and leaves the old adapter in place.
                binding.banner.visibility = View.GONE
            }
        }

        viewModel.labelListLiveData.observe(viewLifecycleOwner) {
            initTab(it.myColumn)
        }

        viewModel.myColumnClickLiveData.observe(viewLifecycleOwner) { columns ->
            viewModel.saveMyColumn(ColumnBody(columns.map { it.columnId }))
            initTab(columns)
        }

        binding.imgGuide.setOnClickListener {
            MyFlutterBoostRouter.openScheme(
                H5Constants.h5ClinicalGuidelines, null, true
            )
        }
        binding.imgAssistant.setOnClickListener {
            MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                "doctor/medication_assistant_index_page"
            )
        }

        binding.imgAnalysis.setOnClickListener {
            MyFlutterBoostRouter.openScheme(
                H5Constants.h5Analysis, mapOf("isBlack" to true), true
            )
        }
        // Any emission stops the spinner, whatever value it carries.
        viewModel.refreshStatus.observe(viewLifecycleOwner) {
            binding.refreshLayout.isRefreshing = false
        }
    }

    private fun initTab(dataList: List<BaseColumn>) {
        // A rebuild first lets go of the last build's mediator and tab listeners.
        mediator?.detach()
        binding.tabLayout.clearOnTabSelectedListeners()
        val tabLists = mutableListOf<BaseColumn>()
        // A fixed first tab with id 0 always leads, so an empty list still gives one tab and three
        // columns give four tabs.
        tabLists.add(BaseColumn(columnId = 0, columnName = "推荐"))
        tabLists.addAll(dataList)
        tabLists.forEach {
            binding.tabLayout.addTab(
                binding.tabLayout.newTab().setText(it.columnName)
            )
        }
        viewPagerAdapter = MedicalCenterViewPagerAdapter(this, tabLists)
        binding.viewPager2.adapter = viewPagerAdapter
        // Titles come from tabLists, the list the adapter also pages through, so tab and page
        // counts match.
        TabLayoutMediator(binding.tabLayout, binding.viewPager2) { tab, position ->
            tab.text = tabLists[position].columnName
        }.also { mediator = it }.attach()
        // Custom views are set after attach, because attach recreates the tabs from the adapter
        // and would drop views set earlier.
        tabLists.forEachIndexed { index, label ->
            binding.tabLayout.getTabAt(index)
                ?.setCustomView(customTabItem.createTabView(label.columnName))
        }
        // The first tab is styled by hand, since the listener added below is not called for a
        // selection made before it exists.
        binding.tabLayout.getTabAt(0)?.let {
            customTabItem.changeTabStatus(it, true)
        }
        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                customTabItem.changeTabStatus(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                customTabItem.changeTabStatus(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }
}
