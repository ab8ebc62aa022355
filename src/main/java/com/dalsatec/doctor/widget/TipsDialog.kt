/*
 * A centered popup that puts text into tv_content and closes on tv_ok; a null text leaves the view
 * empty.
 */
package com.dalsatec.doctor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.dalsatec.doctor.R
import com.lxj.xpopup.core.CenterPopupView

/** Shows a text in full. */
@SuppressLint("ViewConstructor")
class TipsDialog(context: Context, private val text: String?) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_tips

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_content).text = text
        findViewById<TextView>(R.id.tv_ok).setOnClickListener { dismiss() }
    }
}
