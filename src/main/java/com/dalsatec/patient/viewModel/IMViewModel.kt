/*
 * Asks the IM SDK's message service for up to 100 messages of one conversation and publishes the
 * result through LiveData that observers read via historyLiveData.
 */
package com.dalsatec.patient.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/** The history of the screen's conversation, pulled from the IM server; the chat fragments show it. */
class IMViewModel : ViewModel() {
    private val history = MutableLiveData<List<IMMessage>>()
    val historyLiveData: LiveData<List<IMMessage>> get() = history

    fun pullMessageHistoryExType(accountOrTeamId: String?, type: SessionTypeEnum) {
        // A null or empty id returns before any request, leaving the last published list in place.
        if (accountOrTeamId.isNullOrEmpty()) return
        NIMClient.getService(MsgService::class.java).pullMessageHistory(accountOrTeamId, type, 100)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                // Only success assigns a value. Failure and exception post nothing, so observers
                // keep the previous history.
                override fun onSuccess(result: List<IMMessage>) { history.value = result }
                override fun onFailed(code: Int) {}
                override fun onException(exception: Throwable) {}
            })
    }
}
