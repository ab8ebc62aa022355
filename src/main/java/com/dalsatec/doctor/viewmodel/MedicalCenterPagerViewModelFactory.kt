/*
 * A factory that always builds a MedicalCenterPagerViewModel for its tabId, whatever class is
 * asked for.
 */
package com.dalsatec.doctor.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the view model of one medical center page (0 = 推荐, else a column id). */
class MedicalCenterPagerViewModelFactory(private val tabId: Int) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MedicalCenterPagerViewModel(tabId) as T
}
