/*
 * Maps each no-content screen button to a view action. Only retry touches the injected
 * synchronization service, and it does so before asking the view to relaunch the main screen.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent

import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class BookNoContentErrorPresenter(private val appSynchronizationService: SynchronizationService) : BasePresenter<BookNoContentErrorMvp.IView>(), BookNoContentErrorMvp.IPresenter {

    override fun onSupportEmailButtonClicked() {
        view?.openEmailForSupport()
    }

    override fun onProfilingButtonClicked() {
        view?.launchProfileRefreshAllScreen()
    }

    override fun onRetryButtonClicked() {
        // Runs before the view call and even when no view is attached, so the invalidation takes
        // effect even if the relaunch is dropped.
        appSynchronizationService.invalidateLastSynchronization()
        view?.relaunchMainActivity()
    }
}
