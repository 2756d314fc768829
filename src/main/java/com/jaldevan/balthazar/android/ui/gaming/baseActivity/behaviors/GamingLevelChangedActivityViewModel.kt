/*
 * Publishes a streak UI state when the default EventBus delivers a user gaming data update with a
 * new, positive streak that differs from the previous one. Events are delivered from
 * onActivityResumed to onActivityPaused, and delivery also stops in onCleared.
 */
package com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.gamification.events.UserGamingDataUpdatedEvent
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class GamingLevelChangedActivityViewModel(
        private val gamingService: IGamingService?
) : BaseViewModel() {

    // Observable with latest level UI state
    private val _dataUserLevelState = MutableLiveData<GamingUserLevelChangedUIState>()

    // Observable with latest streak UI state
    private val _dataUserStreakState = MutableLiveData<GamingUserStreakChangedUIState>()
    val dataUserStreakState: MutableLiveData<GamingUserStreakChangedUIState> = _dataUserStreakState

    fun onActivityResumed() {
        // Guarded because EventBus register throws when the subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun onActivityPaused() {
        EventBus.getDefault().unregister(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    @Subscribe
    fun onUserGamingDataUpdated(event: UserGamingDataUpdatedEvent?) {
        // Example: isNewStreakValue true, streak 3 and previousStreak null counts as a change from
        // 0 and publishes. A streak of 3 with previousStreak 3, a streak of 0, or a null event
        // publishes nothing.
        if (event?.isNewStreakValue == true && event.streak > 0 && event.streak != (event.previousStreak
                        ?: 0)) {
            Timber.i("Received UserGamingDataUpdatedEvent with new streak = ${event.streak}")
            _dataUserStreakState.value = GamingUserStreakChangedUIState(event.streak)
        }
    }
}
