/*
 * Reads the timebomb from the app configuration and publishes it, with a continue-button flag, on
 * dataState. TimebombActivity observes dataState. A missing configuration or timebomb publishes
 * nothing.
 */
package com.jaldevan.balthazar.android.ui.timebomb

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class TimebombViewModel(
    private val appConfigurationService: IAppConfigurationService
) : BaseViewModel() {

    private var timebomb: Timebomb? = null

    private var _dataState: MutableLiveData<TimebombDataState> = MutableLiveData()

    val dataState: MutableLiveData<TimebombDataState>
        get() = _dataState

    fun loadData() {
        val appConfiguration = appConfigurationService.getAppConfiguration()
        timebomb = appConfiguration?.timebomb

        timebomb?.let {
            // Continue is allowed when there is no end date or the current time is before it. For
            // example, with an end of 1000 ms, a time of 999 gives true and 1000 gives false.
            val showContinueButton = it.endDate == null || System.currentTimeMillis() < it.endDate!!.time
            _dataState.value = TimebombDataState(it, showContinueButton)
        }
    }

}
