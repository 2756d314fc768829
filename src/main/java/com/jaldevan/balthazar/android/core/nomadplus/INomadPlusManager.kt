/*
 * Declares what the app uses for the premium subscription feature: configuration and billing
 * checks, subscription status, login and logout hooks, voucher activation, and the store page,
 * purchase observation and deeplinks. Unlike the SDK wrapper, it returns the purchase page typed
 * as a Fragment.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.core.model.error.Error

interface INomadPlusManager {

    fun initConfiguration()
    fun isNomadPlusConfigured(): Boolean
    fun isUserSubscribed(): Boolean
    fun isUserSubscribedToProduct(productVendorId:String?): Boolean
    fun resetForceSubcription()
    fun isNomadPlusPurchasable(): Boolean

    fun onUserLoggedIn(force:Boolean)
    fun onUserLogout()
    fun silentCheckMemberPremium()
    
    /**
     * The outcome arrives only through the two handlers, not as a return value, and
     * productVendorId may be null.
     */
    fun activateVoucher(voucherCode:String, productVendorId:String?,
                        onCodeValidSuccessHandler:(String) -> Unit,
                        onErrorHandler:(Error)->Unit)

    fun displayNomadPlusStorePage()
    fun addLiveObserverForPurchase(lifecycleOwner: LifecycleOwner, onPurchased: (String?) -> Unit)
    fun onReturnFromPurchasePage()
    fun onPurchaseReady(productVendorId: String)

    fun testForceSubscription(subscribed:Boolean)

    fun isBillingAvailableForDevice(): Boolean

    fun isPurchaseConfiguredForApp(): Boolean

    fun isSingleProductConfigured(): Boolean

    fun getPurchasePageFragmentForProductAndOffer(productId:String, offerId:String):Fragment?
    fun handlePurchaseDeeplink(deeplink: String?)
}
