/*
 * Shows one ad page inside the quiz, and hands loading and tracking to a presenter built from
 * ServiceProvider services. On each onStart it either shows an ad it already holds or asks the
 * presenter to load one. The presenter then calls back displayAd, displayProgressBar or
 * onAdFailedToLoad. displayAd waits until the image view has been measured, loads the image and
 * wires clicks to the ad's performClick. onResume and onPause report visibility so impressions are
 * only tracked while the page is shown. A load failure makes the hosting QuizActivity skip this
 * page, either at once or on the next resume.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentQuizAdBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragmentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionItemFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import timber.log.Timber

class AdsQuizFragment :
    BaseMvpFragment<AdsQuizMvp.IPresenter>(),
    AdsQuizMvp.IView,
    QuestionItemFragment {

    /**
     * Non-null only between onCreateView and onDestroyView; asynchronous ad callbacks read it
     * through _binding? so they do nothing once the view is gone.
     */
    private var _binding: FragmentQuizAdBinding? = null
    /**
     * The !! throws a NullPointerException if this is read outside that window.
     */
    private val binding: FragmentQuizAdBinding
        get() = _binding!!

    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * The ad this page holds: onStart shows it again instead of loading a new one, and
     * onDestroyView destroys and clears it.
     */
    private var customAd: INomadAd? = null
    /**
     * Set by onAdFailedToLoad and never reset in this class, so every later onResume asks the
     * activity to skip the page again.
     */
    private var adFailedToLoad = false

    /**
     * The business service is optional and may be null; the core services are cast directly.
     */
    override fun createPresenter(): AdsQuizMvp.IPresenter {
        return AdsQuizPresenter(
            ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService,
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentQuizAdBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ad image starts disabled until enableInteraction is called.
        disableInteraction(false)
        binding.quizValidateCurrentQuestionTextview.setOnClickListener { presenter?.onValidateButtonClicked() }
    }

    override fun onStart() {
        super.onStart()
        screenWidth = UIUtils.getScreenWidth(context)
        screenHeight = UIUtils.getScreenHeight(context)

        // An ad held from setAd or from an earlier displayAd is shown again. Otherwise a load is
        // requested with the index stored by newInstance, or 0 when there are no arguments.
        customAd?.let { ad ->
            presenter?.refreshAd(ad)
        } ?: run {
            presenter?.loadAd(arguments?.getInt(AD_INDEX_BUNDLE_KEY, 0) ?: 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A throwing destroy() is only logged, so the rest of the teardown still runs.
        try {
            customAd?.destroy()
        } catch (e: Exception) {
            Timber.e("Could not destroy Ad")
        }
        // With both cleared, the next onStart after the view is recreated requests a fresh load.
        customAd = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Lets the presenter send an impression it held back while the page was off-screen.
        presenter?.onFragmentBecameVisible()

        // No ad to show: let the quiz move past this page
        if (adFailedToLoad) {
            try {
                (activity as? QuizActivity)?.skipAdFragment()
            } catch (e: Exception) {}
        }
    }

    override fun onPause() {
        super.onPause()
        presenter?.onFragmentBecameNotVisible()
    }

    override fun refreshBottomButton() {
        presenter?.refreshBottomButton()
    }

    override fun onBottomButtonClicked() {
        presenter?.onValidateButtonClicked()
    }

    /**
     * The afterAnswer argument is ignored; only the ad image's enabled state changes.
     */
    override fun enableInteraction(afterAnswer: Boolean) {
        _binding?.quizAdImageview?.isEnabled = true
    }

    override fun disableInteraction(afterAnswer: Boolean) {
        _binding?.quizAdImageview?.isEnabled = false
    }

    override fun displayAdsNextButton() {
        (activity as? QuestionFragmentActivity)?.displayAdsNextButton()
    }

    override fun onAdsNextButtonClicked() {
        (activity as? QuestionFragmentActivity)?.onInterstitialAdNextButtonClicked()
    }

    override fun displayAd(templateAd: INomadAd?) {
        // The presenter can call back after the view is destroyed; in that case nothing is drawn.
        if (_binding?.quizAdImageview == null) return
        binding.quizAdImageview.visibility = View.VISIBLE
        binding.adProgressBar.visibility = View.GONE

        // A null ad, or an ad whose getCloudinaryId() is null or empty, is handled as a failed
        // load and can lead to the page being skipped.
        if (templateAd?.getCloudinaryId().isNullOrEmpty()) {
            onAdFailedToLoad()
            return
        }

        // Wait until the view is measured before loading the image
        if (binding.quizAdImageview.getWidth() == 0) {
            binding.quizAdImageview.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    _binding?.quizAdImageview?.viewTreeObserver
                        ?.removeOnPreDrawListener(this)
                    loadAdImage(templateAd)
                    // Returning false cancels the current drawing pass.
                    return false
                }
            })
        } else {
            loadAdImage(templateAd)
        }
        // Stored even when the image load is deferred, so a later onStart refreshes this same ad
        // instead of loading another.
        customAd = templateAd
    }

    /**
     * Reached when the presenter's refreshAd gets a null ad.
     */
    override fun displayProgressBar() {
        binding.quizAdImageview.visibility = View.GONE
        binding.adProgressBar.visibility = View.VISIBLE
    }

    private fun loadAdImage(templateAd: INomadAd?) {
        // Guards against the deferred pre-draw call arriving after onDestroyView.
        _binding ?: return
        binding.adProgressBar?.visibility = View.VISIBLE
        // A successful load notifies the presenter, which drives impression tracking. A failed
        // image load only hides the progress bar and does not skip the page.
        _binding?.quizAdImageview?.setAdQuizInterstitial(templateAd, { onAdImageLoaded() }, { onAdImageLoadFailed() })
        // A click shows the progress bar until hideAdClickedProgress is called. The presenter's
        // onAdClicked runs from the performClick callback.
        _binding?.quizAdImageview?.setOnClickListener {
            _binding?.adProgressBar?.visibility = View.VISIBLE
            templateAd?.performClick {
                presenter?.onAdClicked()
            }
        }
    }

    override fun hideAdClickedProgress() {
        _binding?.adProgressBar?.visibility = View.GONE
    }

    private fun onAdImageLoaded() {
        _binding?.adProgressBar?.visibility = View.GONE
        presenter?.onAdImageLoaded()
    }

    private fun onAdImageLoadFailed() {
        _binding?.adProgressBar?.visibility = View.GONE
    }

    override fun onAdFailedToLoad() {
        // Flags the failure; the skip happens now if the page is resumed, else in onResume.
        adFailedToLoad = true
        if (isResumed) {
            try {
                (activity as? QuizActivity)?.skipAdFragment()
            } catch (e: Exception) {}
        }
    }

    /**
     * A null argument is ignored, so an ad that is already held is not cleared. The call must come
     * before onStart to avoid a fresh load.
     */
    fun setAd(ad: INomadAd?) {
        if (ad != null) {
            customAd = ad
        }
    }

    companion object {

        const val AD_INDEX_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.ads.adsQuiz.AdsQuizFragment.indexAd"

        /**
         * Stores the index under the key that onStart reads back.
         */
        fun newInstance(indexAd: Int): AdsQuizFragment {
            val args = Bundle().apply {
                putInt(AD_INDEX_BUNDLE_KEY, indexAd)
            }
            val customFragment = AdsQuizFragment()
            customFragment.arguments = args
            return customFragment
        }
    }
}
