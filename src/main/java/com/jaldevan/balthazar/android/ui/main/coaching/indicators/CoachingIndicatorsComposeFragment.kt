/*
 * Hosts the coaching indicator section as Compose content inside a fragment. It is backed by a
 * CoachingIndicatorsComposeViewModel built by CoachingViewModelsFactory and scoped to this
 * fragment. Common observers are subscribed once in onCreate, and data is reloaded through
 * loadData(true) on every resume.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory

@Deprecated("Replaced with CoachingIndicatorsV2ViewModel / Kept only for ForYou & Librarys cards ?")
class CoachingIndicatorsComposeFragment : BaseMvvmMainFragment(), IContentScreen {
    /**
     * Because ownerProducer returns this fragment, the view model is tied to the fragment rather
     * than to its activity.
     */
    private val viewModel: CoachingIndicatorsComposeViewModel by viewModels<CoachingIndicatorsComposeViewModel>(
        ownerProducer = { this },
        factoryProducer = { CoachingViewModelsFactory() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        // The transparent surface lets the background of the host container show through.
        composeView.init(surfaceBackgroundColor = Color.Transparent) {
            // The main content school year, as loadData(true) in onResume.
            CoachingIndicatorSection(viewModel = viewModel, isMainContentSchoolYear = true)
        }
        return composeView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen refreshes the indicators.
        viewModel.loadData(true)
    }

    companion object {
        fun newInstance() = CoachingIndicatorsComposeFragment().apply {
            // An empty Bundle is set so that arguments is non-null for this instance.
            arguments = Bundle()
        }
    }
}
