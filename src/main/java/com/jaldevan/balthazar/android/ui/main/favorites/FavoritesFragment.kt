package com.jaldevan.balthazar.android.ui.main.favorites

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment

class FavoritesFragment: BaseComposeMainFragment() {

    /**
     * The factory builds the view model on first access. It then lives in this fragment's view
     * model store.
     */
    private val viewModel: FavoritesViewModel by viewModels {
        FavoritesViewModelsFactory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Content is set after the base class has set up the view. The title passed is empty.
        setContentWithTitle(viewModel, "") {
            FavoritesScreen(true, viewModel)
        }
    }

    companion object {
        fun newInstance() = FavoritesFragment()
    }
}
