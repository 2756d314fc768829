/*
 * Shows a loader while an app-update data migration runs, then either continues to the first
 * activity or shows an error view with a retry button. The screen holds no logic itself: onStart
 * asks the presenter to migrate, and the presenter calls back toggleProgress,
 * redirectToNextActivityAndFinish or displayMigrationError. The binding is set in onCreate, which
 * runs before onStart, so the presenter's callbacks find it ready.
 */
package com.jaldevan.balthazar.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.core.migration.AppUpdateManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.jaldevan.R

class AppUpdateActivity: BaseMvpActivity<AppUpdateMvp.IPresenter>(), AppUpdateMvp.IView {

    companion object {

        fun getStartingIntent(context: Context) = Intent(context, AppUpdateActivity::class.java)

    }

    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding

    override fun isConnectedActivity(): Boolean {
        return false
    }

    override fun createPresenter(): AppUpdateMvp.IPresenter {
        // The cast throws ClassCastException if the provider returns any other type for
        // SYNCHRONIZATION.
        return AppUpdatePresenter(AppUpdateManager(this, "9.17.0"), ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible again, so migration is requested on
        // every start, not just the first.
        presenter?.migrateData()
    }

    override fun toggleProgress(isLoading: Boolean) {
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun redirectToNextActivityAndFinish() {
        // This activity's own launching intent is handed on to the base class redirect.
        redirectToFirstActivityAndFinish(intent)
    }

    override fun displayMigrationError() {
        binding.progressBar.visibility = View.GONE
        binding.contentErrorView.setErrorText(R.string.synchronizationScreen_error_text)
        // Retry does not rerun migrateData: the presenter clears the last synchronization and
        // redirects anyway.
        binding.contentErrorView.setErrorButtonListener(object : ErrorView.ErrorButtonListener {
            override fun onErrorButtonClicked() {
                presenter?.onRetryButtonClicked()
            }
        })
        binding.contentErrorView.visibility = View.VISIBLE
    }


}
