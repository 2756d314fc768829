/*
 * Implements IAdsSDKWrapper with no ad source: it returns no advertising id, and each load request
 * fails at once.
 */
package com.jaldevan.balthazar.android.ads

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.user.model.User

class NoAdsSDKWrapper : IAdsSDKWrapper {

    override fun getAdvertisingId(): String? {
        return null
    }

    override fun loadAd(
        appID: String?,
        user: User?,
        adsType: AdType,
        isTablet: Boolean,
        onAdLoaded: (INomadAd) -> Unit,
        onAdFailedToLoad: ((error: String?, urlString: String?, errorCode: String?) -> Unit)?,
        invokeCallbackOnAdLoaded: Boolean,
        onAdReadyInternal: ((INomadAd) -> Unit)?
    ) {
        // Error, URL and code are all null, and onAdLoaded never runs; if no failure callback is
        // given, nothing happens.
        onAdFailedToLoad?.invoke(null, null, null)
    }
}
