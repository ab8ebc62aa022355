/*
 * A bottom popup of actions for a one-to-one chat with a patient. Each action does one of three
 * things: a server request through call that posts an EventMessage on success, opening another
 * popup through open, or a direct post through done. Every path that succeeds dismisses this
 * popup. The labels come from the flags given at construction, so they show the state when the
 * popup opened.
 */
package com.dalsatec.doctor.widget

import android.content.Context
import android.widget.TextView
import com.android.base.net.retrofit.HttpHelper
import com.android.base.net.retrofit.HttpResponseObserver
import com.android.base.net.retrofit.HttpUtil
import com.dalsatec.doctor.R
import com.dalsatec.patient.bean.ResBody
import com.dalsatec.patient.net.Api
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.patient.util.EventMessage
import com.dalsatec.patient.util.MyToast
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * The chat's settings: blacklist (posts 110 "1"/"0"), patient management (add posts 120; remove confirms in
 * [P2PChatRemoveManageDialog], which posts 119), free consultations ([DoctorServerDialog]), delete the chat (posts 109 with the account).
 */
class P2PChatSettingDialog(
    context: Context, private val patientId: String, private val accId: String?,
    private val isBlackListPatient: Boolean, private val isManaged: Boolean,
) : BottomPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_p2p_chat_setting

    override fun onCreate() {
        super.onCreate()
        // One service instance serves every button.
        val api = HttpHelper.getInstance().getService(Api::class.java)
        findViewById<TextView>(R.id.tv_black_list).apply {
            text = if (isBlackListPatient) "移出黑名单" else "加入黑名单"
            setOnClickListener {
                // Requests the opposite of the current blacklist state. The event sends "1" only
                // when the reply body says the patient is blacklisted; a null body sends "0".
                call(api.setPatientBlackList(patientId, !isBlackListPatient)) { EventMessage(110, if (it?.isBlackListPatient == true) "1" else "0") }
            }
        }
        findViewById<TextView>(R.id.tv_manage).apply {
            text = if (isManaged) "移出患者管理" else "加入患者管理"
            setOnClickListener {
                // Adding uses the signed-in doctor's id and posts 120 with an empty string.
                // Removing first asks for confirmation in a separate popup.
                if (!isManaged) call(api.addPatientToManage(patientId, AccountManager.getInstance().userId)) { EventMessage(120, "") }
                else open(P2PChatRemoveManageDialog(context, patientId))
            }
        }
        // patientId must be numeric here, because toInt() throws otherwise.
        findViewById<TextView>(R.id.tv_free).setOnClickListener { open(DoctorServerDialog(context, patientId.toInt())) }
        // The conversation list deletes the conversation named by a 109; the chat screen closes on it.
        findViewById<TextView>(R.id.tv_delete).setOnClickListener { done(EventMessage(109, accId)) }
        // Cancel only dismisses; nothing is posted.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    /**
     * The next popup is shown before this one is dismissed.
     */
    private fun open(next: BasePopupView) {
        XPopup.Builder(context).asCustom(next).show()
        dismiss()
    }

    /**
     * On error only the message is shown as a toast, and the popup stays open so the action can be
     * tried again.
     */
    private fun <T> call(request: Observable<ResBody<T>>, event: (T?) -> EventMessage) {
        request.compose(HttpUtil.defaultSchedulers()).subscribe(object : HttpResponseObserver<ResBody<T>>() {
            override fun onSuccess(body: ResBody<T>, code: String, message: String) = done(event(body.body))
            override fun onError(e: Throwable, message: String) = MyToast.showToast(message, true)
        })
    }

    /**
     * Every event goes out on the default EventBus before the popup closes.
     */
    private fun done(event: EventMessage) {
        EventBus.getDefault().post(event)
        dismiss()
    }
}
