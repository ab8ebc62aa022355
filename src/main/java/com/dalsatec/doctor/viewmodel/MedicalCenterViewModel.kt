/*
 * Loads the banners and column labels from the repository into LiveData. getDataList fires the two
 * loads independently and reports nothing, while refreshCall loads them in sequence and reports
 * the outcome on refreshStatus. Column edits from the sheet flow back through whenMyColumnChange,
 * and saveMyColumn sends a chosen set to the repository.
 */
package com.dalsatec.doctor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalsatec.doctor.bean.BannerBean
import com.dalsatec.doctor.bean.ColumnBody
import com.dalsatec.doctor.bean.ColumnLabels
import com.dalsatec.doctor.repository.MedicalCenterViewPagerRepository
import com.dalsatec.patient.base.RefreshStatus
import com.dalsatec.patient.bean.BaseColumn
import com.dalsatec.patient.bean.PagesBody
import kotlinx.coroutines.launch

/** The medical center screen: its banners and the doctor's columns, shared with the column sheet. */
class MedicalCenterViewModel : ViewModel() {
    private val repository = MedicalCenterViewPagerRepository()
    val bannerListLivData = MutableLiveData<PagesBody<BannerBean>>()
    val labelListLiveData = MutableLiveData<ColumnLabels>()
    val myColumnClickLiveData = MutableLiveData<List<BaseColumn>>()
    val refreshStatus = MutableLiveData<RefreshStatus>()

    fun getDataList() {
        // runCatching swallows any failure, so a failed load leaves the previous banners in place.
        viewModelScope.launch { runCatching { bannerListLivData.value = repository.getBannerList() } }
        getLabelList()
    }

    fun getLabelList() {
        viewModelScope.launch { runCatching { labelListLiveData.value = repository.getColumnLabels() } }
    }

    fun refreshCall() {
        viewModelScope.launch {
            // The labels are fetched only after the banners succeed. A banner failure skips the
            // labels and posts Failed, and only both succeeding posts Finished. Refreshing is
            // never posted here.
            refreshStatus.value = runCatching {
                bannerListLivData.value = repository.getBannerList()
                labelListLiveData.value = repository.getColumnLabels()
            }.fold({ RefreshStatus.Finished }, { RefreshStatus.Failed })
        }
    }

    fun saveMyColumn(body: ColumnBody) {
        // Save failures are ignored; nothing tells the caller.
        viewModelScope.launch { runCatching { repository.saveMyColumn(body) } }
    }

    /** The sheet's 更多 list is kept nowhere: only my columns are saved. */
    fun whenMoreColumnChange(columns: MutableList<BaseColumn>) {}

    /**
     * Posts the sheet's list object exactly as it is given.
     */
    fun whenMyColumnChange(columns: MutableList<BaseColumn>) {
        myColumnClickLiveData.value = columns
    }
}
