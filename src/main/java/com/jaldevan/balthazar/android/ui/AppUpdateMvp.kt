/*
 * Contract for the app-update screen: the presenter starts migration and handles retry, and the
 * view shows progress, moves on, or shows the migration error.
 */
package com.jaldevan.balthazar.android.ui

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AppUpdateMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun migrateData()
        fun onRetryButtonClicked()
    }

    interface IView : Mvp.IView {
        fun toggleProgress(isLoading: Boolean)
        fun redirectToNextActivityAndFinish()
        fun displayMigrationError()
    }
}
