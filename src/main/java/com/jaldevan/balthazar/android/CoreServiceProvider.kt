/*
 * Builds the app's core services on demand by calling each service's getInstance factory with
 * dependencies that it resolves through its own private getters. Callers must run
 * initWithApplicationContext and then initWithConfiguration; otherwise the first getter that reads
 * a lateinit field throws UninitializedPropertyAccessException. After that, getCoreService maps a
 * FeatureCore value to one getter, and that getter pulls in its dependencies recursively. For
 * example, synchronization brings in network, database, library, Nomad+ and app events. Every
 * getter reads the same stored context and configuration fields, and the lambda fields are invoked
 * at request time rather than at init time.
 */
package com.jaldevan.balthazar.android

import android.annotation.SuppressLint
import android.content.Context

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.AppConfigurationService
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.database.DBContentManager
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.content.service.LibraryBookContentDatasource
import com.jaldevan.balthazar.android.content.service.MediaService
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.mocks.MockManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.synchronization.UserDataSynchronizationService
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.feed.service.FeedService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.CoachingStatsService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.memberData.coaching.service.MockCoachingStatsService
import com.jaldevan.balthazar.android.memberData.contentFeedback.service.FeedbackService
import com.jaldevan.balthazar.android.memberData.favorites.service.FavoriteService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.memberData.planning.service.PlanningService
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.nomadplus.service.IPurchaseSDKWrapper
import com.jaldevan.balthazar.android.nomadplus.service.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import okhttp3.Interceptor

/**
 * The object keeps a Context in a static field. Storing the application context, as
 * initWithApplicationContext does, ties that reference to the process lifetime instead of to an
 * activity.
 */
@SuppressLint("StaticFieldLeak")
object CoreServiceProvider : IServiceProvider {

    /**
     * Set only by initWithApplicationContext, and read by nearly every getter below, so it must be
     * assigned before any service is requested.
     */
    private lateinit var appContext: Context

    /**
     * When true, getNetworkManager returns a MockManager instead of the Retrofit-backed manager.
     * FileContentStorage also receives this flag.
     */
    private var isFullOfflineApp: Boolean = false

    //Parameters
    private lateinit var isDebugModeAllowed: () -> Boolean
    /**
     * Invoked on each coachingStatsService call, so a change in the lambda's result switches
     * between the real and mock coaching service on the next request.
     */
    private lateinit var isDebugScreenshotModeEnabled: () -> Boolean
    /**
     * Never invoked here; it is handed unevaluated to CoachingStatsService.
     */
    private lateinit var isDebugCoachingOptionsMultiplierEnabled: () -> Boolean
    /**
     * Forwarded to both RetrofitManager and AppEventsService.
     */
    private lateinit var appBuildVersionName: String
    private lateinit var appBuildType: String
    /**
     * Fallback key, used only when the parent API key stored in shared preferences is empty.
     */
    private lateinit var adamApiKey: String
    /**
     * Invoked on every getNetworkManager call, not cached, so the URL passed to
     * RetrofitManager.getInstance reflects the value at request time.
     */
    private lateinit var adamEnvironmentUrl: () -> String
    /**
     * Invoked once per nomadPlusManager call, which also happens indirectly through libraryService
     * and the synchronization service.
     */
    private lateinit var getPurchaseSDKWrapper: () -> IPurchaseSDKWrapper
    /**
     * These flags default to false, so any service built before initWithConfiguration runs sees
     * every feature as off.
     */
    private var isCoachingStatsEnabledForApp: Boolean = false
    private var isFavoritesEnabledForApp: Boolean = false
    private var isAutoLoggingApp: Boolean = false
    private var isAppEventsEnabledForApp: Boolean = false
    private var isNomadPlusEnabledInLocalAppConfig: Boolean = false
    private var isPurchaseConfiguredForApp: Boolean = false
    private var isSingleProductConfiguredForApp: Boolean = false
    /**
     * May return null; nomadPlusManager wraps it so the manager always receives a non-null string.
     */
    private lateinit var getFentenoKey: () -> String?
    private var isRootAssociationAllowedForContentSync: Boolean = false
    private var syncMediaAllExceptContent: Boolean = false
    /**
     * Nullable and forwarded as-is to DBContentManager.getInstance.
     */
    private var initialContentDatabaseAssetFileName: String? = null
    /**
     * Spread as varargs into both SynchronizationService and UserDataSynchronizationService, so
     * both receive the same modules in list order.
     */
    private lateinit var dataModules: List<IDataModule>
    /**
     * Handed to RetrofitManager only; the offline MockManager path ignores them.
     */
    private lateinit var featuresNetworkAppInterceptors: List<Interceptor>

    /**
     * Calling applicationContext on the argument means that passing an Activity does not keep that
     * Activity referenced. This must run before initWithConfiguration is useful, because every
     * getter also needs appContext.
     */
    fun initWithApplicationContext(applicationContext: Context, isFullOfflineApp: Boolean) {
        // Even if the caller already passed the application context, this returns the same
        // process-wide context.
        appContext = applicationContext.applicationContext
        this.isFullOfflineApp = isFullOfflineApp
    }


    /**
     * Assigns every lateinit configuration field, and nothing else in this object sets them. A
     * getter called before this runs throws as soon as it reads one of these fields, for example
     * adamEnvironmentUrl in getNetworkManager.
     */
    fun initWithConfiguration(
        dataModules: List<IDataModule>,
        buildVersionName: String,
        buildType: String,
        adamApiKey: String,
        adamEnvironmentUrl: () -> String,
        isRootAssociationAllowedForContentSync: Boolean,
        syncMediaAllExceptContent: Boolean,
        initialContentDatabaseAssetFileName: String?,
        getPurchaseSDKWrapper: () -> IPurchaseSDKWrapper,
        isNomadPlusEnabledInLocalAppConfig: Boolean,
        isPurchaseConfiguredForApp: Boolean,
        isSingleProductConfiguredForApp: Boolean,
        getFentenoKey: () -> String?,
        isAppEventsEnabledForApp: Boolean,
        isCoachingStatsEnabledForApp: Boolean,
        isFavoritesEnabledForApp: Boolean,
        isAutoLoggingApp: Boolean,
        isDebugModeAllowed: () -> Boolean,
        isDebugScreenshotModeEnabled: () -> Boolean,
        isDebugCoachingOptionsMultiplierEnabled: () -> Boolean,
        featuresNetworkAppInterceptors: List<Interceptor>
    ) {
        // Plain assignments with no reads, so their order has no effect.
        this.appBuildType = buildType
        this.appBuildVersionName = buildVersionName
        this.adamApiKey = adamApiKey
        this.adamEnvironmentUrl = adamEnvironmentUrl
        this.isRootAssociationAllowedForContentSync = isRootAssociationAllowedForContentSync
        this.syncMediaAllExceptContent = syncMediaAllExceptContent
        this.initialContentDatabaseAssetFileName = initialContentDatabaseAssetFileName
        this.isNomadPlusEnabledInLocalAppConfig = isNomadPlusEnabledInLocalAppConfig
        this.isPurchaseConfiguredForApp = isPurchaseConfiguredForApp
        this.isSingleProductConfiguredForApp = isSingleProductConfiguredForApp
        this.getFentenoKey = getFentenoKey
        this.getPurchaseSDKWrapper = getPurchaseSDKWrapper
        this.isDebugModeAllowed = isDebugModeAllowed
        this.isDebugScreenshotModeEnabled = isDebugScreenshotModeEnabled
        this.isDebugCoachingOptionsMultiplierEnabled = isDebugCoachingOptionsMultiplierEnabled
        this.dataModules = dataModules
        this.isAppEventsEnabledForApp = isAppEventsEnabledForApp
        this.isCoachingStatsEnabledForApp = isCoachingStatsEnabledForApp
        this.isFavoritesEnabledForApp = isFavoritesEnabledForApp
        this.isAutoLoggingApp = isAutoLoggingApp
        this.featuresNetworkAppInterceptors = featuresNetworkAppInterceptors
    }

    /**
     * The cast to T is unchecked because of type erasure, so asking for the wrong T fails with
     * ClassCastException where the caller uses the result, not here. FeatureCore values without a
     * branch, including ANALYTICS (which getUserSessionManager fetches from ServiceProvider
     * instead), fall to else and return null.
     */
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return when (serviceType) {
            FeatureCore.NETWORK -> getNetworkManager() as T
            FeatureCore.FILE_STORAGE -> getFileContentStorage() as T
            FeatureCore.DATABASE_CONTENT_STORAGE -> getDatabaseContentManager() as T
            FeatureCore.SHARED_PREFS -> sharedPreferences() as T
            FeatureCore.APP_CONFIG -> appConfigurationService() as T
            FeatureCore.USER_SESSION -> getUserSessionManager() as T
            FeatureCore.APP_EVENTS -> appEventsService() as T
            FeatureCore.COACHING_STATS -> coachingStatsService() as T
            FeatureCore.NOMAD_PLUS -> nomadPlusManager() as T
            FeatureCore.MEDIAS -> mediasService() as T
            FeatureCore.LIBRARY_BOOK_CONTENT -> libraryBookContentDatasource() as T
            FeatureCore.LIBRARY -> libraryService() as T
            FeatureCore.SYNCHRONIZATION -> getAppSynchronizationService() as T
            FeatureCore.PROGRESSIONS_V2 -> progressionV2Service() as T
            FeatureCore.PROGRESSIONS_EXERCISE -> exerciseProgressionService() as T
            FeatureCore.PROGRESSIONS_QUIZ -> quizProgressionService() as T
            FeatureCore.FEEDBACK -> contentFeedbackService() as  T
            FeatureCore.FAVORITES -> getFavoriteService() as T
            FeatureCore.USER_PREFERENCES -> userPreferencesService() as T
            FeatureCore.PLANNING -> planningService() as T
            FeatureCore.FEEDS -> feedService() as T
            else -> null
        }
    }

    //Core stuff : network, storage, DB
    private fun getFileContentStorage(): FileContentStorage {
        // Called by many getters below; each call goes through FileContentStorage.getInstance with
        // the same two arguments.
        return FileContentStorage.getInstance(appContext, isFullOfflineApp)
    }

    /**
     * The only public getter besides the interface methods. It resolves file storage and the user
     * session manager before reaching DBContentManager.
     */
    fun getDatabaseContentManager(): IContentManager {
        return DBContentManager.getInstance(
                appContext,
                getFileContentStorage(),
                initialContentDatabaseAssetFileName,
                getUserSessionManager()
        )
    }

    private fun sharedPreferences(): SharedPreferencesUtils {
        // Only the context is needed, so this works after initWithApplicationContext alone.
        return SharedPreferencesUtils.getInstance(appContext)
    }

    private fun getNetworkManager(): NetworkManager {
        // In offline mode a new MockManager is constructed on every call rather than obtained from
        // a getInstance factory.
        if (isFullOfflineApp) {
            return MockManager(appContext, null) as NetworkManager
        }
        // The parent API key stored in preferences takes precedence over the configured one
        var apiKey: String? = SharedPreferencesUtils.getInstance(appContext).getParentAdamApiKey()
        // For example, if no parent key was stored, apiKey becomes the configured adamApiKey from
        // initWithConfiguration.
        if (TextUtils.isEmpty(apiKey)) {
            apiKey = adamApiKey
        }
        val environmentUrl = adamEnvironmentUrl()
        // The elvis operator guarantees a non-null String argument, and the !! throws
        // NullPointerException if getInstance returns null.
        return RetrofitManager.getInstance(appContext, getUserSessionManager(), environmentUrl, apiKey ?: "", appBuildVersionName, featuresNetworkAppInterceptors)!! as NetworkManager
    }

    private fun getUserSessionManager(): UserSessionManager {
        // Analytics comes from ServiceProvider rather than from this object, because
        // getCoreService here has no ANALYTICS branch. The !! throws if
        // UserSessionManager.getInstance returns null.
        return UserSessionManager.getInstance(getFileContentStorage(), ServiceProvider.getCoreService<IAnalyticsManager>(FeatureCore.ANALYTICS), SharedPreferencesUtils.getInstance(appContext))!!
    }

    private fun appConfigurationService(): IAppConfigurationService {
        // Depends on network, so a configuration service built in offline mode receives the
        // MockManager.
        return AppConfigurationService.getInstance(appContext, getFileContentStorage(), getNetworkManager()) as IAppConfigurationService
    }

    private fun userPreferencesService(): UserPreferencesService {
        // isAutoLoggingApp is set in initWithConfiguration and stays false until that call.
        return UserPreferencesService.getInstance(appContext, getNetworkManager(), getUserSessionManager(), isAutoLoggingApp)
    }

    private fun libraryBookContentDatasource(): ILibraryBookContentDatasource {
        // Also builds mediasService, so requesting this datasource resolves network and database
        // twice.
        return LibraryBookContentDatasource.getInstance(getDatabaseContentManager(), mediasService(), getNetworkManager()) as ILibraryBookContentDatasource
    }

    private fun mediasService(): IMediaService {
        // Combines network, database and file storage.
        return MediaService.getInstance(getNetworkManager(), getDatabaseContentManager(), getFileContentStorage()) as IMediaService
    }

    //Exercise progressions
    private fun exerciseProgressionService(): ExerciseProgressionsService {
        // Shares progressionV2Service with the quiz, feedback and user-data sync services.
        return ExerciseProgressionsService.getInstance(appContext, getUserSessionManager(), libraryBookContentDatasource(), progressionV2Service())
    }

    private fun quizProgressionService(): QuizProgressionsService {
        // Same dependencies as exerciseProgressionService.
        return QuizProgressionsService.getInstance(appContext, getUserSessionManager(), libraryBookContentDatasource(), progressionV2Service())
    }

    //Favorite
    private fun getFavoriteService(): IFavoriteService {
        // The favorites flag is passed into the service instead of selecting a different
        // implementation.
        return FavoriteService.getInstance(appContext, getUserSessionManager(), getNetworkManager(), isFavoritesEnabledForApp) as IFavoriteService
    }

    //Planning
    private fun planningService(): IPlanningService {
        // Only needs the context, session and network.
        return PlanningService.getInstance(appContext, getUserSessionManager(), getNetworkManager()) as IPlanningService
    }

    //Feed
    private fun feedService(): FeedService {
        // Uses the sharedPreferences getter, whereas several other getters call
        // SharedPreferencesUtils.getInstance directly with the same context.
        return FeedService.getInstance(
            appContext,
            getUserSessionManager(),
            getNetworkManager(),
            getDatabaseContentManager(),
            sharedPreferences()
        )
    }

    //Coaching stats
    private fun coachingStatsService(): ICoachingStatsService {
        // The real service is chosen only when screenshot mode is off and coaching stats are
        // enabled. For example, enabled=true with screenshot mode on returns
        // MockCoachingStatsService.
        return if (!isDebugScreenshotModeEnabled() && isCoachingStatsEnabledForApp)
            // This branch also builds libraryService, and through it nomadPlusManager, so it
            // invokes getPurchaseSDKWrapper.
            CoachingStatsService.getInstance(appContext, getNetworkManager(), exerciseProgressionService(), getUserSessionManager(), libraryService(), getFileContentStorage(), isDebugCoachingOptionsMultiplierEnabled) as ICoachingStatsService
        else
            MockCoachingStatsService.getInstance(appContext, getUserSessionManager()) as ICoachingStatsService
    }

    //App events
    private fun appEventsService(): AppEventsService {
        // Pulls in app configuration and the library book datasource, which in turn resolve
        // network, database and media services.
        return AppEventsService.getInstance(
            appContext,
            getUserSessionManager(),
            SharedPreferencesUtils.getInstance(appContext),
            appConfigurationService(),
            getNetworkManager(),
            libraryBookContentDatasource(),
            isAppEventsEnabledForApp,
            appBuildVersionName
        )
    }

    //ProgressionsV2
    private fun progressionV2Service(): ProgressionsV2Service {
        // Reads app configuration, so requesting any progression service also resolves
        // AppConfigurationService.
        return ProgressionsV2Service.getInstance(getUserSessionManager(), appConfigurationService(), getNetworkManager())
    }

    //Nomad+
    private fun nomadPlusManager(): INomadPlusManager {
        // The fenteno key and debug flag are passed as lambdas, so the manager can read current
        // values later; the SDK wrapper is resolved once per call here.
        return NomadPlusSubscriptionManager.getInstance(
                appContext,
                getUserSessionManager(),
                getNetworkManager(),
                ServiceProvider.getCoreService<IAnalyticsManager>(FeatureCore.ANALYTICS),
                getPurchaseSDKWrapper(),
                appBuildType,
                isNomadPlusEnabledInLocalAppConfig,
                isPurchaseConfiguredForApp,
                isSingleProductConfiguredForApp,
                { getFentenoKey() ?: "" },
                isDebugModeAllowed)
    }

    //Library
    private fun libraryService(): LibraryService {
        // Builds exercise progressions and Nomad+ as dependencies, so every library request also
        // invokes getPurchaseSDKWrapper.
        return LibraryService.getInstance(
                appContext,
                SharedPreferencesUtils.getInstance(appContext),
                exerciseProgressionService(),
                getDatabaseContentManager(),
                getUserSessionManager(),
                getNetworkManager(),
                nomadPlusManager(),
                appConfigurationService(),
                true
        )
    }

    //Synchronization
    private fun getAppSynchronizationService(): SynchronizationService {
        // Has the widest dependency set in this object. Through libraryService and
        // nomadPlusManager it reaches almost every other getter, and it needs both init calls to
        // have run.
        return SynchronizationService.getInstance(
                appContext.applicationContext,
                getUserDataSynchronizationService(),
                getNetworkManager(),
                getDatabaseContentManager(),
                nomadPlusManager(),
                libraryService(),
                SharedPreferencesUtils.getInstance(appContext),
                appConfigurationService(),
                appEventsService(),
                isRootAssociationAllowedForContentSync,
                syncMediaAllExceptContent,
            *dataModules.toTypedArray()
        )
    }

    /**
     * Receives the same dataModules varargs as SynchronizationService, plus the progressions
     * service.
     */
    private fun getUserDataSynchronizationService(): UserDataSynchronizationService {
        return UserDataSynchronizationService.getInstance(
                appContext.applicationContext,
                getNetworkManager(),
                getUserSessionManager(),
                progressionV2Service(),
            *dataModules.toTypedArray()
        )
    }

    //Content feedback
    private fun contentFeedbackService(): FeedbackService {
        // Shares progressionV2Service with the progression and user-data sync getters.
        return FeedbackService.getInstance(appContext, getUserSessionManager(), progressionV2Service(), getNetworkManager())
    }

    /**
     * Returns null for every FeatureOptional, so callers must handle a missing optional service.
     */
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return null
    }


}
