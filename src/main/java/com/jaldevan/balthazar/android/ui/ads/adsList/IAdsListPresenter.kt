/*
 * Declares presenter entry points for ad lists: one reports an ad click, the other tracks an ad
 * display, each taking a nullable ad.
 */
package com.jaldevan.balthazar.android.ui.ads.adsList

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd

interface IAdsListPresenter {
    fun onAdClicked(adsType: AdType, adClicked: INomadAd?)
    fun trackDisplayAdEvent(adsType: AdType, templateAd: INomadAd?)
}
