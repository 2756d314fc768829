/*
 * Routes requests for the four gamification features to their service singletons, building each
 * from core services looked up in the app-wide ServiceProvider. The caller chooses T and the
 * result is cast with as?, so a mismatched type yields null instead of throwing. Core services are
 * not offered here, so getCoreService always returns null. initWithApplicationContext must run
 * before TROPHIES or GAMING is requested, because those builders read appContext.
 */
package com.jaldevan.balthazar.android.gamification

import android.content.Context

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.gamification.service.ChampionshipService
import com.jaldevan.balthazar.android.gamification.service.GamingService
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.gamification.service.RankingService
import com.jaldevan.balthazar.android.gamification.service.TrophyService
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object GamificationServiceProvider : IServiceProvider{

    @Suppress("UNCHECKED_CAST")
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        // Any feature outside these four returns null.
        return when(feature){
            FeatureOptional.CHAMPIONSHIP -> championshipService() as? T
            FeatureOptional.RANKING -> rankingService() as? T
            FeatureOptional.TROPHIES -> trophyService() as? T
            FeatureOptional.GAMING-> gamingService() as? T
            else -> null
        }
    }

    override fun <T> getCoreService(serviceType: FeatureCore): T? = null

    /**
     * Set only through initWithApplicationContext; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    fun initWithApplicationContext(applicationContext: Context){
        // Keeping applicationContext instead of the given context means the provider holds the
        // process-wide context whatever the caller passes.
        this.appContext = applicationContext.applicationContext
    }

    private fun championshipService(): IChampionshipService {
        // Each builder asserts its core services with !!, so a core service missing from
        // ServiceProvider raises NullPointerException when the feature is requested.
        return ChampionshipService.getInstance(ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)!!, ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK)!!)
    }

    private fun trophyService():ITrophyService {
        return TrophyService.getInstance(appContext, ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)!!, ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK)!!, ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS)!!)
    }

    private fun rankingService():IRankingService {
        return RankingService.getInstance(ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)!!, ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK)!!, ServiceProvider.getCoreService<FileContentStorage>(FeatureCore.FILE_STORAGE)!!)
    }

    private fun gamingService():IGamingService {
        return GamingService.getInstance(appContext, ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)!!, ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK)!!)
    }
}
