/*
 * Builds the doctor's workbench screen. It has a header with the avatar, name, message badge,
 * patient counts and an authentication banner, a grid of menu shortcuts, and two tabs paged by a
 * ViewPager2. Data flows from WorkbenchViewModel LiveData into the views through observers set in
 * initView. Taps open native activities or MyFlutterBoostRouter pages. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, so a "refreshDoctorAuth" message reloads
 * doctor information. AppBar state goes to the activity-scoped MainViewModel, and each doctor
 * record observed here is written back into AccountManager for later status checks.
 */
package com.dalsatec.doctor.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.android.base.util.SpUtils
import com.dalsatec.boost.MessageEvent
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.doctor.R
import com.dalsatec.doctor.adapter.DoctorHomeViewPagerAdapter
import com.dalsatec.doctor.adapter.DoctorMenuFunctionAdapter
import com.dalsatec.doctor.ui.MedicalCenterActivity
import com.dalsatec.doctor.ui.PatientCircleActivity
import com.dalsatec.doctor.viewmodel.MainViewModel
import com.dalsatec.doctor.viewmodel.WorkbenchViewModel
import com.dalsatec.doctor.widget.AppBarStateChangeListener
import com.dalsatec.patient.base.BaseBindingFragment
import com.dalsatec.patient.bean.UserInfo.ReviewStatus
import com.dalsatec.patient.bean.UserInfo.Status
import com.dalsatec.patient.constant.H5Constants
import com.dalsatec.patient.databinding.FragmentWorkbenchBinding
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.patient.util.ImageLoaderUtils
import com.dalsatec.patient.util.MyToast
import com.dalsatec.patient.util.StatusBarUtil
import com.dalsatec.util.extension.dpToPx
import com.dalsatec.util.extension.toColor
import com.dalsatec.util.widgets.CustomFirstLevelTabItemHelper
import com.dalsatec.util.widgets.ICustomTabItem
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.style.IOSStyle
import com.kongzue.dialogx.util.TextInfo
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * 工作台
 */
class WorkbenchFragment : BaseBindingFragment<FragmentWorkbenchBinding>() {

    /**
     * Scoped to this fragment. Its LiveData is observed with viewLifecycleOwner in initView, so
     * those observers end when the view is destroyed.
     */
    val viewModel by viewModels<WorkbenchViewModel>()

    /**
     * Obtained from the hosting activity's ViewModelProvider, so it is shared with that activity.
     * It is lazy because requireActivity throws before the fragment is attached.
     */
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    /**
     * Assigned in initTabs. The refresh listener and scrollToTop use it, so calling them before
     * initView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var viewPagerAdapter: DoctorHomeViewPagerAdapter
    /**
     * Order matters. Index 0 becomes the first tab and page, and initTabs styles it as selected.
     * The same list is handed to the pager adapter.
     */
    private val tabLists = mutableListOf("推荐", "关注")

    /**
     * Builds each tab's custom view and switches its selected look. It is created in initView just
     * before initTabs, which depends on it.
     */
    private lateinit var customTabItem: ICustomTabItem

    /**
     * Attached to messageContainer. Its number comes from the doctor's messageCount in the
     * doctorLiveData observer.
     */
    private lateinit var redDot: Badge

    /**
     * Replaced by a new adapter on every menuFunction emission.
     */
    private lateinit var menuFunctionAdapter: DoctorMenuFunctionAdapter

    /**
     * Asks the view model to load data and touches no views itself. Results reach the screen
     * through the LiveData observed in initView.
     */
    fun onVisible() {
        viewModel.getData()
    }

    /**
     * Reached through the "refreshDoctorAuth" EventBus message. The reply comes back via
     * doctorLiveData, whose observer redraws the header and calls showAuth.
     */
    private fun refreshAuth(){
        Log.d("TAG", "home refreshAuth: called")
        viewModel.getDoctorInformation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val eventBus = EventBus.getDefault()
        // EventBus throws if the same subscriber registers twice, hence the check. Registering
        // before super.onCreate means messages can arrive before the view exists.
        if (!eventBus.isRegistered(this)){
            eventBus.register(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate. After this, posted messages no longer reach
        // onMessageEvent.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWorkbenchBinding {
        return FragmentWorkbenchBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Moves the title bar down by the status bar height, so it sits below the status bar.
        binding.titleLayout.setLayoutMarginTop(StatusBarUtil.getStatusHeight(requireContext()))
        redDot = QBadgeView(requireContext()).bindTarget(binding.messageContainer)
        redDot.setBadgeGravity(Gravity.TOP or Gravity.END)

        context?.let { context ->
            binding.refreshLayout.setColorSchemeColors(R.color.color_05B68C.toColor(context))
        }

        // Only fully expanded or fully collapsed states are reported to MainViewModel, as false
        // and true respectively. Intermediate states are ignored.
        binding.appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: AppBarState?
            ) {
                when (state) {
                    AppBarState.EXPANDED -> {
                        mainViewModel.updateScrollTopStatus(false)
                    }

                    AppBarState.COLLAPSED -> {
                        mainViewModel.updateScrollTopStatus(true)
                    }

                    else -> {
                    }
                }
            }

            override fun onMyOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is 0 when the AppBar is fully open and negative once it scrolls
                // up. Pull-to-refresh is therefore enabled only at the very top, for example at
                // offset 0, and disabled at -1.
                binding.refreshLayout.isEnabled = verticalOffset >= 0
            }
        })
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refreshCall()
        }
        customTabItem = CustomFirstLevelTabItemHelper(requireContext())
        initTabs()
        // Every emission stops the spinner, whatever value it carries.
        viewModel.refreshStatus.observe(viewLifecycleOwner) {
            binding.refreshLayout.isRefreshing = false
        }
        // SwipeRefreshLayout keeps a single listener, so this one is the one in effect. It also
        // tells the pager's fragments to refresh.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refreshCall()
            viewPagerAdapter.refreshFragment()
        }

        // Each emission builds a fresh adapter and a 4-column grid. The click lambda captures this
        // exact list, so a position always indexes the list currently shown.
        viewModel.menuFunction.observe(viewLifecycleOwner) { menuFunctionList ->
            menuFunctionAdapter = DoctorMenuFunctionAdapter(menuFunctionList)
            binding.menuFunction.layoutManager = GridLayoutManager(binding.menuFunction.context, 4)
            binding.menuFunction.adapter = menuFunctionAdapter
            menuFunctionAdapter.setOnItemClickListener { _, _, position ->
                Log.d("TAG", "initView: ${menuFunctionList[position]}")
                // Two router strings open native activities. Every other router string is passed
                // unchanged to MyFlutterBoostRouter.openScheme.
                when(menuFunctionList[position].router) {
                    "doctor://p/medicalCenter" -> {
                        startActivity(Intent(activity, MedicalCenterActivity::class.java))
                    }
                    "doctor://p/patientCircle" -> {
                        // The patient circle opens only when authenticated. Under review shows a
                        // toast, and unauthorized or failed review asks for the auth dialog via
                        // EventBus. Any other combination does nothing. isAuthentication is set in
                        // showAuth.
                        if(AccountManager.getInstance().isAuthentication){
                            startActivity(Intent(activity, PatientCircleActivity::class.java))
                        } else if (AccountManager.getInstance().currentUser.reviewStatus == ReviewStatus.Under_Review){
                            MyToast.showToast("资质审核中，通过后将开放此权限")
                        } else if (AccountManager.getInstance().currentUser.status == Status.Unauthorized
                            || AccountManager.getInstance().currentUser.reviewStatus == ReviewStatus.Fail){
                            EventBus.getDefault().post(MessageEvent("showDoctorAuthDialog",""))
                        }
                    }
                    else -> {
                        MyFlutterBoostRouter.openScheme(menuFunctionList[position].router, null, true)
                    }
                }
            }
        }
        binding.layoutDoctorTeam.setOnClickListener {
            MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/message_my_group_page")
        }
        binding.layoutAddPatient.setOnClickListener {
            openAddPatientPage()
        }
        binding.imgQrcode.setOnClickListener {
            openAddPatientPage()
        }
        viewModel.authUserLiveData.observe(viewLifecycleOwner){
            // The identity switcher shows only with more than one entry. For example, size 2 makes
            // it visible, while size 1 or 0 hides it.
            if (it.size > 1) {
                binding.switcherLayout.visibility = View.VISIBLE
            }else{
                binding.switcherLayout.visibility = View.GONE
            }
        }

        viewModel.doctorLiveData.observe(viewLifecycleOwner) {
            // The badge count and name are refreshed on every emission. The avatar is reloaded
            // only when avatarUrl is non-empty, so an empty URL keeps the previous image.
            redDot.badgeNumber = it.messageCount
            binding.name.text = it.displayName()
            if (!TextUtils.isEmpty(it.avatarUrl)) {
                activity?.let { context ->
                    ImageLoaderUtils.loadImage(
                        context,
                        it.avatarUrl,
                        binding.avatar,
                        R.mipmap.ic_avatar_doctor
                    )
                }
            }
            // Stores the fresh record in AccountManager. openSelfHomePage and the patient circle
            // check read currentUser from there.
            AccountManager.getInstance().updateCurrentUserWithoutToken(it)
            // The info line depends on status. Adopt needs hospital, department and rank all
            // present, or the line is hidden. Adopt_Student shows only the school. Adopt_Manager
            // hides the info, QR code and team row, and shows only the active patient count. Any
            // other status leaves these views as they were.
            if (it.status == Status.Adopt) {
                if (it.hospitalName.isNullOrEmpty()||it.departmentName.isNullOrEmpty()||it.rankName.isNullOrEmpty()) {
                    binding.layoutInfo.visibility = View.GONE
                } else {
                    binding.tvHospitalName.text = it.hospitalName
                    binding.tvDepartmentName.text = it.departmentName
                    binding.tvRankName.text = it.rankName
                    binding.layoutInfo.visibility = View.VISIBLE
                }
            } else if (it.status == Status.Adopt_Student) {
                if (it.schoolName.isNullOrEmpty()) {
                    binding.layoutInfo.visibility = View.GONE
                } else {
                    binding.tvHospitalName.text = it.schoolName
                    binding.layoutInfo.visibility = View.VISIBLE
                    binding.tvDepartmentName.visibility = View.GONE
                    binding.tvRankName.visibility = View.GONE
                }
            }else if (it.status == Status.Adopt_Manager){
                binding.layoutInfo.visibility = View.GONE
                binding.imgQrcode.visibility = View.GONE
                binding.managerTag.visibility = View.VISIBLE
                binding.activeTotalPatientCount.text = "${it.activePatientCount}"
                binding.todayPatientCountLayout.visibility = View.GONE
                binding.totalPatientCountLayout.visibility = View.GONE
                binding.activePatientCountLayout.visibility = View.VISIBLE
                binding.layoutTeamAndPatient.visibility = View.GONE
            }
            // Runs for every status after the header is updated. It also updates AccountManager's
            // authentication flag.
            showAuth(it.status, it.reviewStatus,it.reason)
        }

        viewModel.todayPatientAndAdmissions.observe(viewLifecycleOwner) {
            binding.todayPatientCount.text = "${it.todayPatient}"
            binding.totalPatientCount.text = "${it.allAdmissions}"
        }
        binding.todayPatientCountLayout.setOnClickListener {
            // Posts "selectTabBar2_0" on EventBus. This fragment's own onMessageEvent does not
            // react to it.
            EventBus.getDefault().post(MessageEvent("selectTabBar2_0",""))
        }
        binding.activePatientCountLayout.setOnClickListener {
            MyFlutterBoostRouter.openOptions("doctor/active_patient_page")
        }
        binding.totalPatientCountLayout.setOnClickListener {
            MyFlutterBoostRouter.openOptions("doctor/doctor_calendar_index_page")
        }
        binding.switcherLayout.setOnClickListener {
            MyFlutterBoostRouter.openOptions("doctor/setting_change_auth_login")
        }
        binding.searchContainer.setOnClickListener {
            MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/search_index_page")
        }
        binding.messageContainer.setOnClickListener {
            MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/message_center")
        }
        binding.avatar.setOnClickListener {
            openSelfHomePage()
        }
        binding.name.setOnClickListener {
            openSelfHomePage()
        }
    }

    private fun openSelfHomePage(){
        // Both pages receive the current user id as doctorId. Managers go to the manager detail
        // page and everyone else to the doctor detail page.
        val arguments = mapOf("doctorId" to AccountManager.getInstance().userIdInt)
        if (AccountManager.getInstance().currentUser.status == Status.Adopt_Manager){
            MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/manager_detail_page", arguments)
        }else{
            MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/doctor_detail_page",arguments)
        }
    }

    //跳转到添加患者页面
    private fun openAddPatientPage(){
        // Shared by the add-patient row and the QR icon. Both pass type 1 and false as the third
        // router argument.
        val arguments = mapOf("type" to 1)
        MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/addPatientPage", arguments, false)
    }

    private fun showAuth(status: Status,reviewStatus: ReviewStatus?,reason:String?){
        // Any status other than Unauthorized counts as authenticated. The flag is set before the
        // banner logic, so the check further down and the menu gating see the new value.
        AccountManager.getInstance().isAuthentication = status != Status.Unauthorized
        if (status == Status.Unauthorized) {//未认证
            binding.authLayout.visibility = View.VISIBLE
            // Chooses among three banner looks by reviewStatus. A null or any other review status
            // falls through to the green "立即认证" state, which opens the auth choice page.
            if (reviewStatus == ReviewStatus.Under_Review){
                binding.authenticationTip.text = "审核中"
                binding.authLayout.setBackgroundResource(R.drawable.bg_auth_orange_radius_3)
                binding.authLayout.setOnClickListener {
                    showUnderReview("资料提交成功，平台预计1-3个工作日完成审核")
                }
            }else if(reviewStatus == ReviewStatus.Fail){
                binding.authenticationTip.text = "审核失败"
                binding.authLayout.setBackgroundResource(R.drawable.bg_auth_red_radius_3)
                binding.authLayout.setOnClickListener {
                    showReviewFailed("您提交的资质认证审核未通过。原因是\"${reason ?:""}\"，请您修改信息后重新提交")
                }
            }else{
                binding.authenticationTip.text = "立即认证"
                binding.authLayout.setBackgroundResource(R.drawable.bg_auth_green_radius_3)
                binding.authLayout.setOnClickListener {
                    MyFlutterBoostRouter.openOptions("doctor/doctor_auth_choose_page")
                }
                // Reads the stored "is_first_authentication" flag, defaulting to false. Because
                // status is Unauthorized here, isAuthentication is false, so the dialog request
                // depends only on that flag being false.
                val value: Boolean = SpUtils.getInstance().getData("is_first_authentication", false) as Boolean
                if (!AccountManager.getInstance().isAuthentication && !value){
                    EventBus.getDefault().post(MessageEvent("showDoctorAuthDialog",""))
                }
            }
        } else {
            binding.authLayout.visibility = View.GONE
        }
    }
    private fun initTabs() {
        // Custom tab views are set below, after attach, on the tabs the mediator has set up.
        for (i in tabLists.indices) {
            val newTab = binding.tabLayout.newTab().setText(tabLists[i])
            binding.tabLayout.addTab(newTab)
        }
        viewPagerAdapter = DoctorHomeViewPagerAdapter(this, tabLists)
        binding.viewPager2.adapter = viewPagerAdapter
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager2
        ) { tab: TabLayout.Tab, position: Int ->
            //设置tab名称
            tab.text = tabLists[position]
        }.attach()
        tabLists.forEachIndexed { index, s ->
            val tab = binding.tabLayout.getTabAt(index)
            tab?.customView = customTabItem.createTabView(s)
        }
        // Tab 0 gets its selected look by hand, because the listener is added only afterwards and
        // sees no initial selection.
        val tab = binding.tabLayout.getTabAt(0)
        tab?.let {
            customTabItem.changeTabStatus(it, true)
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                customTabItem.changeTabStatus(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                customTabItem.changeTabStatus(tab, false)
            }

            // Reselecting a tab leaves its look unchanged.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so refreshAuth and its LiveData work
     * start there. Messages other than "refreshDoctorAuth" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: MessageEvent) {
        Log.d("TAG", "onMessageEvent: "+event.message)
        when (event.message) {
            "refreshDoctorAuth" -> {
                refreshAuth()
            }
        }
    }

    /**
     * Shows a single-button iOS-style dialog with the message as its title in bold 16sp dark text.
     * It is used for the under-review banner tap.
     */
    fun showUnderReview(message:String){
        val title = TextInfo()
        title.fontSize = 16
        title.fontSizeUnit = TextInfo.FONT_SIZE_UNIT.SP
        title.fontColor = Color.rgb(31, 38, 53)
        title.isBold = true

        val cancelTip = TextInfo()
        cancelTip.fontSize = 16
        cancelTip.fontColor = Color.rgb(24, 128, 85)
        cancelTip.isBold = true
        MessageDialog.build().apply {
            setStyle(IOSStyle.style())
            setTitle(message)
            setOkButton("我知道了")
            titleTextInfo = title
            okTextInfo = cancelTip
            setRadius(12F)
        }.show()
    }

    /**
     * Shows a two-button failure dialog. Cancel opens the customer service H5 page, and OK reopens
     * the auth choice page. Both callbacks return false, which the inline comment says closes the
     * dialog.
     */
    fun showReviewFailed(message:String){
        val cancelTip = TextInfo()
        cancelTip.fontSize = 16
        cancelTip.fontColor = Color.rgb(117, 120, 134)

        val okTextInfo = TextInfo()
        okTextInfo.fontSize = 16
        okTextInfo.fontColor = Color.rgb(24, 128, 85)
        okTextInfo.isBold = true

        val title = TextInfo()
        title.fontSize = 17
        title.fontSizeUnit = TextInfo.FONT_SIZE_UNIT.SP
        title.fontColor = Color.rgb(31, 38, 53)
        title.isBold = true

        val messageInfo = TextInfo()
        messageInfo.fontSize = 15
        messageInfo.fontColor = Color.rgb(144, 148, 166)
        messageInfo.gravity = Gravity.CENTER

        MessageDialog.build().apply {
            setStyle(IOSStyle.style())
            setTitle("审核失败")
            setMessage(message)
            setCancelButton("联系客服") { _, _ ->
                MyFlutterBoostRouter.openScheme(H5Constants.h5NetEaseRobotService)
                false
            }
            cancelTextInfo = cancelTip
            setOkTextInfo(okTextInfo)
            titleTextInfo = title
            messageTextInfo = messageInfo
            setOkButton("重新认证") { _, _ ->
                MyFlutterBoostRouter.openOptions("doctor/doctor_auth_choose_page")
                false // 返回false关闭对话框
            }
            setRadius(12F)
        }.show()

    }

    /**
     * Fades linearly over 56dp of scroll. At density 2, maxOffset is 112px, so an offset of -56
     * gives 0.5 and -112 or beyond gives 0. The abs call makes the sign of verticalOffset
     * irrelevant.
     */
    private fun getAlpha(verticalOffset: Int): Float {
        val maxOffset = requireContext().dpToPx(56f)
        val offset = abs(verticalOffset * 1.0f)
        return if (offset >= maxOffset) {
            0f
        } else {
            (1 - offset * 1.0f / maxOffset)
        }
    }

    /**
     * Expands the AppBar and asks the current pager fragments to scroll up. It needs initView to
     * have run so that viewPagerAdapter exists.
     */
    fun scrollToTop(){
        binding.appBarLayout.setExpanded(true)
        viewPagerAdapter.scrollToTop()
    }
}
