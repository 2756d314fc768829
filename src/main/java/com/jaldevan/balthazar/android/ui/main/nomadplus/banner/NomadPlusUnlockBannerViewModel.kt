/*
 * Decides whether to show the subscription unlock banner and, when it is tapped, which paywall
 * placement to open. loadData records the banner's source and publishes visibility through
 * showBannerState. onBannerClicked then reads that stored source to choose the placement, so
 * loadData should run first.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.banner

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class NomadPlusUnlockBannerViewModel(
    private val nomadPlusService: INomadPlusManager,
    private val userSessionManager: UserSessionManager
) : BaseViewModel() {

    val showBannerState = MutableLiveData<Boolean>()
    /**
     * Stays null until loadData runs, so a click before then opens DEFAULT_GLOBAL.
     */
    private var source: NomadPlusUnlockBannerSource? = null

    fun loadData(location: NomadPlusUnlockBannerSource, forParentTestMode: Boolean) {
        this.source = location
        // Test mode forces true; otherwise all three checks must pass, so a subscribed student
        // sees no banner.
        showBannerState.value = forParentTestMode || (
                userSessionManager.isStudentAccessType()
                        && nomadPlusService.isSingleProductConfigured()
                        && !nomadPlusService.isUserSubscribed()
                )
    }

    fun onBannerClicked() {
        postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(
            placement = when (source) {
                NomadPlusUnlockBannerSource.REVISIONS,
                NomadPlusUnlockBannerSource.MY_FUTURE,
                NomadPlusUnlockBannerSource.QUIZ_RESULTS,
                null -> PurchasePlacement.DEFAULT_GLOBAL

                NomadPlusUnlockBannerSource.GAMING_LEVELS,
                NomadPlusUnlockBannerSource.GAMING_STREAK -> PurchasePlacement.GAMING_ROOM
            }
        ))
    }
}
