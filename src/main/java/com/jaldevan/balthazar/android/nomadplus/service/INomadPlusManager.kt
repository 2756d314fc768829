/*
 * Declares the contract for a subscription manager: hooks for configuration, login, logout and
 * user updates, status queries, paywall display, deeplink handling, purchase restore and voucher
 * activation. Asynchronous results come back through callback parameters rather than return
 * values, so callers supply handlers for close, purchase or restore, load and error outcomes. The
 * two paywall getters that return a View are deprecated in favour of display methods that report
 * only a paywallDisplayed flag.
 */
package com.jaldevan.balthazar.android.nomadplus.service

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.user.model.User

interface INomadPlusManager {
	fun initConfiguration()
	fun onUserUpdated(user: User?)
	fun onUserLoggedIn(force: Boolean)
	/**
	 * checkProfileAfterPurchase defaults to true, so implementations receive true unless a caller
	 * passes false.
	 */
	fun onPurchaseReady(productVendorId: String?, checkProfileAfterPurchase:Boolean = true)
	fun onUserLogout()

	fun isUserSubscribed(): Boolean
	fun isNomadPlusConfigured(): Boolean
	fun isNomadPlusPurchasable(): Boolean
	fun isSingleProductConfigured():Boolean
	fun isUserSubscribedToProduct(productVendorId: String?): Boolean
	fun isBillingAvailableForDevice(): Boolean

	fun silentCheckMemberPremium()
	fun isSubscriptionForcedForTesting(): Boolean
	fun testForceSubscription(subscribed: Boolean)
	fun resetForceSubcription()

	/**
	 * Returns the paywall as a nullable View and hands any further paywall View to
	 * onAnotherPaywallLoaded. Its replacement returns nothing and reports only whether a paywall
	 * was shown.
	 */
	@Deprecated("Use displayPurchasePaywallForPlacement() instead")
	fun getPurchasePageFragmentForPlacement(context: Context?,
											placementId: String?,
											contentId: String?,
											onClosed: () -> Unit, onPurchasedOrRestored:
	                                        		(productId: String?) -> Unit,
	                                        source: String?,
	                                        onAnotherPaywallLoaded:
	                                                (paywallFragment: View) -> Unit): View?

	fun displayPurchasePaywallForPlacement(context: Context?,
											placementId: String?,
											contentId: String?,
											onPaywallClosed: () -> Unit, onPurchasedOrRestored:
	                                                      (productId: String?) -> Unit,
	                                       source: String?,
	                                       onPaywallLoaded: (paywallDisplayed: Boolean) -> Unit)

	fun handlePurchaseDeeplink(deeplink: String?)

	fun isPurchaseConfiguredForApp(): Boolean
	fun isProductPurchasableForMemberAccessType(): Boolean

	/**
	 * The outcome is delivered only through the two callbacks: a nullable product id on success
	 * and a nullable message on failure.
	 */
	fun restorePurchases(onRestoreWithSuccess: (productId: String?) -> Unit,
	                     onRestoreFailed: (message: String?) -> Unit)

	fun onReturnFromPurchasePage()

	fun getPurchaseSubscriptionsPageFragment(): Fragment?

	fun displayNomadPlusStorePage()

	fun addLiveObserverForPurchase(lifecycleOwner: LifecycleOwner, onPurchased: (productId: String?) -> Unit)

	@Deprecated("Use displayPurchasePaywallForProductAndPresentation() instead")
	fun getPurchasePageFragmentForProductAndPresentation(context: Context?,
														 productId: String, presentationId: String,
														 onClosed: () -> Unit, onPurchasedOrRestored:
	                                                    		(productId: String?) -> Unit,
														 source: String?,
														 onAnotherPaywallLoaded:
	                                                        	(paywallFragment: View) -> Unit): View?

	fun displayPurchasePaywallForProductAndPresentation(context: Context?,
														 productId: String, presentationId: String,
														 onPaywallClosed: () -> Unit, onPurchasedOrRestored:
	                                                    		 (productId: String?) -> Unit,
														 source: String?,
														 onPaywallLoaded:
	                                                        	(paywallDisplayed: Boolean) -> Unit)

	/**
	 * voucherCode must be non-null. Success passes back a code string through
	 * onCodeValidSuccessHandler, and failure passes a nullable Error.
	 */
	fun activateVoucher(voucherCode: String, productVendorId: String?, onCodeValidSuccessHandler: (voucherCodeHandledSuccessfully: String) -> Unit,
						onErrorHandler: (error: Error?) -> Unit)
}
