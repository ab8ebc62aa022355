/*
 * Holds one flag, starting false, that MainActivity.select reads to decide whether reselecting the
 * workbench scrolls it back to the top.
 */
package com.dalsatec.doctor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The main screen's state: whether the workbench is scrolled up (its app bar collapsed). */
class MainViewModel : ViewModel() {
    val scrollTopStatus = MutableLiveData(false)

    fun updateScrollTopStatus(collapsed: Boolean) {
        scrollTopStatus.value = collapsed
    }
}
