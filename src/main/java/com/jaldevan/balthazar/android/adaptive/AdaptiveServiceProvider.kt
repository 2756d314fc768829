/*
 * Serves the two optional features, ADAPTIVE and CHALLENGE, by building their services on demand
 * from core services. It keeps only the application context. Each service request looks up its
 * dependencies through the global ServiceProvider and passes them to that service's getInstance
 * factory. Core-service lookups are not answered here, so every core dependency has to come from
 * another registered provider.
 */
package com.jaldevan.balthazar.android.adaptive

import android.content.Context
import com.jaldevan.balthazar.android.adaptive.service.adaptive.AdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.challenge.ChallengeService
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object AdaptiveServiceProvider: IServiceProvider {
    /**
     * Set by initWithApplicationContext. Requesting either service before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    fun initWithApplicationContext(applicationContext: Context) {
        // Stores the application-wide context rather than the caller's, so an Activity context
        // passed in is not retained.
        appContext = applicationContext.applicationContext
    }

    /**
     * Returns null for every FeatureCore value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return null
    }

    /**
     * The cast to T is unchecked and erased at runtime, so a caller asking for the wrong type gets
     * a ClassCastException where it uses the result, not here. Any feature other than ADAPTIVE or
     * CHALLENGE yields null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return when(feature) {
            FeatureOptional.ADAPTIVE -> adaptiveService() as T
            FeatureOptional.CHALLENGE -> challengeService() as T
            else -> null
        }
    }

    /**
     * On every call it fetches six core services (user session, network, exercise progressions,
     * library book content, app events and NomadPlus) and passes them, with the stored context, to
     * AdaptiveService.getInstance.
     */
    private fun adaptiveService(): IAdaptiveService {
        return AdaptiveService.getInstance(appContext, ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
                ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK), ServiceProvider.getCoreService<ExerciseProgressionsService>(FeatureCore.PROGRESSIONS_EXERCISE),
                ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT), ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS),
                ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS))
    }

    /**
     * Follows the same pattern as adaptiveService, but it takes app configuration and progressions
     * V2 in place of exercise progressions and NomadPlus.
     */
    private fun challengeService(): IChallengeService {
        return ChallengeService.getInstance(appContext, ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
                ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK), ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT),
                ServiceProvider.getCoreService<IAppConfigurationService>(FeatureCore.APP_CONFIG), ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS),
                ServiceProvider.getCoreService<ProgressionsV2Service>(FeatureCore.PROGRESSIONS_V2))
    }

}
