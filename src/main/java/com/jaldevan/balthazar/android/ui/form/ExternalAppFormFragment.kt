package com.jaldevan.balthazar.android.ui.form

import android.app.Activity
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

class ExternalAppFormFragment : BaseMvvmFragment() {

    private val viewModel by viewModels<ExternalAppFormViewModel> { LoginViewModelsFactory() }

    companion object {
        fun newInstance(): ExternalAppFormFragment {
            return ExternalAppFormFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal to the view's lifecycle rather than the fragment's, so the composition
            // is released whenever the view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            init {
                ExternalAppFormScreen(viewModel,
                        { loadData() },
                        {
                            // The activity may already be detached. If so, no result is set and
                            // nothing finishes.
                            activity?.run {
                                setResult(Activity.RESULT_OK, null)
                                supportFinishAfterTransition()
                            }
                        }
                )
            }
        }
    }

    private fun loadData() {
        viewModel.loadForm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped when state is restored. The screen's first callback can trigger a reload on
        // demand.
        if (savedInstanceState == null) {
            loadData()
        }
    }
}
