/*
 * Shows a centered popup about doctor authentication. The auth button opens the
 * doctor_auth_choose_page route through MyFlutterBoostRouter and then closes the popup, while the
 * skip text only closes it.
 */
package com.dalsatec.doctor.widget

import android.content.Context
import android.widget.TextView
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.doctor.R
import com.lxj.xpopup.core.CenterPopupView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class DoctorAuthDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_doctor_auth

    }

    override fun onCreate() {
        super.onCreate()
        findViewById<QMUIRoundButton>(R.id.button_auth).setOnClickListener {
            MyFlutterBoostRouter.openOptions("doctor/doctor_auth_choose_page")
            dismiss()
        }

        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            dismiss()
        }
    }

}
