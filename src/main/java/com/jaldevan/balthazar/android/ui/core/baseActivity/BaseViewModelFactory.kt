/*
 * Base for view model factories that holds the app's core services. Each service is looked up by
 * key from ServiceProvider and cast to its type on first use, then cached for the factory's
 * lifetime. Creating view models is left to subclasses, which read the services either as
 * properties or through the getter functions at the end. Both routes return the same cached
 * instance, so a service is fetched at most once per factory.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import androidx.lifecycle.ViewModelProvider

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import com.jaldevan.balthazar.user.service.UserLoginService

abstract class BaseViewModelFactory : ViewModelProvider.Factory {
    /**
     * The cast is only checked on first access: if ServiceProvider returns null or an object of
     * another type for this key, that first read throws, not the factory's construction. lazy uses
     * its default synchronized mode, so concurrent first reads still fetch once.
     */
    protected val userSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }
    protected val coachingStatsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.COACHING_STATS) as ICoachingStatsService
    }
    protected val analyticsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
    }
    /**
     * Each property is independent: reading one service never forces the others to be looked up,
     * so a factory pays only for the services its view models read.
     */
    protected val synchronizationService by lazy {
        ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
    }
    protected val libraryBookContentDatasource by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }
    protected val appConfigurationsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
    }
    protected val libraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }
    protected val mediasService by lazy {
        ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService
    }
    protected val appEventsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
    }
    protected val nomadPlusService by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }

    protected val sharedPreferencesUtils by lazy {
        ServiceProvider.getCoreService(FeatureCore.SHARED_PREFS) as SharedPreferencesUtils
    }

    protected val exerciseProgressionsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
    }

    protected val profilingService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_PROFILING) as IProfilingService
    }

    /**
     * Keys and cast types must stay paired: FeatureCore.USER_LOGIN has to map to a
     * UserLoginService in ServiceProvider.
     */
    protected val loginService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as UserLoginService
    }

    // The same services in the getter form some factories call, e.g. getUserSessionManager()
    @JvmName("userSessionManagerOf") protected fun getUserSessionManager() = userSessionManager
    @JvmName("coachingStatsServiceOf") protected fun getCoachingStatsService() = coachingStatsService
    @JvmName("analyticsServiceOf") protected fun getAnalyticsService() = analyticsService
    @JvmName("synchronizationServiceOf") protected fun getSynchronizationService() = synchronizationService
    @JvmName("libraryBookContentDatasourceOf") protected fun getLibraryBookContentDatasource() = libraryBookContentDatasource
    @JvmName("appConfigurationsServiceOf") protected fun getAppConfigurationsService() = appConfigurationsService
    @JvmName("libraryServiceOf") protected fun getLibraryService() = libraryService
    @JvmName("mediasServiceOf") protected fun getMediasService() = mediasService
    @JvmName("appEventsServiceOf") protected fun getAppEventsService() = appEventsService
    @JvmName("nomadPlusServiceOf") protected fun getNomadPlusService() = nomadPlusService
    @JvmName("sharedPreferencesUtilsOf") protected fun getSharedPreferencesUtils() = sharedPreferencesUtils
    @JvmName("exerciseProgressionsServiceOf") protected fun getExerciseProgressionsService() = exerciseProgressionsService
    @JvmName("profilingServiceOf") protected fun getProfilingService() = profilingService
    /**
     * A getter runs the same lazy lookup as its property, so its first call may throw if the key
     * is unmapped or mistyped.
     */
    @JvmName("loginServiceOf") protected fun getLoginService() = loginService
}
