/*
 * Loads a team's members on demand and posts them to groupMembersList; every failure ends in a
 * toast instead.
 */
package com.dalsatec.doctor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.doctor.bean.GroupMemberBean
import com.dalsatec.patient.net.Api
import com.dalsatec.patient.util.MyToast
import kotlinx.coroutines.launch

/** A doctor team's members, creator first, as the app server lists them. */
class DoctorTeamViewModel : ViewModel() {
    val groupMembersList = MutableLiveData<List<GroupMemberBean>>()

    /**
     * Each call starts a separate coroutine, so overlapping calls post their results in the order
     * they finish.
     */
    fun getChatGroupMembersList(teamId: String) {
        viewModelScope.launch {
            try {
                val res = HttpHelper.getInstance().getService(Api::class.java).getTeamMembers(teamId)
                // A success with no body posts an empty list. A failure code shows the server's
                // message, or a default text when there is none.
                if (res.isSuccess()) groupMembersList.value = res.body ?: emptyList()
                else MyToast.showToast(res.message ?: "获取团队成员失败", true)
            } catch (e: Exception) {
                // Thrown errors such as network failures show a fixed toast, and groupMembersList
                // keeps its previous value.
                MyToast.showToast("网络连接失败，请稍后重试", true)
            }
        }
    }
}
