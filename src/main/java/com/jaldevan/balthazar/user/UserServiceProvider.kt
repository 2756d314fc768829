/*
 * Singleton that serves the user module's login and profiling services. initWithApplicationContext
 * must run first, since the login service reads the lateinit context, and UserDataModule does this
 * in getServiceProvider. Each request resolves the session manager and network manager from the
 * global ServiceProvider and passes them to the services' getInstance factories.
 */
package com.jaldevan.balthazar.user

import android.content.Context
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import com.jaldevan.balthazar.user.service.ProfilingService
import com.jaldevan.balthazar.user.service.UserLoginService

object UserServiceProvider: IServiceProvider {

    private lateinit var appContext: Context
    private var isFullOfflineApp: Boolean = false

    fun initWithApplicationContext(applicationContext: Context, isFullOfflineApp: Boolean) {
        // Keeps the application context rather than the caller's, so a short-lived context such as
        // an activity is not held by this object.
        this.appContext = applicationContext.applicationContext
        this.isFullOfflineApp = isFullOfflineApp
    }

    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return when(serviceType) {
            // The cast to T is unchecked, so a caller asking for the wrong type fails where it
            // uses the result. Features other than these two give null.
            FeatureCore.USER_PROFILING -> profilingService() as T
            FeatureCore.USER_LOGIN -> userLoginService() as T
            else -> null
        }
    }

    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        // Not used in this module
        return null
    }

    private fun userLoginService(): ILoginService {
        return UserLoginService.getInstance(
            appContext,
            ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK),
            isFullOfflineApp
        )
    }

    private fun profilingService(): IProfilingService {
        return ProfilingService.getInstance(
            ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK)
        )
    }
}
