/*
 * Declares the contract for the no-content screen: three presenter click handlers, each answered
 * by one view action.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface BookNoContentErrorMvp {

    interface IView: Mvp.IView {
        fun openEmailForSupport()
        fun launchProfileRefreshAllScreen()
        fun relaunchMainActivity()
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun onSupportEmailButtonClicked()
        fun onProfilingButtonClicked()
        fun onRetryButtonClicked()
    }
}
