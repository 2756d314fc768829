/*
 * Turns automatic-bonus events from the default EventBus into at most one UI state per event. Each
 * bonus the service knows has its stored expiry updated, and the first bonus updated is kept. That
 * bonus is published only if the service says that id with that expiry has not been displayed yet,
 * and it is marked displayed first. Listening runs from onActivityResumed to onActivityPaused, and
 * onCleared also unregisters.
 */
package com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.events.UserGamingAutomaticBonusActivatedEvent
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class GamingAutomaticBonusActivityViewModel(
        private val gamingService: IGamingService,
) : BaseViewModel() {

    // Private LiveData instance to hold the current state
    private val _dataState = MutableLiveData<GamingAutomaticBonusActivatedUIState>()

    // Expose the current state as a public LiveData
    val dataState: MutableLiveData<GamingAutomaticBonusActivatedUIState> = _dataState

    fun onActivityResumed() {
        // Checked first because EventBus register throws if the subscriber is already registered,
        // for example when resume repeats without a pause.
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
    fun onGamingAutomaticBonusActivated(event: UserGamingAutomaticBonusActivatedEvent?) {
        var bonusToShow: Pair<String, String>? = null
        // Bonuses unknown to the service or with an unparseable date are skipped entirely, so they
        // can be neither updated nor chosen for display.
        event?.automaticBonusList?.forEach { (bonusId, bonusExpirationDate) ->
            // Update local bonus expiration date
            val gamingBonusEntity = gamingService.getGamingBonus(bonusId)
            if (gamingBonusEntity != null) {
                val expirationDate = ISO8601DateFormatter.parseISOString(bonusExpirationDate)
                if (expirationDate != null) {
                    val newBonusEntity = gamingBonusEntity.copy(expiresAt = expirationDate)
                    gamingService.updateGamingBonus(newBonusEntity)

                    // Keep only one automatic bonus to display (the first processed one)
                    if (bonusToShow == null) {
                        bonusToShow = Pair(bonusId, bonusExpirationDate)
                    }
                }
            }
        }
        bonusToShow?.apply {
            Timber.i("Received UserGamingAutomaticBonusActivatedEvent for bonus = ${this.first}")
            // The display check keys on the id plus the expiry, so the same bonus with a new
            // expiry counts as not yet displayed.
            val expirationDate = ISO8601DateFormatter.parseISOString(this.second)
            if (expirationDate != null &&
                    !gamingService.isAutomaticBonusAlreadyDisplayed(this.first, expirationDate)) {
                // Marked before publishing, so a repeated event with the same id and expiry
                // publishes nothing.
                gamingService.setAutomaticBonusDisplayed(this.first, expirationDate)
                // Assigning value needs the main thread, and with the default posting thread mode
                // this handler runs on the thread that posted the event.
                _dataState.value = GamingAutomaticBonusActivatedUIState(
                        this.first,
                        this.second)
            }
        }
    }
}
