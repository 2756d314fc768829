/*
 * Drives the interstitial screen. It first takes the ad that AdsService already holds, or asks the
 * service to load one. It then either shows the ad and records a displayed app event and a
 * business analytics event, or finishes the screen when no ad arrives. A click records a click
 * event, hands off the sponsor redirect and releases the service's ad. Closing releases the ad and
 * finishes. The ad is kept in a field so that click tracking can refer to it after loading.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class InterstitialAdPresenter(private val adsService: AdsService,
                              private val analyticsManager: IAnalyticsManager,
                              private val businessDatasource: IBusinessService?,
                              private val appEventsManager: AppEventsService,
                              private val isTablet: Boolean) : BasePresenter<InterstitialAdMvp.IView>(), InterstitialAdMvp.IPresenter {

    private var interstitialTemplateAd: INomadAd? = null

    override fun loadInterstitialAd() {

        // An ad already held by the service is reused, which skips a new load.
        interstitialTemplateAd = adsService.interstitialAd

        if (interstitialTemplateAd == null) {
            adsService.loadInterstitialAd(isTablet, {
                // The field is set before display so that a later onAdClicked tracks this ad and
                // not null.
                interstitialTemplateAd = it
                onInterstitialAdLoaded(interstitialTemplateAd)
            })
        } else {
            onInterstitialAdLoaded(interstitialTemplateAd)
        }
    }

    /**
     * A null ad leaves nothing to show, so the screen finishes instead of staying empty.
     */
    private fun onInterstitialAdLoaded(interstitialTemplateAd: INomadAd?) {
        interstitialTemplateAd?.let {
            view?.displayInterstitial(it, adsService.preloadedInterstitialBitmap)
            appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(it, AdType.INTERSTITIAL))
            BusinessAnalyticsUtils.trackAdDisplayedEvent(analyticsManager, businessDatasource, AdType.INTERSTITIAL.apiName, it.getSponsorInfoId())
        } ?: run {
            view?.finishScreen()
        }
    }

    private fun onInterstitialAdFailedToLoad() {
        closeScreen()
    }

    override fun onAdClicked() {
        appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(interstitialTemplateAd, AdType.INTERSTITIAL))
        SponsorsUtils.onSponsorRedirect(analyticsManager, businessDatasource, interstitialTemplateAd, view, AdType.INTERSTITIAL.apiName)
        // The stored ad is released once it is clicked, but the screen is not finished here.
        adsService.releaseInterstitialAd()
    }

    override fun onAdCloseButtonClicked() {
        closeScreen()
    }

    private fun closeScreen() {
        // The release runs even when the view is already detached, since only finishScreen depends
        // on the view.
        adsService.releaseInterstitialAd()
        view?.finishScreen()
    }
}
