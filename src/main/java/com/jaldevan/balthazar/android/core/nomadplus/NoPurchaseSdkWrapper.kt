package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * Purchase SDK wrapper that does nothing
 */
class NoPurchaseSdkWrapper : IPurchaseSDKWrapper {

    /**
     * Never calls onBillingApisNotAvailable, so callers get no signal that billing is missing.
     */
    override fun initSDK(applicationContext: Context, apiKey: String, memberId: String?, debugLogEnabled: Boolean, onBillingApisNotAvailable: () -> Unit) {
        // Nothing to do here
    }

    override fun setMemberId(memberId: String?) {
        // Nothing to do here
    }

    /**
     * Callers must handle null, since this wrapper never provides a page.
     */
    override fun getPurchasePageForProductAndOffer(productId: String, offerId: String): Any? {
        return null // No purchase page available
    }

    /**
     * onPurchased is never invoked, so observers registered here see no purchases.
     */
    override fun addLiveObserverForPurchase(lifecycleOwner: LifecycleOwner, onPurchased: (String?) -> Unit) {
        // Nothing to do here
    }

    override fun onReadyToPurchase() {
        // Nothing to do here
    }

    override fun handleDeeplink(deeplink: String) {
        // Nothing to do here
    }


}
