/*
 * Shows a category's sponsor details as a Compose screen inside a fragment. newInstance stores the
 * category and sponsor ids as arguments, and onResume reads them back to ask the view model to
 * load data. onCreate connects the base class's contact and common observers to that same view
 * model. onCreateView passes the screen callbacks that reach the host activity and the base class.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.categories

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import timber.log.Timber

class SponsorInfoCategoriesFragment : BaseSponsorInfoWithContactMvvmFragment() {

    /**
     * Scoped to this fragment and built by MyFutureViewModelsFactory, so the observers and the
     * screen share one instance.
     */
    private val viewModel: SponsorInfoCategoriesViewModel by viewModels() { MyFutureViewModelsFactory() }

    companion object {

        fun newInstance(
                categoryId: String?,
                sponsorInfoId: String?,
        ): SponsorInfoCategoriesFragment {
            val fragment = SponsorInfoCategoriesFragment()
            val bundle = Bundle()
            // These keys must match the ones read in onResume; a null id is stored as null.
            bundle.putString("EXTRA_CATEGORY", categoryId)
            bundle.putString("EXTRA_ID", sponsorInfoId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeSponsorInfoContactObservers(viewModel)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            init {
                SponsorInfoCategoriesScreen(
                        viewModel,
                        onSponsorInfoColorReady = { colorCode ->
                            (activity as? SponsorInfoActivity)?.apply {
                                // Only applies when the host is SponsorInfoActivity; the status
                                // bar is set to white whatever colorCode is.
                                customColorCode = colorCode
                                // Any failure while recoloring is only logged, so the screen keeps
                                // running.
                                try {
                                    activity?.let { fragmentActivity ->
                                        fragmentActivity.window?.statusBarColor = Color.WHITE
                                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    }
                                } catch (e: Exception) {
                                    Timber.e("Could not recolor app bar/status bar")
                                }
                            }
                        },
                        onBackClicked = {
                            activity?.finish()
                        },
                        onShareButtonClicked = {
                            super.onShareSponsorInfoClicked(it)
                        }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val category = this.arguments?.getString("EXTRA_CATEGORY")
        // Without a sponsor id nothing loads: an attached activity is finished, otherwise the
        // method just returns. The category may stay null.
        val sponsorInfoId = this.arguments?.getString("EXTRA_ID") ?: if (activity != null) {
            activity?.finish()
            return
        } else return

        // Runs on every resume, so the data reloads each time the fragment returns to the
        // foreground.
        viewModel.loadData(categoryId = category, sponsorId = sponsorInfoId)
    }

    /**
     * Confirming a sent lead triggers no action on this screen.
     */
    override fun onLeadSentConfirmed() {
        // Nothing to do
    }
}
