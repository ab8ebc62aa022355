/*
 * Shows the doctor-side conversation list by placing a ConversationDoctorListFragment into
 * conversation_container_doctor. It builds the list once in initView and rebuilds it whenever an
 * EventBus MessageEvent with the message refreshChatList arrives. Events are received only between
 * the registration in beforeRegister and the unregistration in beforeDestroy.
 */
package com.dalsatec.doctor.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dalsatec.boost.MessageEvent
import com.dalsatec.doctor.R
import com.dalsatec.doctor.im.ConversationDoctorListFragment
import com.dalsatec.patient.base.BaseBindingFragment
import com.dalsatec.patient.databinding.FragmentConsultationRoomDoctorBinding

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsultationRoomDoctorFragment : BaseBindingFragment<FragmentConsultationRoomDoctorBinding>() {

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentConsultationRoomDoctorBinding {
        return FragmentConsultationRoomDoctorBinding.inflate(layoutInflater, container, false)
    }

    override fun initView() {

        //加载会话列表Fragment
        showChildFragment()

    }

    override fun beforeRegister() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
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
        // Other messages are ignored. Delivery is on the main thread, so the fragment transaction
        // can run directly.
        if (event.message == "refreshChatList") {
            //展示子Fragment
            showChildFragment()
        }
    }

    private fun showChildFragment() {
        binding.conversationContainerDoctor.run {
            try {
                val fm = childFragmentManager
                // replace drops the current child and adds a fresh instance, so the list is
                // reloaded from scratch. commitAllowingStateLoss avoids the exception a plain
                // commit raises once state has been saved.
                fm.beginTransaction()
                    .replace(
                        R.id.conversation_container_doctor,
                        ConversationDoctorListFragment()
                    ).commitAllowingStateLoss()
            } catch (e: Exception) {
                // Failures are only printed and not rethrown.
                e.printStackTrace()
            }
        }
    }


    override fun beforeDestroy() {
        EventBus.getDefault().unregister(this)
        super.beforeDestroy()
    }
}
