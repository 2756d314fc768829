/*
 * Shows the My Future Compose screen under a title read from the fragment arguments, and lets the
 * screen push sub-titles into the toolbar.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory

class MyFutureV2Fragment : BaseComposeMainFragment() {

    /**
     * Built lazily on first access in onViewCreated; requireContext() would throw if the fragment
     * were detached.
     */
    private val viewModel: MyFutureV2ViewModel by viewModels {
        MyFutureViewModelsFactory(requireContext())
    }

    companion object {
        fun newInstanceForRootBox(title: String?): MyFutureV2Fragment {
            return MyFutureV2Fragment().apply {
                arguments = Bundle().apply {
                    // Only the title is stored, so a fragment built here has no EXTRA_ID and the
                    // screen receives null.
                    putString("EXTRA_TITLE", title)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentWithTitle(viewModel, arguments?.getString("EXTRA_TITLE") ?: "") {
            MyFutureScreen(
                viewModel, arguments?.getString("EXTRA_ID"),
                { subTitle ->
                    if (!subTitle.isNullOrBlank()) {
                        // Null or blank sub-titles are ignored, so the toolbar keeps its current
                        // title.
                        setupToolbar(subTitle, false, null)
                    }
                }
            )
        }
    }
}
