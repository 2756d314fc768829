/*
 * Loads the quiz interstitial through AdsService and drives the view with the result. It records
 * displays and clicks with analytics, the optional business service and app events. An impression
 * is only tracked once the image has loaded and the page is visible. onAdImageLoaded tracks at
 * once while visible; otherwise it sets pendingAdToTrack, which onFragmentBecameVisible consumes.
 * Visibility follows the fragment's onResume and onPause.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad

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
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import timber.log.Timber

class AdsQuizPresenter(
    private val adsService: AdsService,
    private val analyticsManager: IAnalyticsManager,
    private val businessDatasource: IBusinessService?,
    private val appEventsManager: AppEventsService
) : BasePresenter<AdsQuizMvp.IView>(), AdsQuizMvp.IPresenter {

    /**
     * The last ad given to refreshAd, read by click and display tracking.
     */
    private var templateAd: INomadAd? = null
    private var isPageVisible = false
    /**
     * Set when the image loaded while the page was hidden, and cleared once the impression is
     * tracked.
     */
    private var pendingAdToTrack = false

    /**
     * Success goes through refreshAd, so a null result shows the progress bar. Failure reaches the
     * view's onAdFailedToLoad.
     */
    override fun loadAd(indexAd: Int) {
        adsService.loadQuizInsterstitialAd(false, {
            refreshAd(it)
        }, {
            onAdFailedToLoad()
        })
    }

    /**
     * The view is passed only if it is an IAdRedirectView; otherwise the cast gives null. A click
     * app event is recorded after the redirect.
     */
    override fun onAdClicked() {
        SponsorsUtils.onSponsorRedirect(
            analyticsManager,
            businessDatasource,
            templateAd,
            view as? IAdRedirectView,
            AdType.QUIZ.apiName
        )
        appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(templateAd, AdType.QUIZ))
    }

    override fun refreshBottomButton() {
        view?.displayAdsNextButton()
    }

    override fun onValidateButtonClicked() {
        view?.onAdsNextButtonClicked()
    }

    override fun onAdImageLoaded() {
        if (isPageVisible) {
            trackAdDisplayed()
        } else {
            pendingAdToTrack = true
        }
    }

    private fun trackAdDisplayed() {
        // Any exception is logged and swallowed. The steps run in order, so a failure skips the
        // steps after it.
        try {
            templateAd?.let {
                BusinessAnalyticsUtils.trackAdDisplayedEvent(
                    analyticsManager,
                    businessDatasource,
                    AdType.QUIZ.apiName, it.getSponsorInfoId()
                )
                it.recordImpression()
                appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(templateAd, AdType.QUIZ))
            }
        } catch (e: java.lang.Exception) {
            Timber.e("Error tracking Ad Quiz Interstitial")
        }
    }

    /**
     * A null ad shows the progress bar and a non-null ad is displayed; either way it replaces the
     * stored ad.
     */
    override fun refreshAd(templateAd: INomadAd?) {
        this.templateAd = templateAd
        if (templateAd == null) {
            view?.displayProgressBar()
        } else {
            view?.displayAd(this.templateAd)
        }
    }

    override fun onFragmentBecameVisible() {
        isPageVisible = true
        if (pendingAdToTrack) {
            trackAdDisplayed()
            // Clearing the flag keeps a later resume from recording the same impression twice.
            pendingAdToTrack = false
        }
    }

    private fun onAdFailedToLoad() {
        view?.onAdFailedToLoad()
    }

    override fun onFragmentBecameNotVisible() {
        isPageVisible = false
    }
}
