/*
 * Registers the core layer with the module system: it hands app-level configuration and the
 * application context to CoreServiceProvider, opens the member-data and library ObjectBox stores,
 * and wipes stored data on request. configure passes build info, API settings, feature switches
 * and debug callbacks, and getServiceProvider then adds the context. clearStorage reaches running
 * services through the global ServiceProvider lookup, so those core services must be resolvable
 * when it runs.
 */
package com.jaldevan.balthazar.android

import android.content.Context
import android.os.Handler
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.database.LibraryObjectBox
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.nomadplus.service.IPurchaseSDKWrapper
import okhttp3.Interceptor

object CoreDataModule: IDataModule {

    /**
     * Forwards every argument unchanged and in the same order to
     * CoreServiceProvider.initWithConfiguration. The lambda parameters, such as the environment
     * URL or the debug switches, are evaluated only when invoked, not when configure runs.
     */
    fun configure(dataModules: List<IDataModule>, buildVersionName: String, buildType: String, adamApiKey: String, adamEnvironmentUrl: () -> String,
                  isRootAssociationAllowedForContentSync: Boolean, syncMediaAllExceptContent: Boolean, initialContentDatabaseAssetFileName: String?,
                  getPurchaseSDKWrapper: () -> IPurchaseSDKWrapper, isNomadPlusEnabledInLocalAppConfig: Boolean, isPurchaseConfiguredForApp: Boolean, isSingleProductConfiguredForApp: Boolean, getFentenoKey: () -> String?,
                  isAppEventsEnabledForApp: Boolean, isCoachingStatsEnabledForApp: Boolean, isFavoritesEnabledForApp: Boolean, isAutoLoggingApp: Boolean,
                  isDebugModeAllowed: () -> Boolean, isDebugScreenshotModeEnabled: () -> Boolean, isDebugCoachingOptionsMultiplierEnabled:() -> Boolean,
                  featureNetworkAppInterceptors: List<Interceptor>) {
        CoreServiceProvider.initWithConfiguration(dataModules, buildVersionName, buildType, adamApiKey, adamEnvironmentUrl,
                isRootAssociationAllowedForContentSync, syncMediaAllExceptContent, initialContentDatabaseAssetFileName, getPurchaseSDKWrapper,
                isNomadPlusEnabledInLocalAppConfig, isPurchaseConfiguredForApp, isSingleProductConfiguredForApp, getFentenoKey,
                isAppEventsEnabledForApp, isCoachingStatsEnabledForApp, isFavoritesEnabledForApp, isAutoLoggingApp,
                isDebugModeAllowed, isDebugScreenshotModeEnabled, isDebugCoachingOptionsMultiplierEnabled, featureNetworkAppInterceptors)
    }

    /**
     * The context and isFullOfflineApp both go to the provider, and the object returned is the
     * CoreServiceProvider singleton itself, so every call re-initialises and returns the same
     * instance.
     */
    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        CoreServiceProvider.initWithApplicationContext(appContext, isFullOfflineApp)
        return CoreServiceProvider
    }

    override fun initStorage(appContext: Context) {
        // Both ObjectBox stores are opened before the content manager is requested below.
        MemberDataObjectBox.init(appContext)
        LibraryObjectBox.init(appContext)
        //Instantiate the content storage service
        ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE)
    }

    override fun clearStorage() {
        //Stop current operations before the data is cleared
        ServiceProvider.getCoreService<SynchronizationService>(FeatureCore.SYNCHRONIZATION).stopCurrentSynchronizationBeforeNewSynchronization()
        // Tracking is stopped first, with false passed as is, and then the collected stats are
        // cleared.
        ServiceProvider.getCoreService<ICoachingStatsService>(FeatureCore.COACHING_STATS).let {
            it.stopTracking(false)
            it.clear()
        }
        // Cached progression results built from content are dropped, because the content database
        // is deleted a few steps later.
        ServiceProvider.getCoreService<ExerciseProgressionsService>(FeatureCore.PROGRESSIONS_EXERCISE).invalidateCachedContentResults()
        //Clear all data providers
        getServicesInModules().filterIsInstance<IDataProviderWithStorage>().forEach { it.deleteStoredData() }
        // The content database and all media files are removed last among the immediate steps,
        // after the module data providers have been cleared.
        ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE).let {
            it.deleteStoredContent()
            it.deleteAllMediaFiles()
        }
        //Stored files are deleted after a 5 seconds delay
        Handler().postDelayed({
            // Handler() binds to the Looper of the thread that called clearStorage, so this runs
            // on that thread; calling clearStorage from a thread without a Looper throws when the
            // Handler is created.
            ServiceProvider.getCoreService<FileContentStorage>(FeatureCore.FILE_STORAGE).deleteStoredContent()
        }, 5_000)
    }

    /**
     * Seven core features are reported. Core services used elsewhere in this module, such as
     * SYNCHRONIZATION or DATABASE_CONTENT_STORAGE, are not in this list.
     */
    override fun getFeatures(): List<Feature> {
        return listOf(FeatureCore.LIBRARY, FeatureCore.USER_PREFERENCES, FeatureCore.COACHING_STATS,
                FeatureCore.FAVORITES, FeatureCore.APP_EVENTS, FeatureCore.PLANNING, FeatureCore.FEEDS)
    }
}
