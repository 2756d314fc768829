/*
 * Shared presenter logic for screens that offer a subscribe button to users who are not
 * subscribed. Attaching registers the presenter on the default EventBus and sets the button's
 * first visibility, and detaching unregisters it, so the two calls must be paired. Status events
 * re-evaluate visibility, and a click opens the store page and logs analytics.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.nomadplus.service.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// todo: To refactor if Migration MVVM is done 

@Deprecated("Migrate to ViewModel")
abstract class BaseNomadPlusNotSusbcribedPresenter<T : BaseNomadPlusNotSubscribedMvp.IView>(
        open val nomadPlusManager: INomadPlusManager,
        open val analyticsManager: IAnalyticsManager,
        open val bookManager: LibraryService
)
    : BaseCoroutinePresenter<T>(), BaseNomadPlusNotSubscribedMvp.IPresenter {

    override fun attachView(view: T) {
        super.attachView(view)
        EventBus.getDefault().register(this)
        // The button shows only when a single product is configured, the user is not subscribed
        // and the library is in DEFAULT selection mode; any other mode hides it.
        view.toggleSubscribeButton(nomadPlusManager.isSingleProductConfigured()
                && !nomadPlusManager.isUserSubscribed()
                && bookManager.getLibrarySelectionMode() == LibrarySelectionMode.DEFAULT)
    }

    override fun detachView() {
        // Unregistering first stops events from reaching this presenter before its view is
        // released.
        EventBus.getDefault().unregister(this)
        super.detachView()
    }

    override fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String) {
        // Only this concrete manager type opens the store page; other implementations just record
        // analytics.
        if (nomadPlusManager is NomadPlusSubscriptionManager) {
            view?.displayNomadPlusStorePage(null)
        }
        if (page != null) {
            // The page name is a format pattern filled with the vararg params, so a pattern "%s"
            // with "Fiction" gives "Fiction".
            AnalyticsUtils.trackNomadPlusSubscriptionButton(analyticsManager, String.format(page.pageName(), *pageNameParams))
        }
    }

    @Subscribe
    open fun onNomadPlusSubscriptionChanged(event : NomadPlusSubcriptionStatusChangedEvent) {
        // Unlike attachView, this ignores selection mode and treats every value other than TRUE,
        // including the third state, as not subscribed.
        view?.toggleSubscribeButton(nomadPlusManager.isSingleProductConfigured()
                && BooleanThreeState.TRUE != event.subscribed)
    }

}
