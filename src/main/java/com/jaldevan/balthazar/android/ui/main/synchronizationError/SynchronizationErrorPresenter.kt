/*
 * Sends retry clicks back to the attached view's retrySynchronization. With no view attached, the
 * click is ignored.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError

import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class SynchronizationErrorPresenter : BasePresenter<SynchronizationErrorMvp.IView>(), SynchronizationErrorMvp.IPresenter {

    override fun onRetryButtonClicked() {
        view?.retrySynchronization()
    }
}
