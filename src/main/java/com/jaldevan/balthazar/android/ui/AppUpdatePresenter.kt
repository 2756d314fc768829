/*
 * Runs the data migration off the UI thread and turns its Boolean result into view calls. The
 * loader is shown before launching and hidden afterwards, then the view either redirects or shows
 * an error. A retry skips migration entirely.
 */
package com.jaldevan.balthazar.android.ui

import com.jaldevan.balthazar.android.core.migration.AppUpdateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class AppUpdatePresenter(private val appUpdateManager: AppUpdateManager, private val synchronizationService: SynchronizationService): BaseCoroutinePresenter<AppUpdateMvp.IView>(), AppUpdateMvp.IPresenter {

    override fun migrateData() {
        Timber.i("Migrate data...")
        doMigrateDataAsync()
    }

    private fun doMigrateDataAsync() {
        view?.toggleProgress(true)
        // If uiScope is null nothing is launched, and the loader shown above stays visible.
        uiScope?.launch {
            // migrateData runs on dispatcherBackground; the view calls after it run back in
            // uiScope.
            val success = withContext(dispatcherBackground) {
                appUpdateManager.migrateData()
            }
            view?.toggleProgress(false)
            if (success) {
                view?.redirectToNextActivityAndFinish()
            } else {
                view?.displayMigrationError()
            }
        }
    }

    override fun onRetryButtonClicked() {
        // Clearing the last synchronization runs before the redirect, so it is done before the
        // view finishes.
        synchronizationService.invalidateLastSynchronization()
        view?.redirectToNextActivityAndFinish()
    }
}
