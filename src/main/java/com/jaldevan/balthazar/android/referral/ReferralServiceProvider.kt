package com.jaldevan.balthazar.android.referral

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.referral.service.IReferralService
import com.jaldevan.balthazar.android.referral.service.ReferralService
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * Exposes no core services and builds the referral service on demand for the REFERRAL optional
 * feature.
 */
object ReferralServiceProvider: IServiceProvider {

    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return null
    }

    /**
     * Any optional feature other than REFERRAL returns null. For REFERRAL the service is cast
     * without a check to the caller's T, so the caller must request a type that IReferralService
     * satisfies.
     */
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return when (feature) {
            FeatureOptional.REFERRAL -> referralService() as T
            else -> null
        }
    }

    /**
     * ReferralService.getInstance receives the user session, network manager and file storage.
     * These are looked up from the global ServiceProvider each time this method is called.
     */
    private fun referralService(): IReferralService {
        return ReferralService.getInstance(
            ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK),
            ServiceProvider.getCoreService<FileContentStorage>(FeatureCore.FILE_STORAGE)
        )
    }
}
