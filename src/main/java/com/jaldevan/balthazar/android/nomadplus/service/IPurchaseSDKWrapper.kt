/*
 * Collects every purchase-SDK call behind one set of methods, which lets a do-nothing
 * implementation stand in. initSDK takes the application context, API key, initial user and debug
 * flag, plus a callback for devices without billing APIs. The user is then kept current through
 * setUser and onUserUpdated. Paywalls are either returned as a View by the deprecated getters or
 * shown by display methods that report through callbacks.
 */
package com.jaldevan.balthazar.android.nomadplus.service

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.user.model.User

/**
 * Wrapper class around the purchase SDK to group all implementations depending on actual SDK into 1 place
 */
interface IPurchaseSDKWrapper {

    /**
     * The method returns Unit, so onBillingApisNotAvailable is its only way to signal a device
     * without billing support.
     */
    fun initSDK(applicationContext: Context, apiKey: String, user: User?, debugLogEnabled: Boolean,
                onBillingApisNotAvailable: () -> Unit)

    @Deprecated("Use displayFentenoPaywallForPlacement() instead - Let Fenteno handle it fully")
    fun getPurchasePaywallViewForPlacement(context: Context?, placementId: String?,
                                       contentId: String?,
                                       onPaywallClosed: () -> Unit, onPurchasedOrRestored:
                                             (productId: String?) -> Unit,
                                       source: String?,
                                       onAnotherPaywallLoaded:
                                              (paywall: View) -> Unit): View?


    fun displayFentenoPaywallForPlacement(context: Context?, placementId: String?,
                                       contentId: String?,
                                       onPaywallClosed: () -> Unit, onPurchasedOrRestored:
                                              (productId: String?) -> Unit,
                                       source: String?,
                                       onPaywallLoaded: (paywallDisplayed: Boolean) -> Unit)

    @Deprecated("Use     @Deprecated(\"Use displayFentenoPaywallForPlacement() instead - Let Fenteno handle it fully\")\n() instead - Let Fenteno handle it fully")
    fun getPurchasePaywallViewForProductAndPresentation(context: Context?,
                                                    productId: String, presentationId: String,
                                                    onPaywallClosed: () -> Unit, onPurchasedOrRestored:
                                                          (productId: String?) -> Unit,
                                                    source: String?,
                                                    onAnotherPaywallLoaded:
                                                          (paywall: View) -> Unit): View?

    fun displayFentenoPaywallForProductAndPresentation(context: Context?,
                                                    productId: String, presentationId: String,
                                                    onPaywallClosed: () -> Unit, onPurchasedOrRestored:
                                                          (productId: String?) -> Unit,
                                                    source: String?,
                                                    onPaywallLoaded: (paywallDisplayed: Boolean) -> Unit
    )

    /**
     * This parameter is non-null, unlike the manager's nullable deeplink parameter, so a caller
     * must check for null before passing one in.
     */
    fun handleDeeplink(deeplink: String)
    /**
     * Typed as Any?, so the interface names no concrete page class. Callers must check and cast
     * the result, and null is a possible value.
     */
    fun getPurchaseSubscriptionsPage(): Any?
    fun addLiveObserverForPurchase(lifecycleOwner: LifecycleOwner, onPurchased: (productId: String?) -> Unit)
    fun restorePurchases(onRestoreWithSuccess: (productId: String?) -> Unit,
                         onRestoreFailed: (message: String?) -> Unit)

    fun setUser(user: User?)
    fun onUserUpdated(user: User?)
    /**
     * Takes no arguments and returns nothing; any effect of readiness lives entirely in the
     * implementation.
     */
    fun onReadyToPurchase()
}
