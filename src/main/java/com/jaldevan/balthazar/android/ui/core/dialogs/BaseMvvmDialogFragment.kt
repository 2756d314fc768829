/*
 * Dialog base that carries out a view model's navigation events by navigating to each non-null
 * destination and then reporting it consumed.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

open class BaseMvvmDialogFragment : BaseDialogFragment() {

    protected fun subscribeCommonObservers(viewModel: BaseViewModel) {
        viewModel.navigationDataState.observe(this) { event ->
            event?.let { destination ->
                navigateTo(destination)
                // Reported only after navigation has run; null events skip both calls.
                viewModel.onNavigationStateConsumed()
            }
        }
    }
}
