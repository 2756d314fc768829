package com.jaldevan.balthazar.android.business

import android.content.Context

import com.jaldevan.balthazar.android.business.service.BusinessService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * The service provider that defines the MyFuture service injections.
 *
 * The service provider is the place where we define which services are accessible from the app modules.
 * If a sub-module or the app need to access some internal service of a module, you have to expose it here in the
 * getOptionalFeatureService method.
 *
 * BUSINESS feature needs the following services:
 * - MEDIAS
 * - NETWORK
 * - DATABASE_CONTENT_STORAGE
 * - USER_SESSION
 * - FILE_STORAGE
 * - PROGRESSIONS_V2
 */
object MyFutureServiceProvider : IServiceProvider {

    /**
     * Set only through initWithApplicationContext; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    fun initWithApplicationContext(applicationContext: Context) {
        // Keeps the application context rather than the caller's, so a passed Activity is not
        // retained by this singleton.
        this.appContext = applicationContext.applicationContext
    }

    /**
     * The cast to T cannot be checked at runtime; a caller asking for the wrong type fails at the
     * point of use.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return when(feature) {
            FeatureOptional.BUSINESS -> {
                // Returns the shared BusinessService instance from getInstance rather than a new
                // object each call.
                myFutureService() as T
            }
            else -> null
        }
    }

    /**
     * Core services come from ServiceProvider, so this module exposes only its optional feature.
     */
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        // Not implemented, always return null
        return null
    }

    /**
     * Each core dependency is fetched from ServiceProvider, so those core features must be set up
     * before BUSINESS is first requested.
     */
    private fun myFutureService(): IBusinessService = BusinessService.getInstance(appContext,
        ServiceProvider.getCoreService<IMediaService>(FeatureCore.MEDIAS),
        ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK),
        ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE),
        ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
        SharedPreferencesUtils.getInstance(appContext),
        ServiceProvider.getCoreService<FileContentStorage>(FeatureCore.FILE_STORAGE),
        ServiceProvider.getCoreService<ProgressionsV2Service>(FeatureCore.PROGRESSIONS_V2))

}
