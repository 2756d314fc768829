package com.jaldevan.balthazar.android.ui.timebomb

import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb

/**
 * Couples the timebomb with whether its screen may be dismissed via continue.
 */
data class TimebombDataState(
    val timebomb: Timebomb,
    val showContinueButton: Boolean
)
