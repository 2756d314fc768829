/*
 * Chooses the concrete implementations this build uses: the push, attribution, purchase and ads
 * SDK wrappers, the analytics trackers, and the data and UI modules. Several builders fetch
 * already-registered services from ServiceProvider and cast them to non-null types, so those
 * services must be registered before the builders are called. getDataModules calls getUIModules
 * and merges each UI module's data modules into one ordered set, so shared modules appear once.
 */
package com.jaldevan.balthazar.android.app

import android.content.Context

import com.jaldevan.balthazar.ads.service.GoogleAdRequestWrapper
import com.jaldevan.balthazar.android.CoreDataModule
import com.jaldevan.balthazar.android.adaptive.AdaptiveDataModule
import com.jaldevan.balthazar.android.ads.IAdsSDKWrapper
import com.jaldevan.balthazar.android.ai.AIDataModule
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.attribution.service.IAttributionSDKWrapper
import com.jaldevan.balthazar.android.business.MyFutureDataModule
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.analytics.AmplitudeTracker
import com.jaldevan.balthazar.android.core.analytics.FirebaseAnalyticsTracker
import com.jaldevan.balthazar.android.core.analytics.IAnalyticsTracker
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.attribution.service.AppsFlyerSDKWrapper
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.FriendsDataModule
import com.jaldevan.balthazar.android.nomadplus.service.IPurchaseSDKWrapper
import com.jaldevan.balthazar.android.nomaplus.service.FentenoSDKWrapper
import com.jaldevan.balthazar.android.notifications.push.service.BatchSDKWrapper
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.notifications.push.service.IPushNotificationSDKWrapper
import com.jaldevan.balthazar.android.parcoursup.ParcoursupDataModule
import com.jaldevan.balthazar.android.ui.championship.ChampionshipUIModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.ui.family.FamilyUIModule
import com.jaldevan.balthazar.android.ui.gaming.GamingUIModule
import com.jaldevan.balthazar.android.ui.gradeSimulator.GradeSimulatorUIModule
import com.jaldevan.balthazar.android.ui.referral.ReferralUIModule
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.UserDataModule
import com.jaldevan.balthazar.user.service.ILoginService

object FlavorFactory {

    /**
     * Builds a new BatchSDKWrapper on every call, so repeated calls give separate instances.
     */
    fun getPushNotificationSDKWrapper(appContext: Context): IPushNotificationSDKWrapper {
        return BatchSDKWrapper()
    }

    fun getAttributionSDKWrapper(appContext: Context): IAttributionSDKWrapper {
        return AppsFlyerSDKWrapper(appContext)
    }

    fun getPurchaseSDKWrapper(): IPurchaseSDKWrapper {
        // Each of the four casts is to a non-null type, so a missing or differently typed core
        // service throws here. The trailing lambda looks up the login service each time it is
        // invoked. The nullable cast and safe call let it return null when no login service is
        // registered.
        return FentenoSDKWrapper(ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
                ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
                ServiceProvider.getCoreService(FeatureCore.DEVICE_INSTALLATION_ID) as IDeviceInstallationProvider,
                ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
        ) {
            (ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService?)?.getPreviousSourceMemberId()
        }
    }

    fun getAdsSDKWrapper(appContext: Context): IAdsSDKWrapper {
        return GoogleAdRequestWrapper(appContext)
    }

    fun getAnalyticsTrackers(context: Context): List<IAnalyticsTracker> {
        val result = mutableListOf<IAnalyticsTracker>().apply {

            // Trackers are added in a fixed order: Firebase, Amplitude, then the optional push and
            // attribution services when they are present.
            add(FirebaseAnalyticsTracker(context))
            // Amplitude uses the same session and installation-id services as the purchase
            // wrapper, so the same registration precondition applies.
            add(AmplitudeTracker(
                context,
                ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
                ServiceProvider.getCoreService(FeatureCore.DEVICE_INSTALLATION_ID) as IDeviceInstallationProvider
            ))

            (ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?)?.let {
                // The nullable cast means an unregistered optional push feature yields null, and
                // the let block skips it. The same holds for attribution below.
                add(it)
            }

            (ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?)?.let {
                add(it)
            }
        }

        // toList copies the builder into a read-only list, so callers cannot add to the mutable
        // list used above.
        return result.toList()
    }

    fun getDataModules(): List<IDataModule> {
        // mutableSetOf keeps insertion order, so the explicit modules come first in the order
        // written. For example, if a UI module also lists UserDataModule, the set ignores the
        // second add, and UserDataModule keeps its earlier position.
        return mutableSetOf<IDataModule>().apply {

            add(CoreDataModule)

            add(UserDataModule)
            add(AdaptiveDataModule)
            add(MyFutureDataModule)
            add(FriendsDataModule)
            add(AIDataModule)
            add(ParcoursupDataModule)

            // Data modules required by the UI modules, deduplicated by the set
            getUIModules().forEach {
                // Each UI module's dataModules are merged in the order getUIModules returns them.
                // Any module not already in the set is appended at the end.
                addAll(it.dataModules)
            }
        }.toList()
    }

    fun getUIModules(): List<IUIModule> {
        // A new immutable list is built on each call. Its order sets the order in which
        // getDataModules merges the UI modules' data modules.
        return listOf(
            FamilyUIModule,
            GamingUIModule,
            ChampionshipUIModule,
            ReferralUIModule,
            GradeSimulatorUIModule,
        )
    }
}
