/*
 * Specializes ActionDialog with a title, a hint and a failure text, the request that submits the
 * entered name, and the event posted afterwards. Any type other than "add_tag" is treated as a
 * group.
 */
package com.dalsatec.doctor.widget

import android.annotation.SuppressLint
import android.content.Context
import com.dalsatec.patient.net.Api
import com.dalsatec.patient.util.EventMessage
import com.dalsatec.patient.view.ActionDialog
import org.greenrobot.eventbus.EventBus

/**
 * Asks a name and creates a tag ([type] "add_tag", then posts 108 with the name) or a group ("add_group", then
 * posts 107).
 */
@SuppressLint("ViewConstructor")
class AddGroupDialog(context: Context, private val type: String) : ActionDialog(context) {
    private val isTag get() = type == "add_tag"
    override val title get() = if (isTag) "添加标签" else "添加分组"
    override val hint get() = if (isTag) "请输入标签名称" else "请输入分组名称"
    override val failure = "添加失败"

    /**
     * The name is sent in a one-entry map, keyed labelName or groupName.
     */
    override suspend fun Api.submit(value: String) =
        if (isTag) addLabel(mapOf("labelName" to value)) else addGroup(mapOf("groupName" to value))

    /**
     * The tag event carries the new name; the group event carries null.
     */
    override fun done(value: String) = EventBus.getDefault().post(if (isTag) EventMessage(108, value) else EventMessage(107, null))
}
