/*
 * Decides from the app configuration service whether to return a timebomb destination. One is
 * returned only once the configured start date has passed, and only for app versions at or below
 * the configured version, or for any version when none is set. The destination carries true only
 * when an end date is configured and has already passed; null means no timebomb.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.ComparableVersion
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration

object TimebombUtils {

    @JvmStatic
    fun checkTimebomb(): NavigableDestination.Timebomb? {
        val appConfigurationService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        val appConfiguration = appConfigurationService.getAppConfiguration()
        val timebombStartDate = appConfiguration?.timebomb?.startDate
        // Dates are compared in epoch millis; a missing start date, or one still in the future,
        // means no timebomb at all.
        if (timebombStartDate != null && System.currentTimeMillis() > timebombStartDate.time) {
            val maxVersionToTimebomb = appConfiguration?.timebomb?.version
            var appVersionCanPass = maxVersionToTimebomb == null
            if (!appVersionCanPass) {
                var currentAppVersion = CoreUIModuleConfiguration.appVersionName
                // A "major.minor" timebomb version is compared against the app's major.minor only
                if (appConfiguration?.timebomb?.version?.split(".")?.toTypedArray()?.size == 2) {
                    val splittedVersion = currentAppVersion.split(".").toTypedArray()
                    if (splittedVersion.size >= 2) {
                        // Example: app "3.4.1" against timebomb "3.4" becomes "3.4", so the patch
                        // number cannot push the app above the limit.
                        currentAppVersion = splittedVersion[0] + "." + splittedVersion[1]
                    }
                }
                val compareVersion = ComparableVersion(currentAppVersion).compareTo(ComparableVersion(appConfiguration?.timebomb?.version))
                // A result of zero or below keeps this app version inside the timebomb range; a
                // higher version falls through to return null.
                appVersionCanPass = compareVersion <= 0
            }

            val appConfigurationExist = appConfiguration?.timebomb?.endDate != null
            val currentDate = System.currentTimeMillis()
            val endDate = appConfiguration?.timebomb?.endDate?.time ?: 0
            val stopTimebomb = !appConfigurationExist || currentDate < endDate
            if (appVersionCanPass) {
                return NavigableDestination.Timebomb(!stopTimebomb)
            }
        }
        return null
    }
}
