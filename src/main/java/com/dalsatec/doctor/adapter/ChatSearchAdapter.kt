/*
 * Binds conversation search results. Each row gets a display name, a title and an avatar. getInfo
 * chooses the name, the title and a default avatar drawable based on the conversation's router
 * and, for one-to-one chats, the "userType" entry in the user's extension map. getAvatar chooses
 * the image URL, and the default drawable is passed to the image loader as its placeholder.
 */
package com.dalsatec.doctor.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsatec.doctor.R
import com.dalsatec.patient.util.ImageLoaderUtils
import com.netease.yunxin.kit.conversationkit.model.ConversationInfo
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean

class ChatSearchAdapter : BaseQuickAdapter<ConversationBean, BaseViewHolder>(R.layout.item_chat_search) {

    override fun convert(holder: BaseViewHolder, item: ConversationBean) {
        val info = getInfo(item)

        holder.setText(R.id.tv_name,info.first)
        holder.setText(R.id.tv_title,info.second)
        ImageLoaderUtils.loadImage(context,getAvatar(item),holder.getView(R.id.img_avatar),info.third)
    }

    private fun getAvatar(item: ConversationBean) :String ?{
        var avatar : String ?= item.infoData.avatar
        val data :ConversationInfo = item.infoData
        // A team chat shows the team's icon; any other conversation uses the conversation's own
        // avatar.
        if (TextUtils.equals(item.router, "imkit://chat/teamChat.page")){
            avatar = data.teamInfo?.icon
        }
        return avatar
    }

    /**
     * 根据会话类型和用户扩展信息确定展示的名称、标题和默认头像
     */
    private fun getInfo(item :ConversationBean) :Triple<String,String,Int>{

        var nickName :String ?= item.infoData.name
        var title  =""
        var avatar =R.mipmap.ic_avatar_patient

        val data :ConversationInfo = item.infoData
        // For one-to-one chats, userType 0 gets the doctor avatar with rankInfo as the title. Type
        // 1 keeps the patient avatar, and type 2 gets the student avatar with a fixed title. Any
        // other type, or no type, keeps the conversation name, an empty title and the patient
        // avatar.
        if (TextUtils.equals(item.router, "imkit://chat/p2pChat.page")){
            val ext= data.userInfo?.extensionMap
            if (ext != null && ext["userType"] != null) {
                when((ext["userType"] as Int)){
                    0 ->{
                        nickName=ext["fullName"] as String? ?:nickName
                        title =ext["rankInfo"] as String? ?:""
                        avatar =R.mipmap.ic_avatar_doctor
                    }
                    1 ->{
                        nickName =ext["fullName"] as String? ?:nickName
                        // The title is the ext nickName in brackets. Without one, it falls back to
                        // the account name in brackets when that name differs from fullName,
                        // otherwise it is empty.
                        title =(ext["nickName"] as String?)?.let{ "($it)" }
                            ?: if (data.userInfo?.name != ext["fullName"]) {
                                "(" + data.userInfo?.name + ")"
                            } else ""
                    }
                    2 ->{
                        nickName =ext["fullName"] as String? ?:nickName
                        title ="研究助理"
                        avatar =R.mipmap.ic_avatar_student
                    }
                }
            }
        }else if (TextUtils.equals(item.router,"imkit://chat/teamChat.page")){
            data.teamInfo?.apply {
                // The team name is followed by its member count, for example "Ward(12)". If
                // teamInfo is null, the conversation's name and the patient avatar stay.
                nickName ="${this.name}(${this.memberCount})"
                avatar =R.mipmap.ic_avatar_group_chat
            }
        }
        // A name that is still null becomes "".
        return Triple(nickName?:"",title,avatar)
    }

}
