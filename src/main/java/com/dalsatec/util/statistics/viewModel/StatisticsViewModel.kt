/*
 * Sends a fire-and-forget report that a team chat was opened; nothing is returned to the caller.
 */
package com.dalsatec.util.statistics.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.patient.net.Api
import kotlinx.coroutines.launch

/** Tells the server which team chats the doctor opens. */
class StatisticsViewModel : ViewModel() {
    fun openChatGroup(teamId: String?) {
        if (teamId.isNullOrEmpty()) return
        // runCatching swallows any failure, so a failed report never reaches the caller.
        viewModelScope.launch { runCatching { HttpHelper.getInstance().getService(Api::class.java).openChatGroup(teamId) } }
    }
}
