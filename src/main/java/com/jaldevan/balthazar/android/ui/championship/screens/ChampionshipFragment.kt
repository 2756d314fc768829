package com.jaldevan.balthazar.android.ui.championship.screens

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class ChampionshipFragment : BaseComposeMainFragment() {

    /**
     * viewModels keeps one view model per fragment across configuration changes, built by this
     * factory.
     */
    private val viewModel: ChampionshipViewModel by viewModels { ChampionshipViewModelsFactory() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentWithTitle(viewModel, getLabel(R.string.championship_title)) {
            ChampionshipScreen(viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onViewCreated refetches each time the screen returns to the
        // foreground.
        viewModel.loadData()
    }

    companion object {
        fun newInstance() = ChampionshipFragment()
    }
}
