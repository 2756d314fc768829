/*
 * Contract between the quiz ad page and its presenter. The presenter loads the ad, tracks clicks
 * and impressions and follows page visibility. The view shows the ad, a progress bar or the next
 * button, and handles load failures. IView also extends IAdRedirectView, which the presenter
 * passes to sponsor redirects.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AdsQuizMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadAd(indexAd: Int)
        fun refreshAd(templateAd: INomadAd?)
        fun refreshBottomButton()
        fun onValidateButtonClicked()
        fun onAdClicked()
        fun onAdImageLoaded()
        fun onFragmentBecameVisible()
        fun onFragmentBecameNotVisible()
    }

    interface IView : Mvp.IView, IAdRedirectView {
        fun displayAd(templateAd: INomadAd?)
        fun displayProgressBar()
        fun displayAdsNextButton()
        fun onAdsNextButtonClicked()
        fun onAdFailedToLoad()
    }
}
