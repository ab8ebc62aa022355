/*
 * Shows a centered popup tied to one patient. The send button opens an AddFreeDialog for that
 * patientId as a new XPopup and then closes this popup; cancel only closes it.
 */
package com.dalsatec.doctor.widget

import android.content.Context
import android.widget.TextView
import com.dalsatec.doctor.R
import com.dalsatec.doctor.im.AddFreeDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * patientId is read only when send is tapped, where it is passed on to AddFreeDialog.
 */
class DoctorServerDialog(context: Context, private val patientId: Int) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_doctor_server
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.button_send).setOnClickListener {
            val addFreeDialog = AddFreeDialog(context, patientId)
            XPopup.Builder(context).asCustom(addFreeDialog).show()
            dismiss()
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

}
