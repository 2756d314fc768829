/*
 * Fetches a gaming bonus by id into LiveData for the dialog, and turns bonus button taps into
 * deeplink navigation.
 */
package com.jaldevan.balthazar.android.ui.gaming.dialogs

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class GamingAutomaticBonusActivatedDialogViewModel(
    private val gamingService: IGamingService
) : BaseViewModel() {

    private var _dataState = MutableLiveData<GamingBonus>()
    val dataState: MutableLiveData<GamingBonus>
        get() = _dataState

    /**
     * The value is set synchronously, so this must run on the main thread. A null result leaves
     * the previous value and emits nothing.
     */
    fun loadBonus(bonusId: String) {
        gamingService.getGamingBonus(bonusId)?.let {
            _dataState.value = it
        }
    }

    /**
     * A null deeplink is ignored, so a button without a link does nothing.
     */
    fun onBonusButtonDeeplinkClicked(bonusDeeplink: String?) {
        if (bonusDeeplink != null) {
            postNavigationDestination(NavigableDestination.Deeplink(bonusDeeplink))
        }
    }

}
