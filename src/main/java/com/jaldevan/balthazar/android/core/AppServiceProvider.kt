/*
 * Resolves app-level services on demand: each lookup by a FeatureCore or FeatureOptional key
 * builds or fetches a service through its getInstance factory. Each factory receives the stored
 * application context, SDK wrappers from FlavorFactory and dependencies looked up from
 * ServiceProvider. initWithApplicationContext must run first, because every factory method reads
 * appContext. Keys not handled here yield null. appMenuBuilder, counterManager and
 * attributionService can also be called directly.
 */
package com.jaldevan.balthazar.android.core

import android.content.Context

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorFactory
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.analytics.AnalyticsManager
import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.baseActivity.BalthazarContextWrapper
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.AppMenuBuilder
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import com.jaldevan.balthazar.user.service.UserLoginService

object AppServiceProvider : IServiceProvider {

    /**
     * Set only by initWithApplicationContext; reading it earlier throws
     * UninitializedPropertyAccessException, so every getter below fails until init has run.
     */
    private lateinit var appContext: Context

    fun initWithApplicationContext(applicationContext: Context) {
        // Taking applicationContext of the argument first means that passing an Activity still
        // stores the application-level context, which is then wrapped in BalthazarContextWrapper
        // for every service built here.
        this.appContext = BalthazarContextWrapper(applicationContext.applicationContext)
    }

    /**
     * Maps core keys to factory methods; any key without a branch returns null, such as
     * USER_SESSION, which this object itself asks ServiceProvider for. The cast to T is unchecked
     * because T is erased, so a caller asking for the wrong type only fails where it uses the
     * result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return when (serviceType) {
            FeatureCore.ADS -> adsService() as T
            FeatureCore.ANALYTICS -> analyticsManager() as T
            FeatureCore.DEBUG_MODE -> DebugModeManager.getInstance(appContext) as T
            FeatureCore.DEVICE_DATA -> deviceDataService() as T
            // Both this key and PUSH_NOTIFICATIONS in getOptionalFeatureService go through
            // pushNotificationService(), so installation-id lookups and push lookups reach the
            // same factory.
            FeatureCore.DEVICE_INSTALLATION_ID -> pushNotificationService() as T
            FeatureCore.CONTENT_LOCKED -> contentLockedManager() as T
            else -> null
        }
    }

    /**
     * Only ATTRIBUTION and PUSH_NOTIFICATIONS are served; BUSINESS and every other optional
     * feature give null from this object.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return when(feature) {
            FeatureOptional.ATTRIBUTION -> attributionService() as T
            FeatureOptional.PUSH_NOTIFICATIONS -> pushNotificationService() as T
            else -> null
        }
    }

    /**
     * Gathers the menu's dependencies from ServiceProvider and SharedPreferencesUtils, then
     * constructs a new AppMenuBuilder on each call.
     */
    fun appMenuBuilder(): AppMenuBuilder {
        val libraryBookContentDatasource = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
        val businessService = ServiceProvider.getOptionalFeatureService<IBusinessService>(FeatureOptional.BUSINESS)
        val nomadPlusManager = ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS)
        val libraryService = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)
        val users = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)
        val sharedPreferencesUtils = SharedPreferencesUtils.getInstance(appContext)
        val resources = appContext.resources
        // The first argument is the menu layout as one literal string: entries with title, icon
        // and contentType, some limited to parent or student through includedAccessTypes or
        // excludedAccessTypes. Several entries share a title, for example the three Pour vous
        // entries for course&quiz, adventure and training, all limited to parent.
        return AppMenuBuilder(
            "[{title=Famille, icon=menu_family, contentType=family}, {title=Accueil, icon=menu_home, contentType=home}, {title=Révisions, icon=menu_course&quiz, contentType=course&quiz_childrenContent, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=course&quiz, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=adventure, includedAccessTypes=[parent]}, {title=Pour vous, icon=menu_foryou, contentType=training, includedAccessTypes=[parent]}, {title=Révisions, icon=menu_course&quiz, contentType=course&quiz, excludedAccessTypes=[parent]}, {title=Révisions, icon=menu_course&quiz, contentType=adventure, excludedAccessTypes=[parent]}, {title=Révisions, icon=menu_course&quiz, contentType=training, excludedAccessTypes=[parent]}, {title=Championnat, icon=menu_championship, contentType=championship}, {title=Pour toi, icon=menu_foryou, contentType=forYou, includedAccessTypes=[student]}, {title=Orientation, icon=menu_partners, contentType=partners}, {title=Nomad+, icon=menu_nomadplus, contentType=library}]",
            libraryBookContentDatasource,
            businessService,
            nomadPlusManager,
            libraryService,
            users,
            true,
            true,
            sharedPreferencesUtils,
            resources
        )
    }

    /**
     * Collects six dependencies from ServiceProvider and passes them with the context to
     * ContentLockedManager.getInstance; the lookups run on every call, even if getInstance returns
     * an existing instance.
     */
    private fun contentLockedManager(): ContentLockedManager {
        val userSessionManager = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)
        val nomadPlusManager = ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS)
        val libraryService = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)
        val libraryBookContentDatasource = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
        val progressionsV2Service = ServiceProvider.getCoreService<ProgressionsV2Service>(FeatureCore.PROGRESSIONS_V2)
        val appConfigurationService = ServiceProvider.getCoreService<IAppConfigurationService>(FeatureCore.APP_CONFIG)
        return ContentLockedManager.getInstance(
            appContext,
            userSessionManager,
            nomadPlusManager,
            libraryService,
            libraryBookContentDatasource,
            progressionsV2Service,
            appConfigurationService
        )
    }

    /**
     * Needs the session, login, app events, preferences and app configuration services plus the
     * flavor's ads SDK wrapper; all of them are resolved, in the order listed, before getInstance
     * is called.
     */
    private fun adsService(): AdsService {
        val userSessionManager = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)
        val userLoginService = ServiceProvider.getCoreService<UserLoginService>(FeatureCore.USER_LOGIN)
        val appEventsService = ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS)
        val userPreferencesService = ServiceProvider.getCoreService<UserPreferencesService>(FeatureCore.USER_PREFERENCES)
        val appConfigurationService = ServiceProvider.getCoreService<IAppConfigurationService>(FeatureCore.APP_CONFIG)
        val adsSDKWrapper = FlavorFactory.getAdsSDKWrapper(appContext)
        return AdsService.getInstance(appContext, userSessionManager, userLoginService, appEventsService, userPreferencesService, appConfigurationService, adsSDKWrapper)
    }

    private fun analyticsManager(): IAnalyticsManager {
        // The !! throws NullPointerException when getInstance returns null, so ANALYTICS lookups
        // fail loudly instead of yielding null.
        return AnalyticsManager.getInstance(appContext)!!
    }

    private fun deviceDataService(): DeviceDataService {
        val profilingService = ServiceProvider.getCoreService<IProfilingService>(FeatureCore.USER_PROFILING)
        val sharedPreferencesManager = ServiceProvider.getCoreService<SharedPreferencesUtils>(FeatureCore.SHARED_PREFS)
        // Calls the local factory directly rather than going through ServiceProvider, and hands
        // the result to DeviceDataService only as an IDeviceInstallationProvider.
        val pushNotificationService: IDeviceInstallationProvider = pushNotificationService()
        return DeviceDataService.getInstance(appContext, profilingService, sharedPreferencesManager, pushNotificationService)
    }

    @Deprecated("Not useful ? To be removed")
    fun counterManager(): CounterManager {
        // Only reachable by a direct call; getCoreService has no key that returns it.
        return CounterManager.getInstance(appContext)
    }

    private fun pushNotificationService(): PushNotificationService {
        // The flavor-specific push SDK wrapper is fetched on every call and handed to getInstance
        // with the context.
        val pushNotificationSDKWrapper = FlavorFactory.getPushNotificationSDKWrapper(appContext)
        return PushNotificationService.getInstance(appContext, pushNotificationSDKWrapper)
    }

    /**
     * Public, and also reachable through FeatureOptional.ATTRIBUTION; it builds the service from
     * the flavor's attribution SDK wrapper.
     */
    fun attributionService(): AttributionService {
        val attributionSDKWrapper = FlavorFactory.getAttributionSDKWrapper(appContext)
        return AttributionService.getInstance(appContext, attributionSDKWrapper)
    }
}
