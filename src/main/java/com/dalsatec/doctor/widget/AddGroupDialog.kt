package com.dalsatec.doctor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.doctor.R
import com.dalsatec.patient.net.Api
import com.dalsatec.patient.util.EventMessage
import com.dalsatec.patient.util.MyToast
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Asks a name and creates a tag ([type] "add_tag", then posts 108 with the name) or a group ("add_group", then
 * posts 107).
 */
@SuppressLint("ViewConstructor")
class AddGroupDialog(context: Context, private val type: String) : CenterPopupView(context) {
    private val scope = MainScope()
    private val isTag get() = type == "add_tag"

    override fun getImplLayoutId() = R.layout.dialog_add_group

    override fun onCreate() {
        super.onCreate()
        val input = findViewById<EditText>(R.id.et_name)
        findViewById<TextView>(R.id.tv_title).text = if (isTag) "添加标签" else "添加分组"
        input.hint = if (isTag) "请输入标签名称" else "请输入分组名称"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            val name = input.text.toString().trim()
            if (name.isEmpty()) MyToast.showToast(input.hint.toString()) else add(name)
        }
    }

    private fun add(name: String) = scope.launch {
        val api = HttpHelper.getInstance().getService(Api::class.java)
        try {
            val res = if (isTag) api.addLabel(mapOf("labelName" to name)) else api.addGroup(mapOf("groupName" to name))
            if (!res.isSuccess()) return@launch MyToast.showToast(res.message ?: "添加失败", true)
            EventBus.getDefault().post(if (isTag) EventMessage(108, name) else EventMessage(107, null))
            dismiss()
        } catch (e: Exception) {
            MyToast.showToast("网络连接失败，请稍后重试", true)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }
}
