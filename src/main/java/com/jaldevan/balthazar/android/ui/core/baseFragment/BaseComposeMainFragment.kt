/*
 * A base for main-screen fragments drawn with Compose. onCreateView returns an empty ComposeView,
 * and subclasses later call setContentWithTitle to fill it, hook up the common view model
 * observers and set the toolbar. setContentWithTitle reads view, so it must run after the view has
 * been created.
 */
package com.jaldevan.balthazar.android.ui.core.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

abstract class BaseComposeMainFragment : BaseMvvmMainFragment() {

    // region Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree's lifecycle, so the content is
            // torn down with the fragment's view rather than with the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    // endregion

    // region Content

    protected fun setContentWithTitle(viewModel: BaseViewModel?, title: String?, screenContent: @Composable () -> Unit) {

        (view as? ComposeView)?.let {
            // Skipped when view is not a ComposeView, for example before onCreateView. The
            // observers and the toolbar are still set up.
            it.init {
                screenContent()
            }
        }

        viewModel?.let {
            subscribeCommonObservers(it)
        }

        setupToolbar(title, false, null)
    }

    // endregion

}
