package com.jaldevan.balthazar.android.core.ads

import com.google.android.gms.ads.formats.NativeCustomTemplateAd

/**
 * Answer of AdsManager.loadAd / loadAdsForList: one of the two is called once per request.
 */
interface AdLoaderCallback {
    fun onCustomTemplateAdLoaded(nativeCustomTemplateAd: NativeCustomTemplateAd?)

    fun onAdFailedToLoad()
}
