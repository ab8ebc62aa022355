/*
 * Feeds the workbench with four things, each fetched for the signed-in doctor into its own
 * LiveData: doctor info, menu functions, today's patients and admissions, and authorized users.
 * The file also defines fetch, the helper MineViewModel uses too, which calls one Api function
 * with the current user id and reports success as a Boolean.
 */
package com.dalsatec.doctor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.doctor.bean.CommonFunction
import com.dalsatec.doctor.bean.TodayPatientAndAdmissions
import com.dalsatec.patient.base.RefreshStatus
import com.dalsatec.patient.bean.ResBody
import com.dalsatec.patient.bean.UserInfo
import com.dalsatec.patient.net.Api
import com.dalsatec.patient.util.AccountManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class WorkbenchViewModel : ViewModel() {
    val refreshStatus = MutableLiveData<RefreshStatus>()
    val doctorLiveData = MutableLiveData<UserInfo>()
    val menuFunction = MutableLiveData<List<CommonFunction>>()
    val todayPatientAndAdmissions = MutableLiveData<TodayPatientAndAdmissions>()
    val authUserLiveData = MutableLiveData<List<UserInfo>>()

    fun getData() {
        viewModelScope.launch { load() }
    }

    /**
     * Reloads only the doctor info.
     */
    fun getDoctorInformation() {
        viewModelScope.launch { doctorLiveData.fetch { getDoctorInformation(it) } }
    }

    fun refreshCall() {
        viewModelScope.launch { refreshStatus.value = if (load()) RefreshStatus.Finished else RefreshStatus.Failed }
    }

    /**
     * The four fetches run one after another, and every one is tried even when an earlier one
     * fails, because the list is built before all is checked. Example: if only the menu fails, the
     * other three LiveData update and refreshCall posts Failed.
     */
    private suspend fun load() = listOf(
        doctorLiveData.fetch { getDoctorInformation(it) },
        menuFunction.fetch { getMenuFunction(it) },
        todayPatientAndAdmissions.fetch { getTodayPatientAndAdmissions(it) },
        authUserLiveData.fetch { getAuthUsers(it) },
    ).all { it }
}

/** Asks the server for the signed-in doctor's [call] and posts its body here; false when it failed. */
internal suspend fun <T> MutableLiveData<T>.fetch(call: suspend Api.(doctorId: String) -> ResBody<T>): Boolean = try {
    // The doctor id comes from AccountManager at call time.
    val res = HttpHelper.getInstance().getService(Api::class.java).call(AccountManager.getInstance().userId)
    // The value is set only when the code is success and the body is not null. A success with a
    // null body returns true and leaves the value unchanged. viewModelScope runs on the main
    // thread, so value can be set directly.
    res.body?.takeIf { res.isSuccess() }?.let { value = it }
    res.isSuccess()
} catch (e: CancellationException) {
    // Cancellation is rethrown so the coroutine actually stops; every other exception becomes
    // false.
    throw e
} catch (e: Exception) {
    false
}
