/*
 * Asks the user to confirm removing a patient from the current account's managed list. Tapping ok
 * calls the removePatientFromManage API with the patient id and AccountManager's user id, using
 * HttpUtil's default schedulers. The observer shows a toast and dismisses the popup on both
 * success and failure. On success it also posts an EventBus message so other screens can react.
 * Cancel only dismisses the popup.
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
import com.lxj.xpopup.core.CenterPopupView
import org.greenrobot.eventbus.EventBus

class P2PChatRemoveManageDialog(context: Context, private val patientId: String) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_p2p_chat_remove_manage
    }


    /**
     * Both views are assigned in onCreate, and reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tv_ok:TextView
    lateinit var tv_cancel:TextView
    override fun onCreate() {
        super.onCreate()
        tv_ok = findViewById(R.id.tv_ok)
        tv_cancel = findViewById(R.id.tv_cancel)
        tv_cancel.setOnClickListener {
            dismiss()
        }
        tv_ok.setOnClickListener {
            removePatientFromManage(patientId)
        }
    }

    private fun removePatientFromManage(patientId: String) {

        HttpHelper.getInstance().getService(Api::class.java)
            .removePatientFromManage(patientId, AccountManager.getInstance().userId)
            .compose(HttpUtil.defaultSchedulers())
            .subscribe(object : HttpResponseObserver<ResBody<*>>() {
                override fun onSuccess(resbody: ResBody<*>, code: String, message: String) {

                    MyToast.showToast("移出患者管理成功")

                    // 发送删除成功的message
                    val eventMessage = EventMessage(119,"")
                    // Subscribers must match code 119 to pick up this removal, because the payload
                    // string is empty.
                    EventBus.getDefault().post(eventMessage)

                    dismiss()
                }

                override fun onError(t: Throwable, errorMsg: String) {
                    // Prefers the throwable's own message and falls back to the fixed failure text
                    // when that message is null.
                    MyToast.showToast(t.message?:"移出患者管理失败")
                    dismiss()
                }
            })
    }

}
