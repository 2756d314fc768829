/*
 * Declares an ad SDK layer: reading an advertising id and loading an ad of a given AdType, with
 * the results reported through callbacks.
 */
package com.jaldevan.balthazar.android.ads

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.user.model.User

/**
 * In loadAd only onAdFailedToLoad and onAdReadyInternal default to null, so callers must supply
 * every other argument.
 */
interface IAdsSDKWrapper {

    fun getAdvertisingId(): String?
    fun loadAd(
        appID: String?,
        user: User?,
        adsType: AdType,
        isTablet: Boolean,
        onAdLoaded: ((INomadAd) -> Unit),
        onAdFailedToLoad: ((error: String?, urlString: String?, errorCode: String?) -> Unit)? = null,
        invokeCallbackOnAdLoaded: Boolean,
        onAdReadyInternal: ((INomadAd) -> Unit)? = null
    )

}
