/*
 * Loads the signed-in doctor's personal info into personalInfoLiveData through the shared fetch
 * helper. refreshCall also reports the outcome, moving refreshStatus from Refreshing to Finished
 * or Failed.
 */
package com.dalsatec.doctor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalsatec.patient.base.RefreshStatus
import com.dalsatec.patient.bean.UserInfo
import kotlinx.coroutines.launch

class MineViewModel : ViewModel() {
    val refreshStatus = MutableLiveData<RefreshStatus>()
    val personalInfoLiveData = MutableLiveData<UserInfo>()

    fun getData() = getPersonalInfoDoctor()

    fun getPersonalInfoDoctor() {
        // Inside the lambda, getPersonalInfoDoctor(it) is the Api call given the doctor id, not
        // this view model's function.
        viewModelScope.launch { personalInfoLiveData.fetch { getPersonalInfoDoctor(it) } }
    }

    fun refreshCall() {
        viewModelScope.launch {
            refreshStatus.value = RefreshStatus.Refreshing
            // ok is false when the code isn't 200 or the call threw; the LiveData then keeps its
            // old value.
            val ok = personalInfoLiveData.fetch { getPersonalInfoDoctor(it) }
            refreshStatus.value = if (ok) RefreshStatus.Finished else RefreshStatus.Failed
        }
    }
}
