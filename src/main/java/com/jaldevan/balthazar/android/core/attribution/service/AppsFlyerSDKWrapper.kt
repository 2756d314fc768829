/*
 * Implements the attribution SDK wrapper contract on top of the AppsFlyer library singleton, using
 * the context passed at construction for every call. initSDK registers an
 * AppsFlyerConversionListener, which stores install data, and then starts the SDK. trackEvent
 * forwards events unchanged, except "purchase_completed", which is renamed and reshaped into
 * AppsFlyer's content id, currency and revenue keys. Each deep link method subscribes its own
 * listener for AppsFlyer deep link results and hands a non-empty deep link value to the caller's
 * callback.
 */
package com.jaldevan.balthazar.android.core.attribution.service

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import com.jaldevan.balthazar.android.attribution.service.IAttributionSDKWrapper
import com.jaldevan.balthazar.android.user.model.User
import timber.log.Timber

class AppsFlyerSDKWrapper(private val appContext: Context) : IAttributionSDKWrapper {

    override fun getProviderName(): String {
        return "APPSFLYER"
    }

    override fun getProviderUID(): String? {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(appContext)
    }

    override fun initSDK(apiKey: String?) {
        // A null or empty key skips initialization without any log, while failures in init or
        // start are only logged.
        apiKey?.takeIf { it.isNotEmpty() }?.also { appsFlyerAppId ->
            try {
                AppsFlyerLib.getInstance().init(appsFlyerAppId, AppsFlyerConversionListener(appContext), appContext)
                AppsFlyerLib.getInstance().start(appContext)
            } catch (e: Exception) {
                Timber.e("Could not initiliaze AppsFlyer SDK")
            }
        }
    }

    override fun setUser(user: User?) {
        // A null user, or a user whose memberId is null, sets a null customer user id.
        AppsFlyerLib.getInstance().setCustomerUserId(user?.memberId)
    }

    override fun trackEvent(eventName: String, params: Map<String, Any?>?) {
        try {
            if ("purchase_completed" == eventName) {
                // Map.getValue throws NoSuchElementException for an absent key, so a purchase
                // event missing plan_selected, price_local or currency lands in the catch block
                // and is not sent.
                val planId = params?.getValue("plan_selected")
                val purchaseRevenue = params?.getValue("price_local")
                val currency = params?.getValue("currency")
                // If params is null, all three values are null and the event is still logged with
                // null values.
                val finalParams = mapOf<String, Any?>(
                        "af_content_id" to planId,
                        "af_currency" to currency,
                        "af_revenue" to purchaseRevenue
                )
                // The event goes out under EVENT_APPSFLYER_PURCHASED_COMPLETED, not under the
                // incoming event name.
                AppsFlyerLib.getInstance().logEvent(appContext, EVENT_APPSFLYER_PURCHASED_COMPLETED, finalParams)
                Timber.i("AppsFlyer event sent $EVENT_APPSFLYER_PURCHASED_COMPLETED with params = $finalParams")
            } else {
                AppsFlyerLib.getInstance().logEvent(appContext, eventName, params)
                Timber.i("AppsFlyer event sent $eventName")
            }
        } catch (e: Exception) {
            Timber.e("Error tracking AppsFlyer event $eventName")
        }
    }

    override fun setPushToken(pushToken: String?) {
        // A null token is ignored, and errors from the uninstall token update are only logged.
        pushToken?.let {
            try {
                AppsFlyerLib.getInstance().updateServerUninstallToken(appContext, pushToken)
            } catch (e: Exception) {
                Timber.e("Error sending push token to AppsFlyer")
            }
        }
    }

    /**
     * @param onDeeplinkDeferredFound Callback with deeplinkValue param when a deferred deeplink is found.
     */
    override fun checkDeeplinkDeferred(onDeeplinkDeferredFound: (String) -> Unit) {
        try {
            AppsFlyerLib.getInstance().subscribeForDeepLink { deeplinkSubscriptionResultListener ->
                val deepLinkResult = deeplinkSubscriptionResultListener.deepLink
                val status = deeplinkSubscriptionResultListener.status
                // The callback runs only when the status is FOUND, the link is deferred and its
                // value is non-empty; every other result is dropped.
                if (DeepLinkResult.Status.FOUND == status) {
                    if (deepLinkResult?.isDeferred == true) {
                        Timber.w("Deferred deep link found = " + deepLinkResult.deepLinkValue)
                        val deeplinkValue = deepLinkResult.deepLinkValue
                        if (deeplinkValue?.isNotEmpty() == true) {
                            onDeeplinkDeferredFound.invoke(deeplinkValue)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e("Error extracting deep_link_value from Onelink")
        }
    }

    override fun checkDeeplinkValue(onDeeplinkValueFound: (String) -> Unit) {
        try {
            // Unlike checkDeeplinkDeferred, this listener checks neither status nor deferral, so
            // any non-empty value is passed on. The inner try guards the listener body itself,
            // including the caller's callback.
            AppsFlyerLib.getInstance().subscribeForDeepLink { deeplinkSubscriptionResultListener ->
                try {
                    val deepLinkResult = deeplinkSubscriptionResultListener.deepLink
                    deepLinkResult?.deepLinkValue?.takeIf {
                        it.isNotEmpty()
                    }?.also { urlString ->
                        Timber.d("Appsflyer Deeplink result found = $urlString")
                        onDeeplinkValueFound.invoke(urlString)
                    }
                } catch (e: Exception) {
                    Timber.e("Error extracting deep_link_value from Onelink")
                }
            }
        } catch (e: Exception) {
            Timber.e("Error extracting deep_link_value from Onelink")
        }
    }
}
