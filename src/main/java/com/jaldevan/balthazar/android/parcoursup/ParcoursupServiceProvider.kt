/*
 * Serves the Parcoursup data service as an optional feature and offers no core services. Each
 * request builds the service from the stored application context and five core services. It
 * fetches those core services, such as the user session, network and app configuration, from the
 * global ServiceProvider at call time. initWithApplicationContext must be called before any
 * request.
 */
package com.jaldevan.balthazar.android.parcoursup

import android.content.Context
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.parcoursup.service.ParcoursupDataService
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService

object ParcoursupServiceProvider : IServiceProvider {

    /**
     * Reading this before initWithApplicationContext runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    /**
     * Every feature request runs this, so the core services are looked up again at that moment.
     */
    private fun parcoursupService(): ParcoursupDataService =
        ParcoursupDataService.getInstance(
            appContext,
            ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK),
            ServiceProvider.getCoreService<IAppConfigurationService>(FeatureCore.APP_CONFIG),
            ServiceProvider.getCoreService<ProgressionsV2Service>(FeatureCore.PROGRESSIONS_V2),
            ServiceProvider.getCoreService<IProfilingService>(FeatureCore.USER_PROFILING)
        )

    fun initWithApplicationContext(applicationContext: Context){
        // Keeping only the application context means a shorter-lived context, such as an Activity,
        // is never held here.
        appContext = applicationContext.applicationContext
    }

    /**
     * This provider contributes no core services, so every lookup returns null.
     */
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return null
    }

    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return when(feature){
            // The cast is unchecked, so a wrong T fails only where the caller uses the result, and
            // other optional features get null.
            FeatureOptional.PARCOURSUP_DATA -> parcoursupService() as T
            else -> null
        }
    }
}
