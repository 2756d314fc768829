/*
 * Supplies the grade simulator's services on request. No core service is ever provided, and the
 * grade simulator is the only optional feature answered. Its service is built from the app-wide
 * session manager and network manager.
 */
package com.jaldevan.balthazar.android.gradeSimulator

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gradeSimulator.service.GradeSimulatorService
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object GradeSimulatorServiceProvider: IServiceProvider {

    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return null
    }

    /**
     * T is cast unchecked, so a caller asking for GRADE_SIMULATOR with an unrelated type gets a
     * ClassCastException where the result is used, not here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        when(feature) {

            FeatureOptional.GRADE_SIMULATOR ->
                return gradeSimulatorService() as T?

            else -> {
            }
        }
        return null
    }

    /**
     * Both core services must already be registered, since each `!!` turns a missing session or
     * network manager into a NullPointerException on every request.
     */
    private fun gradeSimulatorService(): GradeSimulatorService {
        return GradeSimulatorService.getInstance(
            ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)!!,
            ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK)!!
        )
    }
}
