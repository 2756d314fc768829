/*
 * Fragment base that links a view model's common navigation and close-screen states to fragment
 * actions, observing both with this fragment as lifecycle owner.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm

import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseFragment

open class BaseMvvmFragment : BaseFragment() {

    fun onComposeContentScrolled(totalScrollY: Float, deltaY: Float) {

    }

    protected fun subscribeCommonObservers(viewModel: BaseViewModel) {
        viewModel.navigationDataState.observe(this) { destinationNavState ->
            if (destinationNavState != null) {
                navigateTo(destinationNavState)
                // Called only after navigating, and only for a non-null state.
                viewModel.onNavigationStateConsumed()
            }
        }

        // Any emission, whatever its value, finishes the hosting activity.
        viewModel.closeScreenState.observe(this) {
            activity?.finish()
        }
    }
}
