/*
 * Entry screen that shows the launch splash, records how the app was opened, then hands off
 * straight away to either the data-migration screen or the first regular screen. The splash or
 * theme, the deferred deep-link check, the status bar color and notification tracking are all set
 * up before super.onCreate. After that, AppUpdateManager decides the route. A performance trace
 * spans the whole sequence.
 */
package com.jaldevan.balthazar.android.ui.splashscreen

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.google.firebase.perf.FirebasePerformance
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.migration.AppUpdateManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.AppUpdateActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils

class SplashScreenActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    override fun createPresenter(): Mvp.IPresenter<*>? = null

    override fun isConnectedActivity(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        val trace = FirebasePerformance.startTrace("SplashscreenActivity_onCreate")

        // From API 31 the androidx splash screen is installed, and it must be installed before
        // super.onCreate. Older devices instead get AppTheme directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
        } else {
            setTheme(R.style.AppTheme)
        }

        DeeplinkUtils.checkHasOnelinkDeferred(this)

        //Use a fixed status bar color when the app main color is the default orange
        if (ContextCompat.getColor(this, com.jaldevan.jaldevan.R.color.nomad_orange) == ContextCompat.getColor(this, R.color.appConfigMainColor)) {
            window.statusBarColor = Color.parseColor("#ee9067")
        }

        // Runs on every creation of this activity with the launching intent.
        checkComingFromBatchPushNotification(intent)

        // Called only after the theme or splash is in place, so the base activity inflates with
        // the final theme.
        super.onCreate(savedInstanceState)
        // The version string is handed to AppUpdateManager, which alone decides whether a
        // migration is pending.
        val appUpdateManager = AppUpdateManager(this, "9.17.0")
        if (appUpdateManager.isDataMigrationNeeded()) {
            //Launch the update activity
            startActivity(AppUpdateActivity.getStartingIntent(this))
            finish()
        } else {
            redirectToFirstActivityAndFinish(null)
        }
        // Stopped after the redirect has been started, so the trace covers the navigation decision
        // too.
        trace.stop()
    }

    /**
     * A push-notification title takes precedence: when both extras are present, only the push open
     * is tracked. A null intent, or one with neither extra, tracks nothing.
     */
    private fun checkComingFromBatchPushNotification(intent: Intent?) {
        if (intent != null && intent.hasExtra("EXTRA_PUSH_NOTIFICATION_TITLE")) {
            val analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
            AnalyticsUtils.trackOpenPushNotification(analyticsService, intent.getStringExtra("EXTRA_PUSH_NOTIFICATION_TITLE"))
        } else if (intent != null && intent.hasExtra("EXTRA_LOCAL_NOTIFICATION_TITLE")) {
            AnalyticsUtils.trackOpenLocalNotification(ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager)
        }
    }
}
