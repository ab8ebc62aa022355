/*
 * Runs the patient-side consultation room. A set of entry containers opens Flutter doctor pages
 * through MyFlutterBoostRouter.openOptionsWithDoctorAuth, while one of them posts an EventBus
 * message instead. A ConversationPatientListFragment fills conversation_container_patient when the
 * view is set up and again on every refreshChatList event. The fragment registers with EventBus in
 * beforeRegister and unregisters in beforeDestroy, so the reload only happens between those hooks.
 */
package com.dalsatec.doctor.ui.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dalsatec.boost.MessageEvent
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.doctor.R
import com.dalsatec.doctor.im.ConversationPatientListFragment
import com.dalsatec.patient.base.BaseBindingFragment
import com.dalsatec.patient.databinding.FragmentConsultationRoomPatientBinding
import com.dalsatec.patient.util.AccountManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsultationRoomPatientFragment : BaseBindingFragment<FragmentConsultationRoomPatientBinding>() {

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentConsultationRoomPatientBinding {
        return FragmentConsultationRoomPatientBinding.inflate(layoutInflater, container, false)
    }

    override fun initView() {

        binding.run {

            addPatientContainer.setOnClickListener {
                // Only this entry passes arguments, a map with type set to 1. Most of the other
                // entries pass null and false.
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/addPatientPage",
                    mapOf("type" to 1),
                    false
                )
            }

            // This entry opens no page. It posts a MessageEvent with the message selectTabBar2_0
            // and an empty second value on the default EventBus.
            allPatientContainer.setOnClickListener {
                //切换到全部患者列表
                EventBus.getDefault().post(MessageEvent("selectTabBar2_0", ""))
            }

            managementPatientContainer.setOnClickListener {
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/patientManagePage",
                    null,
                    false
                )
            }

            massMessageContainer.setOnClickListener {
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/massMessagingPage",
                    null,
                    false
                )
            }

            planContainer.setOnClickListener {
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/manage_plan_page",
                    null,
                    false
                )
            }

            knowledgeContainer.setOnClickListener {
                // Called with the route alone, so the other parameters keep their defaults.
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/teachingknowledge_page"
                )
            }

            gaugeContainer.setOnClickListener {
                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/scale_page",
                    null,
                    false
                )
            }

            investigationContainer.setOnClickListener {

                MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                    "doctor/questionnaire_age",
                    null,
                    false
                )
            }

        }

        //加载会话列表Fragment
        showChildFragment()
    }

    override fun onResume() {
        super.onResume()
        // Logs the current user's status each time the fragment resumes, after the base onResume
        // has run.
        Log.d(
            "TAG",
            "onResume: 当前用户userRole=${AccountManager.getInstance().getCurrentUser().status}"
        )
    }

    override fun beforeRegister() {
        // EventBus throws on a second registration of the same subscriber, so the check comes
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.beforeRegister()
    }

    /**
     * 收到刷新会话列表消息时重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: MessageEvent) {
        // Only refreshChatList triggers a reload. It arrives on the main thread, as fragment
        // transactions require.
        if (event.message == "refreshChatList") {
            //展示子Fragment
            showChildFragment()
        }
    }

    private fun showChildFragment() {
        binding.conversationContainerPatient.run {
            // Each reload replaces the child with a new ConversationPatientListFragment.
            // commitAllowingStateLoss lets it commit even after the state has been saved.
            try {
                val fm = childFragmentManager
                fm.beginTransaction()
                    .replace(
                        R.id.conversation_container_patient,
                        ConversationPatientListFragment()
                    ).commitAllowingStateLoss()
            } catch (e: Exception) {
                // Errors from the transaction are printed and swallowed.
                e.printStackTrace()
            }

        }
    }

    override fun beforeDestroy() {
        // Unregistering here stops refresh events from reaching the fragment after its teardown
        // begins.
        EventBus.getDefault().unregister(this)
        super.beforeDestroy()
    }
}
