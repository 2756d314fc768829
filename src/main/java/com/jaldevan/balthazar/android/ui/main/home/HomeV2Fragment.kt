/*
 * Fragment hosting the home screen: once its view exists, it sets Compose content showing
 * HomeV2Screen, backed by a HomeV2ViewModel.
 */
package com.jaldevan.balthazar.android.ui.main.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory

class HomeV2Fragment : BaseComposeMainFragment() {

    companion object {
        fun newInstance() = HomeV2Fragment()
    }

    /**
     * The viewModels delegate creates the view model lazily on first access, scoped to this
     * fragment, through CoachingViewModelsFactory.
     */
    private val viewModel: HomeV2ViewModel by viewModels {
        CoachingViewModelsFactory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentWithTitle(viewModel, null) {
            HomeV2Screen(viewModel)
        }
    }
}
