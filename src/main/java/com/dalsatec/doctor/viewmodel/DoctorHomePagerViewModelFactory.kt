/*
 * A ViewModelProvider factory that always builds a DoctorHomePagerViewModel for its tabId.
 */
package com.dalsatec.doctor.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the home feed view model of one tab (0 = 推荐, 1 = 关注). */
class DoctorHomePagerViewModelFactory(private val tabId: Int) : ViewModelProvider.Factory {
    /**
     * The requested modelClass is ignored, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DoctorHomePagerViewModel(tabId) as T
}
