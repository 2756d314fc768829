/*
 * Hides the purchase SDK so the app can run with a real billing provider or one that does nothing.
 * The purchase page is returned as Any?, which the caller has to cast.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * Implemented by FentenoSDKWrapper and NoPurchaseSdkWrapper
 */
interface IPurchaseSDKWrapper {
    fun initSDK(applicationContext: Context, apiKey: String, memberId: String?, debugLogEnabled:Boolean, onBillingApisNotAvailable: () -> Unit)
    fun setMemberId(memberId:String?)
    fun getPurchasePageForProductAndOffer(productId:String, offerId:String): Any?
    fun addLiveObserverForPurchase(lifecycleOwner: LifecycleOwner, onPurchased: (String?) -> Unit)
    fun onReadyToPurchase()
    fun handleDeeplink(deeplink:String)
}
