package com.jaldevan.balthazar.android.ui.main.partners.details.content

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import timber.log.Timber

/**
 * Shows one sponsor content item in Compose, optionally seeded with already loaded sponsor info to
 * avoid starting empty.
 */
class SponsorInfoContentFragment : BaseSponsorInfoWithContactMvvmFragment() {

    companion object {
        const val EXTRA_CONTENT = "EXTRA_CONTENT"
        const val EXTRA_SPONSOR_INFO = "EXTRA_SPONSOR_INFO"
        const val EXTRA_OPENED_FROM_CAREER = "EXTRA_OPENED_FROM_CAREER"

        fun newInstance(
            content: SponsorInfoContent,
            preloadedSponsorInfo: SponsorInfoWithMedias? = null,
            openedFromCareer: Boolean = false
        ): SponsorInfoContentFragment {
            val fragment = SponsorInfoContentFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_CONTENT, content)
            args.putParcelable(EXTRA_SPONSOR_INFO, preloadedSponsorInfo)
            args.putBoolean(EXTRA_OPENED_FROM_CAREER, openedFromCareer)
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel: SponsorInfoContentViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are subscribed in onCreate rather than onCreateView so they are registered
        // once per fragment instance, not per view recreation.
        subscribeSponsorInfoContactObservers(viewModel)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            init {
                // Any of these may be null if arguments are absent; the screen receives them as
                // nullable and openedFromCareer falls back to false.
                val content = arguments?.getParcelable<SponsorInfoContent>(EXTRA_CONTENT)
                val preloadedSponsorInfo = arguments?.getParcelable<SponsorInfoWithMedias>(EXTRA_SPONSOR_INFO)
                val openedFromCareer = arguments?.getBoolean(EXTRA_OPENED_FROM_CAREER, false) == true
                // Callbacks are remembered per fragment instance so recomposition keeps passing
                // the same lambda objects to the screen.
                val onCustomColorCodeUpdateCallback = remember(this@SponsorInfoContentFragment) {
                    { customColorCode: String? ->
                        if (activity is ColorableContext) {
                            (activity as? SponsorInfoContentActivity)?.let { sponsorActivity ->
                                sponsorActivity.customColorCode = customColorCode
                                // Failures while recolouring the status bar are logged and
                                // swallowed so the colour callback never crashes the screen.
                                try {
                                    activity?.let { currentActivity ->
                                        currentActivity.window?.statusBarColor = Color.WHITE
                                        sponsorActivity.window.decorView.systemUiVisibility =
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    }
                                } catch (e: Exception) {
                                    Timber.e("Could not recolor app bar/status bar")
                                }
                            }
                        }
                    }
                }
                val onCloseCallback: () -> Unit = remember(this@SponsorInfoContentFragment) {
                    { activity?.finish() }
                }
                val onShareCallback = remember(this@SponsorInfoContentFragment) {
                    { code: String? -> super.onShareSponsorInfoClicked(code ?: "") }
                }
                SponsorInfoContentScreen(
                    screenContentOrNull = content,
                    preloadedSponsorInfoOrNull = preloadedSponsorInfo,
                    openedFromCareer = openedFromCareer,
                    childFragmentManager = childFragmentManager,
                    viewModel = viewModel,
                    onCustomColorCodeUpdateCallback = onCustomColorCodeUpdateCallback,
                    onCloseCallback = onCloseCallback,
                    onShareCallback = onShareCallback,
                )
            }
        }
    }

    /**
     * After a lead is confirmed the content is reloaded from the original arguments; nothing
     * happens if they hold no content.
     */
    override fun onLeadSentConfirmed() {
        arguments?.getParcelable<SponsorInfoContent>(EXTRA_CONTENT)?.let {
            viewModel.loadData(it)
        }
    }
}
