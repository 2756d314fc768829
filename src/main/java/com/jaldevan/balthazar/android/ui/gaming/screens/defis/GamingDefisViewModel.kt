/*
 * ViewModel for a gaming screen, built on BaseViewModel, that receives an IGamingService through
 * its constructor and runs loadData inside viewModelScope, so the coroutine is cancelled with the
 * ViewModel.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.defis

import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.launch

class GamingDefisViewModel(private val gamingService: IGamingService): BaseViewModel() {

    fun loadData() {
        viewModelScope.launch {

        }
    }
}
