/*
 * Receives deep links and routes them. onStart and onNewIntent both call redirectToNextActivity,
 * which sends the link's data and extras to the update screen when data migration is needed, to
 * the auth-token screen for auth-token links, and otherwise on toward the main screen. When the
 * activity is not the task root and the link is a share link or cannot go to another tab, the link
 * is processed in place. If its content is missing, a foreground partial synchronization runs with
 * this activity as the callback, and pendingDeeplink is launched once it completes.
 * isConnectedActivity also saves links that need a login.
 */
package com.jaldevan.balthazar.android.ui.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.migration.AppUpdateManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.AppUpdateActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.login.authToken.AuthTokenFromDeeplinkActivity
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils.canRedirectToOtherTab
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils.isDeeplinkAuthToken
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils.isDeeplinkWithoutLoggedIn
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils.isShareDeeplink
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils.processDeeplinkForActivity
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils.setPendingDeeplinkAfterLoggedInIfNecessary
import com.jaldevan.jaldevan.R
import timber.log.Timber

class DeeplinkToMainActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), ISynchronizationCallback {

    /**
     * Inflated only when the activity is task root; in the transparent branch it stays
     * uninitialized, and reading it there throws.
     */
    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding

    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Data string of a link waiting on synchronization; onSynchronizationCompleted launches it if
     * it is not empty.
     */
    private var pendingDeeplink: String? = null

    /**
     * True means the link needs a logged-in user; the pending-link save runs inside also, before
     * the negated result is returned.
     */
    override fun isConnectedActivity(): Boolean {
        with(intent) {
            return !isDeeplinkWithoutLoggedIn(this, this@DeeplinkToMainActivity).also { deeplinkIsWithoutLoggedIn ->
                // If the deeplink is for a connected activity and there is a valid deeplink url,
                // save the user intent as the pending deeplink user intent.
                // Will be performed after user logged in.
                if (!deeplinkIsWithoutLoggedIn) {
                    setPendingDeeplinkAfterLoggedInIfNecessary(dataString)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed only on API 31 (S) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
        }
        // As task root, the activity shows a progress layout; otherwise it uses a transparent
        // theme and sets no content view. Each theme is set before super.onCreate so that it
        // applies.
        if (isTaskRoot) {
            setTheme(com.jaldevan.balthazar.android.R.style.AppTheme)
            super.onCreate(savedInstanceState)
            binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
            setContentView(binding.root)
            binding.progressBar.visibility = View.VISIBLE
        } else {
            setTheme(com.jaldevan.balthazar.android.R.style.Theme_Transparent)
            super.onCreate(savedInstanceState)
        }
        // Created here, before onStart reads it; a null manager fails the == true migration check,
        // so it counts as no migration.
        appUpdateManager = AppUpdateManager(this, "9.17.0")

        //Force app config
        val appConfigurationService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        appConfigurationService.refreshAppConfigurations()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible, so routing repeats unless finish
        // was called earlier.
        redirectToNextActivity(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Routes the newly delivered intent rather than the one the activity started with.
        redirectToNextActivity(intent)
    }

    private fun redirectToNextActivity(intent: Intent?) {

        // Migration is checked first, so no link is handled before migration. Data and extras are
        // copied so the update screen can carry the link on.
        if (appUpdateManager?.isDataMigrationNeeded() == true) {
            val starterIntent = AppUpdateActivity.getStartingIntent(this)
            starterIntent.data = intent?.data
            intent?.extras?.let {
                starterIntent.putExtras(it)
            }
            startActivity(starterIntent)
            finish()
        } else if (isDeeplinkAuthToken(intent,this)) {
            val authTokenDeeplinkIntent = Intent(this, AuthTokenFromDeeplinkActivity::class.java)
            authTokenDeeplinkIntent.data = intent?.data
            intent?.extras?.let {
                authTokenDeeplinkIntent.putExtras(it)
            }
            startActivity(authTokenDeeplinkIntent)
            finish()
        } else {
            redirectToMainActivity(intent)
        }
    }

    private fun redirectToMainActivity(intent: Intent?) {
        checkComingFromFentenoDeeplink()

        // A task root always goes to the main activity and finishes. Otherwise a link goes there
        // only if it can change tab and is not a share link.
        if ((canRedirectToOtherTab(intent) && !isShareDeeplink(this, intent)) || isTaskRoot) {
            doRedirectToMainActivity(intent)
            finish()
        } else {
            // Stored before processing and stored again in the callback, so the synchronization
            // path has the link to launch.
            pendingDeeplink = intent?.dataString

            // The lambda runs when the link's content is not available. A true result finishes
            // now; false keeps the activity open, possibly waiting for the synchronization
            // callbacks below to finish it.
            processDeeplinkForActivity(intent, this) {
                Timber.w("onDeeplinkContentNotAvailable")
                pendingDeeplink = intent?.dataString
                if (pendingDeeplink == null) {
                    finish()
                } else {
                    forceForegroundSynchronizationForDeeplink(pendingDeeplink!!)
                }
            }.takeIf { it }?.apply {
                finish()
            }
        }
    }

    private fun forceForegroundSynchronizationForDeeplink(pendingDeeplink: String) {
        // This is a substring match on the whole link: a link containing the myfuturebox,
        // sponsorinfos or event segment gets a business sync, and any other link gets an editorial
        // sync.
        val synchronizationType = if (pendingDeeplink.contains(getString(R.string.app_deeplink_myfuturebox_path_segment))) {
            SynchronizationType.SYNCHRO_TYPE_BUSINESS
        } else if (pendingDeeplink.contains(getString(R.string.app_deeplink_sponsorinfos_path_segment))) {
            SynchronizationType.SYNCHRO_TYPE_BUSINESS
        } else if (pendingDeeplink.contains(getString(R.string.app_deeplink_event_path_segment))) {
            SynchronizationType.SYNCHRO_TYPE_BUSINESS
        } else {
            SynchronizationType.SYNCHRO_TYPE_EDITO
        }
        // The dialog is shown before the sync starts; both onSynchronizationCompleted and
        // onSynchronizationFailed hide it.
        toggleSynchronizationDialog(true)

        (ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService)
            .startPartialSynchronizationForegound(
                synchronizationType,
                (ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService).getUserContentToSync(),
                this
            )
    }

    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        displaySynchronizationDialogProgress(progressPercentage)
    }

    override fun onSynchronizationCompleted() {
        toggleSynchronizationDialog(false)

        // A null or empty pending link is skipped, and the activity finishes either way.
        pendingDeeplink?.takeIf { it.isNotEmpty() }?.let { launchUrlIntent(it) }
        finish()
    }

    override fun onSynchronizationFailed(error: Error?) {
        // On failure the pending link is dropped and the activity simply closes.
        toggleSynchronizationDialog(false)
        finish()
    }

    private fun doRedirectToMainActivity(intent: Intent?) {
        //Launch the app
        val mainActivityIntent = MainActivity.getHomeStartingIntentAfterDeeplink(this).apply {
            // With CLEAR_TOP and SINGLE_TOP, an existing main activity in the task is brought
            // forward with the activities above it cleared, and it gets the intent through
            // onNewIntent.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            this.data = intent?.data
            intent?.extras?.let {
                putExtras(it)
            }
        }
        startActivity(mainActivityIntent)
    }

    private fun checkComingFromFentenoDeeplink() {

        // Reads the activity's own intent, not the intent being routed. Only links containing the
        // fenteno segment between slashes are treated as purchase links, and every occurrence of
        // the host plus a slash is removed before handing the link over.
        intent?.data?.let { uri ->
            try {
                if (uri.toString().contains("/${getString(R.string.app_deeplink_fenteno_path_segment)}/")) {
                    val cleanDeeplink = uri.toString().replace("${getString(R.string.app_deeplink_host)}/", "")

                    val nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
                    nomadPlusManager.handlePurchaseDeeplink(cleanDeeplink)
                }
            } catch (e : Exception) {
                Timber.e("Error Purchase deeplink")
            }
        }
    }

    //region MVP
    override fun createPresenter(): Mvp.IPresenter<*>? {
        // Returns null, so this activity has no presenter.
        return null
    }
    //endregion
}
