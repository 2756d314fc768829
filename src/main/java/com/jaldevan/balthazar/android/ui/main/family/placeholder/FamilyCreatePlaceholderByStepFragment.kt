package com.jaldevan.balthazar.android.ui.main.family.placeholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory

class FamilyCreatePlaceholderByStepFragment : BaseMvvmFragment() {

    private val viewModel: FamilyCreatePlaceholderByStepViewModel by viewModels { LoginViewModelsFactory(requireContext()) }

    companion object {
        fun newInstance(): FamilyCreatePlaceholderByStepFragment = FamilyCreatePlaceholderByStepFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            // The composition is disposed with the view's lifecycle, so a recreated view builds
            // the screen again from the same view model.
            init {
                FamilyCreatePlaceholderByStepScreen(viewModel)
            }
        }
    }

    /**
     * Always reports the event as consumed, so the caller never falls back to default back
     * behaviour.
     */
    internal fun handleBackEvent(): Boolean {
        // Steps back inside the flow; on the first step the screen is finished instead
        when (viewModel.goBack()) {
            // Only a false result from goBack ends the screen; a true result leaves the previous
            // step showing.
            false -> viewModel.onFinishScreen(false)
            true -> {}
        }
        return true
    }
}
