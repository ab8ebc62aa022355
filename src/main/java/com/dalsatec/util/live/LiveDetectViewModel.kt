/*
 * Runs the identity-check request in the view model's scope and returns a LiveData that receives
 * one pair when the call ends.
 */
package com.dalsatec.util.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.patient.net.Api
import kotlinx.coroutines.launch

class LiveDetectViewModel : ViewModel() {
    /** Sends the signed check; the answer is (request succeeded, result). */
    fun getLiveDetectWithIdCard(params: MutableMap<String, String>): LiveData<Pair<Boolean, LiveDetectResult?>> {
        val data = MutableLiveData<Pair<Boolean, LiveDetectResult?>>()
        viewModelScope.launch {
            // Any exception in the call becomes (false, null), so a failing request still delivers
            // a value.
            data.value = try {
                val res = HttpHelper.getInstance().getService(Api::class.java).liveDetectWithIdCard(params)
                Pair(res.isSuccess(), res.body)
            } catch (e: Exception) {
                Pair(false, null)
            }
        }
        return data
    }
}
