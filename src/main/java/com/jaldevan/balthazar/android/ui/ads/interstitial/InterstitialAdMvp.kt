/*
 * Defines the contract for the interstitial screen: the presenter loads the ad and handles click
 * and close, and the view shows the ad or finishes.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import android.graphics.Bitmap

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface InterstitialAdMvp {

    interface IView : Mvp.IView, IAdRedirectView{
        /**
         * The bitmap may be null when nothing was preloaded.
         */
        fun displayInterstitial(interstitialTemplateAd: INomadAd, preloadedInterstialBitmap: Bitmap?)
        fun finishScreen()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadInterstitialAd()
        fun onAdClicked()
        fun onAdCloseButtonClicked()
    }
}
