/*
 * Declares the contract between the synchronization error view and presenter: retry clicks in, a
 * retry action out.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SynchronizationErrorMvp {

    interface IView: Mvp.IView {
        fun retrySynchronization()
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun onRetryButtonClicked()
    }
}
