package com.jaldevan.balthazar.android.ui.main.partners.details

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import timber.log.Timber

class SponsorInfoFragment : BaseSponsorInfoWithContactMvvmFragment() {

    companion object {

        fun newInstance(
            sponsorInfoId: String?,
            sponsorInfoWithMediasAlreadyLoaded: SponsorInfoWithMedias?,
            displayColorCode: String?,
            defaultSponsorInfoContentSelectedIndex: Int?
        ): SponsorInfoFragment {
            val instance = SponsorInfoFragment()
            instance.arguments = Bundle().apply {
                putString("EXTRA_ID", sponsorInfoId)
                putString("EXTRA_CUSTOM_COLOR_CODE", displayColorCode)
                putParcelable(SponsorInfoActivity.EXTRA_SPONSOR, sponsorInfoWithMediasAlreadyLoaded)
                // A null index leaves the key out, and getInt later returns 0 for it.
                defaultSponsorInfoContentSelectedIndex?.let {
                    putInt(SponsorInfoActivity.EXTRA_DEFAULT_CONTENT_POSITION_SELECTED, it)
                }
            }
            return instance
        }
    }


    private val viewModel: SponsorInfoViewModel by viewModels {
        MyFutureViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate rather than onCreateView, so observers are registered once per
        // fragment instance, not once per view recreation.
        subscribeSponsorInfoContactObservers(viewModel)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).init {
            // getInt returns 0 when the key is missing; the value is null only when the fragment
            // has no arguments at all.
            val defaultSponsorInfoContentSelectedIndex = arguments?.getInt(SponsorInfoActivity.EXTRA_DEFAULT_CONTENT_POSITION_SELECTED)

            val fragmentManager = childFragmentManager

            SponsorInfoDetailsScreen(
                viewModel = viewModel,
                onColorFound = { colorCode ->
                    (activity as? SponsorInfoActivity)?.also { sponsorInfoActivity ->
                        sponsorInfoActivity.customColorCode = colorCode
                        // Recolouring is cosmetic; a failure is only logged and the screen still
                        // renders.
                        try {
                            // White status bar with dark icons
                            activity?.let {
                                it.window?.statusBarColor = Color.WHITE
                                // Assigning replaces all existing system UI flags with the light
                                // status bar flag alone, giving dark icons on the white bar.
                                sponsorInfoActivity.window.decorView.systemUiVisibility =
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            }
                        } catch (e: Exception) {
                            Timber.e("Could not recolor app bar/status bar")
                        }
                    }
                },
                defaultSelectedContentSectionIndex = defaultSponsorInfoContentSelectedIndex,
                onClosePresenterClicked = { activity?.finish() },
                onShareClicked = { sponsorInfoName -> this.onShareSponsorInfoClicked(sponsorInfoName = sponsorInfoName ?: "") },
                activityFragmentManager = fragmentManager
            )
        }
    }

    /**
     * Runs on every resume, so the sponsor is reloaded when returning to the screen. Nothing loads
     * without an id, and any preloaded sponsor is handed over with it.
     */
    override fun onResume() {
        super.onResume()
        arguments?.also { args ->
            args.getString("EXTRA_ID")?.also {
                viewModel.loadSponsor(it, args.getParcelable(SponsorInfoActivity.EXTRA_SPONSOR))
            }
        }
    }

    /**
     * Sending a lead can change which contact buttons are offered, so their availability is
     * fetched again.
     */
    override fun onLeadSentConfirmed() {
        viewModel.reloadButtonsAvailability()
    }
}
