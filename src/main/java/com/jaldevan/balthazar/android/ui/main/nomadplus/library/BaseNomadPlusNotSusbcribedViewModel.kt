/*
 * ViewModel counterpart of the not-subscribed presenter: it registers on the default EventBus when
 * built and unregisters in onCleared, so it gets subscription status events for its whole life.
 * Each event recomputes whether the subscribe button should show, and a click navigates to the
 * paywall for the library placement and records analytics.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.nomadplus.service.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseNomadPlusNotSusbcribedViewModel (
    val nomadPlusService: INomadPlusManager,
    open val analyticsService: IAnalyticsManager,
    val libraryService: LibraryService,
)
    : BaseViewModel() {

    /**
     * Holds the latest button visibility; it stays empty until the first subscription event,
     * because nothing sets it at construction.
     */
    private var _showSubscriptionButtonState: MutableLiveData<Boolean> = MutableLiveData()
    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    open fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String) {
        // Only this concrete manager type leads to the paywall, and let just passes the service to
        // the type check.
        if (nomadPlusService.let { it is NomadPlusSubscriptionManager}) {
            postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.NOMAD_PLUS_LIBRARY, PurchasePlacement.NOMAD_PLUS_LIBRARY.analyticsSource))
        }

        if (page != null) {
            AnalyticsUtils.trackNomadPlusSubscriptionButton(analyticsService, String.format(page.pageName(), *pageNameParams))
        }
    }

    @Subscribe
    open fun onNomadPlusSubscriptionChanged(event : NomadPlusSubcriptionStatusChangedEvent) {
        // Selection mode is not consulted here, so any subscribed value other than TRUE, including
        // the third state, shows the button when a single product is configured.
        _showSubscriptionButtonState.value = nomadPlusService.isSingleProductConfigured() && (BooleanThreeState.TRUE != event.subscribed)
    }

}
