/*
 * Boots the application process and then reacts to app-wide lifecycle and bus events. onCreate
 * runs a fixed sequence: it configures the core data module, registers each flavor data module's
 * service provider and the app provider with ServiceProvider, starts the push and attribution
 * SDKs, initializes storages, and finally schedules background work and registers on the default
 * EventBus. Services are resolved lazily from ServiceProvider, so they are only used after that
 * registration. Foreground and background callbacks drive session events, first-open tracking and
 * a delayed 30-second launch event, sharing the isAppInBackground flag with that delayed check.
 */
package com.jaldevan.balthazar.android.app

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import com.google.firebase.perf.FirebasePerformance
import com.jaldevan.balthazar.android.CoreDataModule
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker
import com.jaldevan.balthazar.android.core.appEvents.createAppStartSessionEvent
import com.jaldevan.balthazar.android.core.appEvents.createAppStopSessionEvent
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.events.AppSynchronizationInvalidated
import com.jaldevan.balthazar.android.core.events.LogoutEvent
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.library.events.LibraryBookBeforeSwitchEvent
import com.jaldevan.balthazar.android.library.events.MainLibraryBookChangedEvent
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.user.network.FamilySourceMemberInterceptor

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.danlew.android.joda.JodaTimeAndroid

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

open class BaseApplication : Application(), ForegroundLifecycleCallback.Listener {

    companion object {
        /**
         * Preferences flag that doInitAsync sets to true on every launch.
         */
        const val APPLICATION_HAS_LAUNCHED_ONCE_KEY =
                "com.jaldevan.balthazar.android.core.application.HasLaunchedOnce"

        private val applicationLocale: Locale? = null

        /**
         * Returns applicationLocale when it is non-null, otherwise Locale.getDefault().
         */
        fun getApplicationLocale(): Locale = applicationLocale ?: Locale.getDefault()
    }


    /**
     * Each lazy service is looked up and cast on first access, which comes after initDataModules
     * has filled ServiceProvider; a missing or mismatched service fails there with a cast error.
     */
    private val appSynchronizationService by lazy {
        ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
    }
    private val libraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }
    private val coachingStatsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.COACHING_STATS) as ICoachingStatsService
    }
    private val appEventsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
    }
    private val nomadPlusService by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }
    private val pushNotificationService by lazy {
        // Optional feature, so the cast is nullable and callers use safe calls.
        ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
    }

    /**
     * Written by onBecameForeground and onBecameBackground and read by the delayed 30-second check
     * to decide whether to send or postpone the event.
     */
    private var isAppInBackground = false
    /**
     * True when the 30-second event was skipped because the app went to the background; the next
     * foreground clears it and schedules a new 30-second timer.
     */
    private var isAppTrackingAfte30SecondsCanceled = false


    override fun onCreate() {
        // Performance trace covering the whole of onCreate; it is stopped at the end of the
        // method.
        val appOnCreateTrace = FirebasePerformance.startTrace("Application_onCreate")


        // The onCreate method is the perfect place to initialize app components. It is called by the Android system prior to any other object (e.g., activity or service) being created.
        super.onCreate()

        // Must come first: every later step looks services up through ServiceProvider, which this
        // call fills.
        initDataModules()
        JodaTimeAndroid.init(this) //Joda library requirement
        // Runs before storage initialization, so the push and attribution services it uses must
        // not need the data module storages yet.
        initBatch()
        CoreUIModuleConfiguration.configure(
            ForegroundAppInitializer, "9.17.0", false,
            getString(R.string.app_deeplink_scheme),
            getString(R.string.appsflyer_deeplink_id),
            true
        )

        // init AppsFlyer SDK
        initAppsFlyer(applicationContext)

        // Storages are initialized only after the service providers exist, and before the async
        // init and bus registration that may use them.
        initObjectBoxDatabases()
        initAsync()

        // Registering last means no @Subscribe handler below can run before the services and
        // storages are set up.
        EventBus.getDefault().register(this)


        appOnCreateTrace.stop()

    }


    /**
     * -----------
     * Init
     * -----------
     */

    private fun initDataModules() {
        // Values that can change at runtime through debug mode are passed as lambdas, so they are
        // read each time they are needed rather than once at startup.
        CoreDataModule.configure(
            FlavorFactory.getDataModules(),
            "9.17.0",
            "release",
            getString(R.string.adam_api_token),
            { DebugModeManager.getInstance(this).getAdamEnvironmentUrl() },
            false,
            true,
            FlavorUtils.getInitialContentDatabaseAssetFileName(),
            { FlavorFactory.getPurchaseSDKWrapper() },
            true,
            resources.getString(R.string.fenteno_api_key).isNotEmpty(),
            true,
            {
                DebugModeManager.getInstance(this).getFentenoKey()
            },
            FlavorUtils.sendAppsEvents(),
            true,
            true,
            FlavorUtils.getAutoLoginCredentials() != null,
            {
                DebugModeManager.getInstance(this).isDebugModeAllowed()
            },
            {
                DebugModeManager.getInstance(this).isScreenshotModeEnabled()
            },
            {
                DebugModeManager.getInstance(this).isDebugCoachingOptionsMultiplierEnabled()
            },
            listOf(FamilySourceMemberInterceptor()))


        // A module may return no provider; those modules are skipped, and the others are added in
        // the order FlavorFactory lists them.
        for (dataModule in FlavorFactory.getDataModules()) {
            val dataModuleServiceProvider = dataModule.getServiceProvider(applicationContext, false)
            if (dataModuleServiceProvider != null) {
                ServiceProvider.addServiceProvider(dataModuleServiceProvider)
            }
        }

        // The app provider gets the application context before it is added, so its services can
        // use it when resolved.
        AppServiceProvider.initWithApplicationContext(this)
        ServiceProvider.addServiceProvider(AppServiceProvider)
    }

    private fun initObjectBoxDatabases() {

        val trace = FirebasePerformance.startTrace("Application_initObjectBoxDatabases")

        for (dataModule in FlavorFactory.getDataModules()) {
            // Each module sets up its own storage with the application context.
            dataModule.initStorage(applicationContext)
        }

        // Resolve the locked content service early, right after the storages are initialized
        ServiceProvider.getCoreService<Any>(FeatureCore.CONTENT_LOCKED)

        trace.stop()

    }

    /**
     * Runs on a main-thread coroutine scope that is never cancelled, so it lives as long as the
     * process.
     */
    private fun initAsync() {
        val mainScope = MainScope()
        mainScope.launch {

            // Preferences work runs off the main thread; the coroutine then resumes on the main
            // dispatcher before registering the listener.
            withContext(Dispatchers.IO) {
                doInitAsync()
            }

            // Foreground and background callbacks only begin after the IO work finishes, so until
            // then isAppInBackground keeps its initial false value.
            ForegroundLifecycleCallback
                .get(this@BaseApplication)
                .addListener(this@BaseApplication)

        }
    }

    /**
     * Logs setup, then marks that the application has launched at least once; apply() writes the
     * preference asynchronously.
     */
    internal fun doInitAsync() {

        initTimberLogging() //Timber configure application logging

        SharedPreferencesUtils.getSharedPreferences(this)
            .edit()
            .putBoolean(APPLICATION_HAS_LAUNCHED_ONCE_KEY, true)
            .apply()

    }


    /**
     * Skipped entirely when no attribution service is registered.
     */
    private fun initAppsFlyer(appContext: Context) {
        (ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?)?.initSDK(
            appContext.getString(R.string.appsflyer_devkey)
        )
    }

    /**
     * Nothing is initialized or tracked when the push feature is not provided.
     */
    private fun initBatch() {
        val pushService = ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
        if (pushService != null) {
            // The callback passes each push token the SDK delivers to the attribution service, if
            // one exists.
            pushService.initSDK(
                this,
                getString(R.string.batch_apikey),
                "default_channel"
            ) { token ->
                (ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?)?.setPushToken(
                    token
                )
            }
            // The launch event is tracked immediately, and a second event is scheduled 30 seconds
            // later.
            pushService.trackAppLaunchedEvent()
            launchTrackingForAppAfter30Seconds()
        }
    }

    /**
     * Both try blocks are needed: the outer one covers creating the Handler, which throws on a
     * thread without a Looper, and the inner one covers the delayed work on that thread.
     */
    private fun launchTrackingForAppAfter30Seconds() {
        try {
            // The Handler is bound to the calling thread's Looper; from onCreate or
            // onBecameForeground that is the main thread.
            Handler()
                .postDelayed({
                    try {
                        // Example: the app opens at 0 s and goes to the background at 10 s; at 30
                        // s the flag is true, so the event is skipped and marked as canceled for
                        // the next foreground.
                        if (!this.isAppInBackground) {
                            pushNotificationService?.trackAppAfter30Seconds()
                        } else {
                            Timber.d("App was left within 30 seconds. Do not send Batch event : app_open_30s")
                            this.isAppTrackingAfte30SecondsCanceled = true
                        }
                    } catch (e: Exception) {
                        Timber.e("Could not track after 30 seconds")
                    }
                }, 30000)
        } catch (e: Exception) {
            Timber.e("Could not track after 30 seconds")
        }
    }

    private fun initTimberLogging() {
    }


    /**
     * Foreground listener
     */

    override fun onBecameForeground() {
        // Cleared first so that a pending 30-second check sees the app as visible.
        this.isAppInBackground = false

        //Process overridden local notifications if the app is not in background anymore
        if (!TextUtils.isEmpty(getString(R.string.batch_apikey))) {
            // Local notifications are handled only when a push API key is configured, because
            // isEmpty on the resource string gates this call.
            LocalNotificationsService(applicationContext).manageLocalNotifications(false)
        }

        // increase number of times the user has opened the app
        if (SharedPreferencesUtils.getInstance(this).increaseAppOpened() == 1) {
            // The increment returns the new count; only a result of 1, the very first foreground,
            // reports first open to analytics and attribution.
            AnalyticsUtils.trackFirstOpen(ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager)
            (ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?)?.trackFirstOpen()

        }

        //Increase how many times the user has opened the app since its first quiz result (nps dialog)
        SharedPreferencesUtils.getInstance(this).apply {
            // Counts opens separately for the NPS dialog logic in preferences.
            increaseAppOpenedSinceFirstQuizFinished()
        }

        //Finish logged session
        coachingStatsService.onAppForeground()

        //Start new session
        appEventsService.trackAppEvent(appEventsService.createAppStartSessionEvent())

        //Start tracking for app after 30 seconds if tracking was canceled because we left the app before 30 seconds
        if (isAppTrackingAfte30SecondsCanceled) {
            // The flag is cleared before rescheduling so that one foreground starts only one new
            // timer.
            isAppTrackingAfte30SecondsCanceled = false
            launchTrackingForAppAfter30Seconds()

        }

        //Debug => check background issue
        FirebaseCrashlyticsTracker.log("-- App became foreground")

    }

    override fun onBecameBackground() {
        // Set first so that a 30-second check firing after this point skips its event.
        this.isAppInBackground = true

        //Stop logged session
        coachingStatsService.onAppBackground()

        //Track app in background event
        appEventsService.trackAppEvent(appEventsService.createAppStopSessionEvent())

        //Sync data asynchronously, with 1,5s delay
        doSyncAppEventsAsync(appEventsService)

        // Non-null assertion: getInstance must return a manager here or this callback throws.
        MediaPlayerManager.getInstance(this)!!.pauseBackgroundMusic()


        //Debug => check background issue
        FirebaseCrashlyticsTracker.log("-- App became background")
    }

    /**
     * The 1.5 s delay runs the sync after the stop-session event has been queued; errors are
     * logged and not rethrown.
     */
    private fun doSyncAppEventsAsync(appEventsManager: AppEventsService) {
        try {
            Handler().postDelayed({
                try {
                    appEventsManager.syncPendingAppEventsAsync()
                } catch (e: Exception) {
                    Timber.e("Error sending pending app events")
                }
            }, 1500)
        } catch (e: Exception) {
            Timber.e("Error sending pending app events")
        }
    }

    /**
     * -----------
     * Others
     * -----------
     */

    @Subscribe
    fun onLogout(logoutEvent: LogoutEvent?) {

        // A null event is treated as a plain logout; deleting the account also removes all
        // progressions before the shared cleanup.
        if (logoutEvent != null && logoutEvent.afterDeleteAccount) {
            Timber.i("Deleting all account")

            // delete all progressions
            (ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_V2) as ProgressionsV2Service).deleteAllProgressions()

            doLogout()

        } else {
            doLogout()
        }

    }

    /**
     * Steps run in this order, and the cookie step comes last so that its early return skips
     * nothing else; only the cookie block is inside try/catch, so a failure in an earlier step
     * aborts the rest.
     */
    private fun doLogout() {

        //Clean user ID on logout
        (ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager).setUser(null)

        //Invalidate appSynchronization to force another sync
        EventBus.getDefault().post(AppSynchronizationInvalidated())

        //Clean next day logs date
        SharedSessionBundle.resetAfterLogout()

        //Clean theme
        AppThemeManager.resetUserTheme()

        //Clear tipkits
        TipkitManager.clearTipkitsDisplayedSaved(this)

        //Clean user's plus data
        nomadPlusService.onUserLogout()

        //Clean all storage
        for (dataModule in FlavorFactory.getDataModules().toTypedArray()) {
            // Clears every flavor data module's storage, the same modules set up in onCreate.
            dataModule.clearStorage()
        }

        //Clean webviews cookies
        try {

            // Cookies are kept when the app configuration has keepCookies set; with no
            // configuration they are removed.
            val appConfiguration = (ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService).getAppConfiguration()
            if (appConfiguration != null && appConfiguration.keepCookies) {
                return
            }

            // createInstance is called before CookieManager.getInstance, and the removal runs
            // without a completion callback.
            CookieSyncManager.createInstance(this)
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(null)
            Timber.d("removeAllCookies done")
        } catch (e: Exception) {
            Timber.e(e, "Error cleaning webviews cookies on logout")
        }
    }

    /**
     * Deletes the previous main book's media files only when an earlier id exists, so the first
     * assignment deletes nothing.
     */
    @Subscribe
    fun onMainAppIdChanged(event: MainLibraryBookChangedEvent) {
        //Clean all old medias
        if (!com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(event.previousAppId)) {
            Timber.i("Main AppId was changed, delete medias files")
            libraryService.deleteMediasForLibraryBook(event.previousAppId)
        }
    }

    @Subscribe
    fun onLibraryBookBeforeSwitch(event: LibraryBookBeforeSwitchEvent) {
        // Tracking is always stopped first; main content restarts general tracking, other content
        // starts book tracking only when a next book is present.
        if (libraryService.isMainContent(event.nextBookDisplayed)) {
            coachingStatsService.stopTracking(false)
            Timber.d("Changed content to main content, re-start tracking")
            coachingStatsService.startTracking()
        } else {
            Timber.d("Changed content to other than main content")
            coachingStatsService.stopTracking(false)
            event.nextBookDisplayed?.let { coachingStatsService.startTrackingForLibraryBook(it) }
        }
    }

    @Subscribe
    fun onNomadPlusStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent) {

        // The three states map to: FALSE deletes Nomad Plus books and cleans old books and media;
        // UNKNOWN keeps those books until the profile is refreshed; TRUE invalidates
        // synchronization.
        if (BooleanThreeState.FALSE == event.subscribed) {
            libraryService.onNomadPlusAccessExpired() // delete nomad plus bookies if needed
            libraryService.cleanOldLibraryBooksAndMedias() // books in nomad plus can be cleaned

        } else if (BooleanThreeState.UNKNOWN == event.subscribed) {
            libraryService.onNomadPlusAccessExpiredDateButProfileNotRefreshed() // do not delete nomad plus bookies

        } else if (BooleanThreeState.TRUE == event.subscribed) {
            Timber.i("onNomadPlusStatusChanged to subscribed")

            // single product configured: invalidate the whole last synchronization
            if (nomadPlusService != null && nomadPlusService.isSingleProductConfigured()) {
                // A single configured product invalidates the whole last sync; otherwise only
                // media sync is invalidated, so newly unlocked media is downloaded.
                appSynchronizationService.invalidateLastSynchronization()

            }
            // otherwise only invalidate the media synchronization
            else {
                appSynchronizationService.invalidateMediaSynchronization()
            }
        }
    }

    /**
     * Also receives the event that doLogout posts, so a logout forces a full resync at the next
     * synchronization.
     */
    @Subscribe
    fun onAppSynchronizationInvalidated(event: AppSynchronizationInvalidated?) {
        //We have to invalidate synchronization (for example after logout)
        appSynchronizationService.invalidateLastSynchronization()
    }

}
