/*
 * Drives an interstitial ad screen. It uses the ad the ads service already holds, or asks the
 * service to load one, then publishes that ad with the service's preloaded bitmap as UI state. It
 * records displayed, clicked and skipped app events. The adWasClicked flag links the click path to
 * the close path, so a closed ad that was clicked is not also reported as skipped. Both paths
 * return the ad through releaseInterstitialAd and leave through the base view model's navigation
 * calls.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import android.graphics.Bitmap

import androidx.compose.runtime.mutableStateOf

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdSkippedAppEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class InterstitialAdViewModel(
    private val adsService: AdsService,
    private val analyticsManager: IAnalyticsManager,
    private val businessDatasource: IBusinessService?,
    private val appEventsManager: AppEventsService,
    private val isTablet: Boolean
) : BaseViewModel() {


    /**
     * Stays null until an ad arrives; when the loaded ad is null, the screen is finished instead
     * of this being set.
     */
    val adState = mutableStateOf<UIState?>(null)

    private var interstitialTemplateAd: INomadAd? = null
    /**
     * Set by onAdClicked and read by closeScreen to decide whether a skipped event is tracked.
     */
    private var adWasClicked: Boolean = false

    fun loadInterstitialAd() {
        interstitialTemplateAd = adsService.interstitialAd
        if (interstitialTemplateAd == null) {
            adsService.loadInterstitialAd(isTablet, onAdLoaded = { ad ->
                interstitialTemplateAd = ad
                onInterstitialAdLoaded(ad)
            })
        } else {
            onInterstitialAdLoaded(interstitialTemplateAd)
        }
    }

    fun onAdClicked() {
        adWasClicked = true
        appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(interstitialTemplateAd, AdType.INTERSTITIAL))
        postNavigationDestination(NavigableDestination.AdClick(interstitialTemplateAd))
        // An ad with video content is not released here, so the service keeps holding it after the
        // click; any other ad is released at once.
        val adHasVideoContent = interstitialTemplateAd?.hasVideoContent() == true
        if (!adHasVideoContent) {
            adsService.releaseInterstitialAd()
        }
    }

    fun onBottomMoreInfoButtonClicked() {
        interstitialTemplateAd?.performClick { onAdClicked() }
    }

    fun onAdCloseButtonClicked() {
        closeScreen()
    }

    /**
     * A null ad finishes the screen without tracking a skipped event, because closeScreen is not
     * used on this path.
     */
    private fun onInterstitialAdLoaded(ad: INomadAd?) {

        ad?.let {
            adState.value = UIState(ad, adsService.preloadedInterstitialBitmap)
            appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(ad, AdType.INTERSTITIAL))
            BusinessAnalyticsUtils.trackAdDisplayedEvent(
                analyticsManager, businessDatasource,
                AdType.INTERSTITIAL.apiName, ad.getSponsorInfoId()
            )

        } ?: run { finishCurrentScreen() }
    }

    private fun onInterstitialAdFailedToLoad() {
        closeScreen()
    }

    private fun closeScreen() {
        if (!adWasClicked) {
            appEventsManager.trackAppEvent(appEventsManager.createAdSkippedAppEvent(interstitialTemplateAd, AdType.INTERSTITIAL))
        }
        adsService.releaseInterstitialAd()
        finishCurrentScreen()
    }

    data class UIState(
        val ad: INomadAd?,
        val adPreloadedBitmap: Bitmap?
    )

}
