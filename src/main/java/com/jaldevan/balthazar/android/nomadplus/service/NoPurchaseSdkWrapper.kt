/*
 * Implements the purchase SDK wrapper with no behaviour: every method returns at once, the view
 * and page getters return null, and no supplied callback is ever called. Code holding this
 * instance sees no paywall, no restore result and no purchase notification. It must therefore not
 * wait on a callback to continue.
 */
package com.jaldevan.balthazar.android.nomadplus.service

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.user.model.User

/**
 * Holds no state, so every instance behaves identically.
 */
class NoPurchaseSdkWrapper() : IPurchaseSDKWrapper {
    /**
     * Ignores the API key and user and never calls onBillingApisNotAvailable, so billing is never
     * reported as unavailable.
     */
    override fun initSDK(
        applicationContext: Context,
        apiKey: String,
        user: User?,
        debugLogEnabled: Boolean,
        onBillingApisNotAvailable: () -> Unit
    ) {
       // NOOP
    }

    override fun getPurchasePaywallViewForPlacement(
        context: Context?,
        placementId: String?,
        contentId: String?,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (productId: String?) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (paywall: View) -> Unit
    ): View? {
        // NOOP
        return null
    }

    /**
     * onPaywallLoaded is never called, so callers are not told that no paywall was shown.
     */
    override fun displayFentenoPaywallForPlacement(
        context: Context?,
        placementId: String?,
        contentId: String?,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (productId: String?) -> Unit,
        source: String?,
        onPaywallLoaded: (paywallDisplayed: Boolean) -> Unit
    ) {
        // NOOP
    }

    override fun getPurchasePaywallViewForProductAndPresentation(
        context: Context?,
        productId: String,
        presentationId: String,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (productId: String?) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (paywall: View) -> Unit
    ): View? {
        // NOOP
        return null
    }

    override fun displayFentenoPaywallForProductAndPresentation(
        context: Context?,
        productId: String,
        presentationId: String,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (productId: String?) -> Unit,
        source: String?,
        onPaywallLoaded: (paywallDisplayed: Boolean) -> Unit
    ) {
        // NOOP
    }

    override fun handleDeeplink(deeplink: String) {
        // NOOP
    }

    override fun getPurchaseSubscriptionsPage(): Any? {
        // NOOP
        return null
    }

    override fun addLiveObserverForPurchase(
        lifecycleOwner: LifecycleOwner,
        onPurchased: (productId: String?) -> Unit
    ) {
        // NOOP
    }

    /**
     * Neither onRestoreWithSuccess nor onRestoreFailed is called, so a restore started here yields
     * no outcome.
     */
    override fun restorePurchases(
        onRestoreWithSuccess: (productId: String?) -> Unit,
        onRestoreFailed: (message: String?) -> Unit
    ) {
        // NOOP
    }

    override fun setUser(user: User?) {
        // NOOP
    }

    override fun onUserUpdated(user: User?) {
        // NOOP
    }

    override fun onReadyToPurchase() {
        // NOOP
    }
}
