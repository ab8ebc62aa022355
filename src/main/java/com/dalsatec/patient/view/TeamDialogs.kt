/*
 * Builds the team dialogs on one popup base. Each subclass supplies a title, an optional hint and
 * prefilled text, an Api call, and a success hook. The hook posts an EventMessage on the default
 * EventBus, so listening screens update without holding a reference to the dialog. The rename and
 * icon dialogs build their bodies with the private update helper, which reads ids from a
 * TeamSettingBean.
 */
package com.dalsatec.patient.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.doctor.R
import com.dalsatec.patient.bean.ResBody
import com.dalsatec.patient.im.team.TeamSettingBean
import com.dalsatec.patient.net.Api
import com.dalsatec.patient.util.EventMessage
import com.dalsatec.patient.util.MyToast
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/** The shared form of the team and add-tag/group dialogs: a title, an input when [hint] is set, cancel and OK; OK sends [submit], then dismisses and calls [done]. */
@SuppressLint("ViewConstructor")
abstract class ActionDialog(context: Context) : CenterPopupView(context) {
    protected abstract val title: String
    protected open val hint: String? = null
    protected open val text: String? = null
    /**
     * Appears in the error toast only when the server's ResBody carries no message of its own.
     */
    protected open val failure = "操作失败"

    /**
     * Declared as an extension on Api, so subclasses call endpoints unqualified. ResBody<*> is
     * enough because only isSuccess and message are read.
     */
    protected abstract suspend fun Api.submit(value: String): ResBody<*>

    protected abstract fun done(value: String)

    override fun getImplLayoutId() = R.layout.dialog_team_action

    override fun onCreate() {
        super.onCreate()
        val input = findViewById<EditText>(R.id.et_input)
        findViewById<TextView>(R.id.tv_title).text = title
        // Without a hint the input is hidden and the empty check below is skipped. QuitTeamDialog
        // has a null text, so its value is empty and the confirm-only dialog still submits.
        if (hint == null) input.visibility = GONE else input.hint = hint
        input.setText(text)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            val value = input.text.toString().trim()
            // Input that is empty after trimming, such as all spaces, shows the hint as a toast
            // and sends nothing.
            if (hint != null && value.isEmpty()) return@setOnClickListener MyToast.showToast(hint!!)
            // Runs in the lifecycle scope of the view tree's owner, so the request is cancelled
            // when that owner is destroyed.
            ViewTreeLifecycleOwner.get(this)!!.lifecycleScope.launch {
                try {
                    val res = HttpHelper.getInstance().getService(Api::class.java).submit(value)
                    // A failed ResBody keeps the dialog open so the user can retry. Only success
                    // runs dismiss and then done, in that order.
                    if (!res.isSuccess()) return@launch MyToast.showToast(res.message ?: failure, true)
                    dismiss()
                    done(value)
                } catch (e: Exception) {
                    MyToast.showToast("网络连接失败，请稍后重试", true)
                }
            }
        }
    }
}

/** The creator disbands the team, any other member quits it; on success posts 106 so the team screens close. */
class QuitTeamDialog(context: Context, private val tid: String, private val creator: String, private val account: String, label: String) :
    ActionDialog(context) {
    /**
     * The same account-equals-creator test picks both the disband wording here and the disband
     * call in submit, so the title and the request always agree.
     */
    override val title = (if (account == creator) "确定解散该" else "确定退出该") + label + "吗？"

    override suspend fun Api.submit(value: String) =
        if (account == creator) disbandTeam(mapOf("tid" to tid, "owner" to account)) else quitTeam(mapOf("tid" to tid, "accid" to account))

    /**
     * Runs only after dismiss, so the dialog is already gone when listeners react to the team id.
     */
    override fun done(value: String) = EventBus.getDefault().post(EventMessage(106, tid))
}

/** Renames the team ([type] "modify_team_name"); posts 101 with the new name. */
class TeamChatSettingModifyNameDialog(context: Context, type: String, private val bean: TeamSettingBean) : ActionDialog(context) {
    override val title = "修改团队名称"
    override val hint = "请输入团队名称"
    /**
     * Prefills the current name; a null team leaves the field empty, and the hint then shows.
     */
    override val text = bean.team?.name

    override suspend fun Api.submit(value: String) = updateTeamInfo(update(bean, "name", value))

    override fun done(value: String) = EventBus.getDefault().post(EventMessage(101, value))
}

/** Sets the team icon from an image address; posts 102 with it. */
class TeamChatSettingTeamHeadDialog(context: Context, private val bean: TeamSettingBean) : ActionDialog(context) {
    override val title = "修改团队头像"
    override val hint = "请输入头像图片地址"
    override val text = bean.team?.icon

    override suspend fun Api.submit(value: String) = updateTeamInfo(update(bean, "icon", value))

    override fun done(value: String) = EventBus.getDefault().post(EventMessage(102, value))
}

/**
 * A missing team or membership becomes an empty string, so the map is always built with three
 * entries. For example, key icon with value v gives {tid, accid, icon: v}.
 */
private fun update(bean: TeamSettingBean, key: String, value: String) =
    mapOf("tid" to bean.team?.id.orEmpty(), "accid" to bean.currentTeamMember?.account.orEmpty(), key to value)
