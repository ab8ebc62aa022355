/*
 * Builds the doctor's personal tab: a header with follow, fan and favorite counts, name and
 * avatar, an authentication banner and a list of tool entries, each opening a Flutter page through
 * MyFlutterBoostRouter. Personal info is loaded by getPersonalInfoDoctor on every resume and
 * whenever the EventBus message "refreshDoctorAuth" arrives. Each emission of personalInfoLiveData
 * fills the header and writes the user into AccountManager. It then rebuilds the banner
 * (non-manager accounts only) and the tool list, which read their status back from AccountManager,
 * so that write has to come first. Pull-to-refresh calls refreshCall, and the spinner stops once
 * refreshStatus reports Failed or Finished.
 */
package com.dalsatec.doctor.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalsatec.boost.MessageEvent
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.doctor.R
import com.dalsatec.doctor.adapter.ToolFunctionAdapter
import com.dalsatec.doctor.bean.ToolFunction
import com.dalsatec.doctor.viewmodel.MineViewModel
import com.dalsatec.patient.base.BaseBindingFragment
import com.dalsatec.patient.base.RefreshStatus
import com.dalsatec.patient.bean.UserInfo
import com.dalsatec.patient.constant.H5Constants
import com.dalsatec.patient.databinding.FragmentDoctorMyBinding
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.patient.util.ImageLoaderUtils
import com.dalsatec.patient.util.MyToast
import com.dalsatec.patient.util.UserTypeUtil
import com.dalsatec.util.extension.toColor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoctorMyFragment : BaseBindingFragment<FragmentDoctorMyBinding>() {

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation and the
     * observers below reattach to the same LiveData.
     */
    val viewModel: MineViewModel by viewModels()
// 工具栏
    private lateinit var toolFunctionAdapter: ToolFunctionAdapter


    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentDoctorMyBinding {
        return FragmentDoctorMyBinding.inflate(inflater, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration happens in onCreate and lasts until onDestroy, so events also arrive while
        // the view is destroyed; the handler only calls the view model. The isRegistered guard
        // avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Loads through getData; nothing in this class calls it, so a caller has to.
     */
    fun onVisible() {
        viewModel.getData()
    }

    /**
     * Reached only from onMessageEvent and runs the same reload as onResume.
     */
    private fun refreshAuth() {
        Log.d("TAG", "myfragemnt refreshAuth: called")
        viewModel.getPersonalInfoDoctor()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume makes changes made while another screen was in front show up on
        // return.
        viewModel.getPersonalInfoDoctor()
    }

    override fun initView() {


        context?.apply {
            // Inside apply, this is the Context that toColor resolves the color resource against;
            // with no context the default colors stay.
            binding.refreshLayout.setColorSchemeColors(R.color.color_05B68C.toColor(this))
        }
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refreshCall()
        }
        // Any other status leaves the spinner running.
        viewModel.refreshStatus.observe(viewLifecycleOwner) { status ->
            if (status == RefreshStatus.Failed || status == RefreshStatus.Finished) {
                binding.refreshLayout.isRefreshing = false
            }
        }

        viewModel.personalInfoLiveData.observe(viewLifecycleOwner) {
            binding.apply {
                followCount.text = it.followsCount.toString()
                fansCount.text = it.fansCount.toString()
                // A null favoriteCount shows as 0.
                collectCount.text = (it.favoriteCount ?: 0).toString()
                name.text = it.displayName()
                // A null or empty avatarUrl leaves whatever image the avatar view already has.
                if (!it.avatarUrl.isNullOrEmpty()) {
                    activity?.let { fragmentActivity ->
                        ImageLoaderUtils.loadImage(fragmentActivity, it.avatarUrl, avatar, R.mipmap.ic_avatar_doctor)
                    }
                }

                //更新当前用户信息
                AccountManager.getInstance().updateCurrentUserWithoutToken(it)
                // Every status except Unauthorized counts as authenticated, including
                // Adopt_Manager and Adopt_Student; showAuthDoctor reads this flag, so it is set
                // before that call.
                AccountManager.getInstance().isAuthentication =
                    it.status != UserInfo.Status.Unauthorized
                // Managers get no data container and no auth banner, because showAuthDoctor runs
                // only in the other branch.
                if (it.status == UserInfo.Status.Adopt_Manager) {
                    myDataContainer.visibility = View.GONE
                } else {
                    myDataContainer.visibility = View.VISIBLE
                    showAuthDoctor()
                }
            }

            // The tool list is rebuilt with a new adapter on every emission, so its contents
            // follow the latest status.
            initToolFunction()
        }

        binding.apply {
            customerService.setOnClickListener {
                MyFlutterBoostRouter.openScheme(H5Constants.h5NetEaseRobotService, null, false)
            }
            // The number and its title open the same list: index 0 for follows, 1 for fans.
            followCount.setOnClickListener {
                val params: MutableMap<String, Any> = HashMap()
                params["index"] = 0
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/my_follows_fans_list_Page",
                    params
                )
            }
            followCountTitle.setOnClickListener {
                val params: MutableMap<String, Any> = HashMap()
                params["index"] = 0
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/my_follows_fans_list_Page",
                    params
                )
            }
            fansCount.setOnClickListener {
                val params: MutableMap<String, Any> = HashMap()
                params["index"] = 1
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/my_follows_fans_list_Page",
                    params
                )
            }
            fansCountTitle.setOnClickListener {
                val params: MutableMap<String, Any> = HashMap()
                params["index"] = 1
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/my_follows_fans_list_Page",
                    params
                )
            }

            appointmentContainer.setOnClickListener {
                // Students get a tip toast instead of the appointment page.
                if (AccountManager.getInstance().getCurrentUser().status == UserInfo.Status.Adopt_Student){
                    MyToast.showToast(resources.getString(R.string.student_tips))
                    return@setOnClickListener
                } else{
                    MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/registration_appointment_page")
                } 
            }
            consultContainer.setOnClickListener {
                MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/online_consultation_page")
            }
            // Tapping the header area opens the user's own detail page.
            cl1.setOnClickListener {
                openPersonalPage()
            }
            collectContainer.setOnClickListener {
                MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/my_collection_list_page")
            }
        }
    }

    private fun initToolFunction() {


        // Order matters: the account entry must stay at index 0 for the manager removal below.
        val toolFunctions = arrayListOf(
            ToolFunction(R.mipmap.ic_my_account, "我的账户", "doctor/account_page"),
            ToolFunction(R.mipmap.ic_my_creation, "我的创作", "doctor/creation_page"),
            ToolFunction(
                R.mipmap.ic_reminder_record,
                "提醒记录",
                "doctor/automatic_remind_record_page"
            ),
            ToolFunction(
                R.mipmap.ic_feedback,
                "意见反馈",
                "doctor/suggestion_page"
            ),
            ToolFunction(R.mipmap.ic_setting, "系统设置", "doctor/setting_index_page")
        )
        // Drops the account entry, so a manager sees four items: creation, reminder records,
        // feedback and settings.
        if (AccountManager.getInstance().currentUser.status == UserInfo.Status.Adopt_Manager) {
            toolFunctions.removeAt(0)
        }
        toolFunctionAdapter = ToolFunctionAdapter()
        toolFunctionAdapter.setNewInstance(toolFunctions)
        binding.otherFunction.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = toolFunctionAdapter
        }
        // The click position indexes the same toolFunctions given to the adapter, including the
        // manager removal above, so positions and routers stay aligned.
        toolFunctionAdapter.setOnItemClickListener { _, _, position ->
            val bean = toolFunctions[position]
            // Each router in the list has a branch; a router without one would make the click do
            // nothing.
            when (bean.router) {
                "doctor/setting_index_page" -> {
                    val params: MutableMap<String, Any> = HashMap()
                    // versionName is null when the fragment is detached, and the page then gets
                    // "1.0".
                    params["version"] = versionName ?: "1.0"
                    MyFlutterBoostRouter.openOptions(
                        "doctor/setting_index_page",
                        params
                    )
                }

                "doctor/account_page" -> {
                    // Accounts with beAuthed equal to 1 are refused with a toast.
                    if (AccountManager.getInstance().beAuthed == 1) {
                        MyToast.showToast("授权账号不能打开我的账户")
                    } else {
                        MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/account_page")

                    }

                }

                "doctor/creation_page" -> {
                    MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/creation_page")
                }

                "doctor/automatic_remind_record_page" -> {
                    MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/automatic_remind_record_page", null, false)
                }

                "doctor/suggestion_page" -> {
                    // The feedback page is opened through openOptions, not the doctor-auth variant
                    // the other entries use.
                    MyFlutterBoostRouter.openOptions("doctor/suggestion_page")
                }
            }
        }
    }

    /**
     * Chooses one of three banner states: authenticated (banner cleared, tvAuth shown), under
     * review, or unauthenticated with a tap target.
     */
    private fun showAuthDoctor() {
        //如果是认证通过了，不再展示认证入口图片模块
        if (AccountManager.getInstance().isAuthentication) {
            // Clearing the child views removes the banner, but a click listener set earlier on
            // layoutAuth is not cleared here.
            binding.layoutAuth.removeAllViews()
            binding.tvAuth.visibility = View.VISIBLE
            return
        }
        binding.tvAuth.visibility = View.GONE

        if (AccountManager.getInstance().currentUser.reviewStatus ==
            UserInfo.ReviewStatus.Under_Review
        ) {
            // The item is inflated without a parent, so the layout params of its root are not
            // applied and addView gives it layoutAuth's defaults.
            val layoutItemDoctorUnderReview =
                layoutInflater.inflate(R.layout.layout_item_doctor_under_review, null)
            // Clearing before adding keeps repeated emissions from stacking banners.
            binding.layoutAuth.removeAllViews()
            binding.layoutAuth.addView(layoutItemDoctorUnderReview)
            // The review banner opens nothing, so a listener left by the unauthenticated one goes.
            binding.layoutAuth.setOnClickListener(null)
        } else {
            val layoutItemDoctorManageUnAuth =
                layoutInflater.inflate(R.layout.layout_item_doctor_un_auth, null)
            binding.layoutAuth.removeAllViews()
            binding.layoutAuth.addView(layoutItemDoctorManageUnAuth)

            // Tapping the unauthenticated banner opens the authentication choice page.
            binding.layoutAuth.setOnClickListener {
                MyFlutterBoostRouter.openOptions("doctor/doctor_auth_choose_page")
            }
        }

    }

    private fun openPersonalPage() {
        // As with the account page, accounts with beAuthed equal to 1 get a toast instead.
        if (AccountManager.getInstance().beAuthed == 1) {
            MyToast.showToast("授权账号不能打开个人主页")

        } else {
            val params: MutableMap<String, Any> = HashMap()
            // The page receives the current user's id from AccountManager as doctorId.
            params["doctorId"] = AccountManager.getInstance().userIdInt
            // Managers and doctors open different detail pages with the same doctorId parameter.
            if (AccountManager.getInstance().getCurrentUser().status == UserInfo.Status.Adopt_Manager) {
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/manager_detail_page",
                    params
                )
            } else {
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/doctor_detail_page",
                    params
                )
            }
        }

    }

    private val versionName: String?
        get() {
            // Checking context first keeps requireContext from throwing when the fragment is
            // detached.
            if (context != null) return UserTypeUtil.getVersionName(requireContext())
            return null
        }

    /**
     * MAIN mode delivers on the main thread; only "refreshDoctorAuth" triggers work, and any other
     * message is logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        Log.d("TAG", "onMessageEvent: " + event.message)
        when (event.message) {
            "refreshDoctorAuth" -> refreshAuth()
        }
    }
    
}
