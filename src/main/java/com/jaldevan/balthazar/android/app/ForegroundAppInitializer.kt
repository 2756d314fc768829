/*
 * Runs the app's one-time foreground setup: the network User-Agent identity, night mode and theme
 * colors, navigation and activity-behavior registration, device installation id tracking, image
 * loading, the optional Fenteno service and the media player cache. Each service is looked up
 * lazily from ServiceProvider, so a lookup happens the first time a step uses it, not when the
 * object loads. initialize runs the synchronous steps first and then starts an IO coroutine for
 * Picasso and a second User-Agent pass that adds WebView info. It finishes Fenteno and cache setup
 * without waiting for that coroutine. The installation id check can also be called on its own with
 * a callback.
 */
package com.jaldevan.balthazar.android.app

import android.content.Context
import android.os.Handler

import androidx.appcompat.app.AppCompatDelegate

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.CoreNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.AINavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.AdaptiveNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.BusinessNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.FriendsNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.GamificationNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.LibraryNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.ParcoursupNavigationProvider
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.performanceStartTrace
import com.jaldevan.balthazar.android.core.utils.performanceStopTrace
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.NomadAppActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ExoPlayerCacheManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.picasso.Picasso

import com.jaldevan.balthazar.android.app.FlavorFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

import timber.log.Timber

object ForegroundAppInitializer: AppInitializer {

    /**
     * Never reset, so only the first call that gets a usable context does any work.
     */
    private var isInitialized = false

    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }
    private val networkManager: NetworkManager by lazy { ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager }
    private val mediasService: IMediaService by lazy { ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService }
    /**
     * The nullable cast lets a missing NOMAD_PLUS service come back as null, which initFenteno
     * treats as "skip". The other lookups cast to non-null types and fail on a null result.
     */
    private val nomadPlusService: INomadPlusManager? by lazy { ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager? }
    private val appConfigurationService: IAppConfigurationService by lazy { ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService }
    private val deviceInstallationIdProvider: IDeviceInstallationProvider by lazy { ServiceProvider.getCoreService(FeatureCore.DEVICE_INSTALLATION_ID) as IDeviceInstallationProvider }
    private val userPreferencesService: UserPreferencesService by lazy { ServiceProvider.getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService }


    override fun initialize(appContext: Context?) {
        // Returns silently, with no trace started, when setup already ran or no application
        // context is available.
        if (isInitialized || appContext == null || appContext.applicationContext == null) {
            return
        }

        // The trace only measures the synchronous steps, because the IO coroutine below is not
        // awaited before the trace stops.
        val appInitializationPerformanceTrace = performanceStartTrace("ForegroundAppInitializer_initialize")

        /**
         * Init network user agent with app id and version name
         */
        initAppIdAndVersionForNetworManager(withWebviewVersion = false, appContext = appContext)

        /**
         * Initialize application theme
         */
        initAppTheme(appContext)

        /**
         * Init UI modules
         */
        initUIModules(appContext)

        /**
         * Check Notification Device.installationID
         */
        checkDeviceInstallationID()

        DeeplinkUtils.attachApplicationContext(appContext)

        // The flag is set before the IO coroutine and the Fenteno setup run, so a failure in
        // those steps does not lead to a second full initialization. A repeat call after this
        // point returns immediately.
        isInitialized = true

        // The coroutine is launched and not joined. initialize returns before Picasso is set, and
        // the User-Agent first set with empty WebView fields is later overwritten by the second
        // pass.
        MainScope().launch {
            withContext(Dispatchers.IO) {

                /**
                 * Init Picasso
                 */
                initPicasso(appContext)

                /**
                 * Init network user agent with app id and version name and webview version info
                 */
                initAppIdAndVersionForNetworManager(withWebviewVersion = true, appContext = appContext)
            }
        }

        /**
         * Init Fenteno
         */
        initFenteno(appContext)

        /**
         * Init ExoPlayer Cache Manager
         */
        ExoPlayerCacheManager.initialize(appContext)

        performanceStopTrace(appInitializationPerformanceTrace)
    }

    private fun initUIModules(appContext: Context) {

        val coreUIModuleConfiguration = CoreUIModuleConfiguration

        // Core and feature providers are registered before any flavor module's providers are added
        // below.
        coreUIModuleConfiguration.addFeatureNavigationProviders(
            CoreNavigationProvider,
            LibraryNavigationProvider,
            BusinessNavigationProvider,
            GamificationNavigationProvider,
            AdaptiveNavigationProvider,
            FriendsNavigationProvider,
            AINavigationProvider,
            ParcoursupNavigationProvider
        )

        coreUIModuleConfiguration.addBaseActivityBehaviors(
            NomadAppActivityBehaviorProvider
        )

        // Each flavor module's lists are spread into the varargs calls, and a module without a
        // form field provider adds nothing for that part.
        FlavorFactory.getUIModules().forEach { uiModule ->
            coreUIModuleConfiguration.addFeatureNavigationProviders(*uiModule.navigationProviders.toTypedArray())
            coreUIModuleConfiguration.addBaseActivityBehaviors(*uiModule.baseActivityBehaviors.toTypedArray())
            uiModule.formFieldViewsProvider?.let {
                coreUIModuleConfiguration.addFormFieldViewsProvider(it)
            }
        }
    }

    private fun initAppTheme(appContext: Context) {

        // For Dark Mode in user's preferences
        val isDarkModeAvailableAndPreferred = DebugModeManager.getInstance(appContext).isDarkModeEnabled()
        // Night mode is forced to yes or no from the debug manager flag, so the system setting is
        // never followed.
        AppCompatDelegate.setDefaultNightMode(if(isDarkModeAvailableAndPreferred) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)

        // Color values come from string and color resources, and the staging and preprod color
        // switches come from the debug manager.
        AppThemeManager.init(
            appContext,
            userSessionManager,
            mediasService,
            userPreferencesService,
            appConfigRawMainColor = appContext.getString(R.string.appConfigRawMainColor),
            appConfigMainColor = R.color.appConfigMainColor,
            appConfigMainLighterColor = R.color.appConfigMainLighterColor,
            appConfigDisciplineIconColor = R.color.appConfigIconHomeColor,
            appConfigRawAlternateColor = appContext.getString(R.string.appConfigRawAlternateColor),
            appConfigRawAlternateLightColor = appContext.getString(R.string.appConfigRawAlternateLightColor),
            applyStagingColors = DebugModeManager.getInstance(appContext).displayStagingColors(),
            applyPreprodColors = DebugModeManager.getInstance(appContext).displayPreprodColors(),
            toolbarColorCode = appContext.getString(R.string.appConfigRawToolbarColor)
        )
    }

    /**
     * Called twice. The first call passes empty strings for the WebView fields, and the IO pass
     * supplies the first and second elements of the pair from UIUtils.getWebviewInfo.
     */
    private fun initAppIdAndVersionForNetworManager(withWebviewVersion: Boolean, appContext: Context) {
        try {
            // Staging app id
            val appId = if("com.jaldevan.balthazar.debug".equals("com.jaldevan.jaldevan", true) && "ADAM_API_TOKEN_PLACEHOLDER".equals(appContext.getString(R.string.adam_api_token), true)) "com.jaldevan.jaldevan.staging" else "com.jaldevan.jaldevan"
            if(withWebviewVersion) {
                val webViewPackageNameAndVersion = UIUtils.getWebviewInfo(appContext)
                networkManager.setApplicationIdAndVersion(appId, "9.17.0", webViewPackageNameAndVersion.first, webViewPackageNameAndVersion.second)
            } else {
                networkManager.setApplicationIdAndVersion(appId, "9.17.0", "", "")
            }
        } catch (ex: Exception) {
            // Any exception in the block, including one from a resource lookup or the WebView
            // query, leads here. The identity is then set to the fixed id with "?" for both
            // WebView fields.
            Timber.e(ex, "Could not init User-Agent with webview info")
            try {
                networkManager.setApplicationIdAndVersion("com.jaldevan.jaldevan", "9.17.0", "?", "?")
            } catch (innerEx: Exception) {
                // If even the fallback fails, the error is only logged and the network manager
                // keeps whatever identity it had.
                Timber.e(innerEx, "Could not init User-Agent")
            }
        }
    }

    /**
     * Public so other code can re-run the check. The optional callback fires after the config
     * refresh for each id the flow emits.
     */
    fun checkDeviceInstallationID(
        onDeviceInstallationIdReady: (() -> Unit)? = null

    ) {

        // run makes the provider the receiver, so both the flow call and getDeviceInstallationId
        // below resolve on it.
        deviceInstallationIdProvider.run {
            MainScope().launch {
                // The flow is asked to give up after 5 seconds, going by its parameter name.
                getDeviceInstallationIdAsFlow(withTimeoutInSeconds = 5)
                    .catch {
                        // catch logs the error and ends the flow, so neither the id update nor the
                        // config refresh happens on failure.
                        Timber.e("Checking Batch installationId initialization crashed with ${it.message}")
                    }
                    .collect { installationId ->
                        Timber.i("Batch installationId is ready ($installationId) ! Set as 'nomad-install-id' for requests")
                        // The id is read again from the provider rather than taken from the
                        // emitted value.
                        networkManager.setApplicationInstallationId(getDeviceInstallationId())
                        // Refresh App Config
                        appConfigurationService.refreshAppConfigurations()
                        // The callback runs after the refresh call returns, on the main
                        // dispatcher.
                        onDeviceInstallationIdReady?.invoke()
                    }
            }
        }
    }

    private fun initPicasso(appContext: Context) {
        try {
            // Picasso throws if a singleton instance is already set, so a second setup is caught
            // and logged here instead of crashing the IO coroutine.
            Picasso.setSingletonInstance(Picasso.Builder(appContext).build())
        } catch (ex: Exception) {
            Timber.e(ex, "Could not init Picasso Instance")
        }
    }

    private fun initFenteno(appContext: Context) {
        // When no NOMAD_PLUS service is registered the provider is null and the whole Fenteno
        // setup is skipped.
        nomadPlusService?.let { iNomadPlusManager ->
            iNomadPlusManager.initConfiguration()
            // Login is only announced when a session already exists at startup.
            if(userSessionManager.isLoggedIn) {
                iNomadPlusManager.onUserLoggedIn(false)
                // Notify the login again after a delay
                Handler().postDelayed({
                    // This repeat runs 8000 ms later on the looper of the thread that called
                    // initialize. Any exception from it is dropped so it cannot crash that thread.
                    try {
                        iNomadPlusManager.onUserLoggedIn(false)
                    } catch (ignored: Exception) { }
                }, 8000)
            }
        }
    }
}
