/*
 * Runs an ad page inside an exercise. loadData records the page id, then either publishes the
 * page's own ad or requests a quiz interstitial through the view model's ads service. Results land
 * in adState. onPageChanged remembers the displayed page, retries a failed load on reaching the ad
 * page, and reports the held ad as skipped when another page is current. A failed load while the
 * ad page is displayed advances to the next item.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.AdsPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.IExerciseViewModelDelegate

import timber.log.Timber

class AdsExerciseInterstitalDelegate(
    private val viewModel: ExerciseViewModel
) : BaseViewModel(), IExerciseViewModelDelegate {

    private val _adState = MutableLiveData<INomadAd?>()
    val adState: MutableLiveData<INomadAd?>
        get() = _adState

    /**
     * Never reset here, so after one click no later page change reports the ad as skipped.
     */
    private var adWasClicked = false
    private var currentPageDisplayedId: String? = null
    /**
     * Null means no result yet: never requested, an ad supplied by the page, or a request in
     * flight; only true makes onPageChanged retry.
     */
    private var adFailedToLoad: Boolean? = null
    private var pageId: String? = null

    fun loadData(
        pageInfo: AdsPageInfo
    ) {
        pageId = pageInfo.pageId
        if (pageInfo.ad == null) {
            doLoadAd(false)
        } else {
            // A supplied ad leaves adFailedToLoad null, so page changes never start a load for it.
            _adState.value = pageInfo.ad
        }
    }

    private fun doLoadAd(isSwipingBack: Boolean) {
        // Cleared before requesting so page changes during a pending request do not start a second
        // load.
        adFailedToLoad = null
        viewModel.adsService.loadQuizInsterstitialAd(false, { ad ->
            _adState.value = ad
            adFailedToLoad = false
        }, {
            _adState.value = null
            adFailedToLoad = true
            // Skip the ad page automatically if it is currently displayed and the user is not swiping back
            // (an ad page that the exercise opens on has had no page change: the view model's
            // current page says it is displayed)
            if (pageId != null && pageId == (currentPageDisplayedId ?: viewModel.currentPageDisplayed.value?.pageId) && !isSwipingBack) {
                onSkipAdButtonClicked()
            }
        })
    }

    fun onAdClicked(ad: INomadAd) {
        adWasClicked = true
        viewModel.onAdClicked(ad)
    }

    fun onSkipAdButtonClicked() {
        viewModel.onNextItemButtonClicked()
    }

    public override fun onCleared() {}

    override fun onPageChanged(
        currentPageIndex: Int,
        currentPageId: String?,
        isSwipingBack: Boolean
    ) {
        try {
            currentPageDisplayedId = currentPageId
            if (currentPageId == pageId) {
                if (adFailedToLoad == true) {
                    doLoadAd(isSwipingBack)
                }
            }
            if (!adWasClicked) {
                if (currentPageId != pageId) {
                    // Runs on every page change to another page while an ad is held, not only when
                    // leaving the ad page.
                    _adState.value?.let {
                        viewModel.onAdSkipped(it)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e("Error on page changes")
        }
    }

    fun onBottomMoreInfoButtonClicked() {
        // onAdClicked runs only if the ad's performClick invokes the callback.
        _adState.value?.let { ad ->
            ad.performClick {
                onAdClicked(ad)
            }
        }
    }
}
