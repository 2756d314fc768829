/*
 * Serves only the FAMILY optional feature and no core services. Each FAMILY request fetches the
 * network, user-session and media services from the shared ServiceProvider. It then passes them to
 * FamilyService.getInstance, whose IFamilyService goes back to the caller.
 */
package com.jaldevan.balthazar.android.family

import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.FamilyService
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object FamilyServiceProvider : IServiceProvider {

    /**
     * Returns null for every FeatureCore value.
     */
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return null
    }

    /**
     * Dependencies are looked up on each call and passed through to FamilyService.getInstance.
     */
    private fun familyService(): IFamilyService? {
        // Each plain cast throws if the shared provider returns null or another type, so these
        // core services must be registered before FAMILY is requested.
        val networkManager = ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager
        val userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        val mediaService = ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService
        return FamilyService.getInstance(networkManager, userSessionManager, mediaService)
    }

    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return when (feature) {
            // Unchecked cast: the caller must ask for a type that IFamilyService satisfies, or the
            // mismatch fails at the caller's use.
            FeatureOptional.FAMILY -> familyService() as T
            else -> null
        }
    }
}
