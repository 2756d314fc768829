package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory

class AppRatingDialogFragment : BaseMvvmDialogFragment() {

    /**
     * Scoped to this fragment, so the same ViewModel survives configuration changes.
     */
    private val viewModel : AppRatingDialogViewModel by viewModels {
        DialogsViewModelsFactory(requireContext())
    }

    companion object {
        const val TAG = "RatingDialogFragment"
        fun newInstance() = AppRatingDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Composition is disposed with the view tree lifecycle, so a recreated view gets a
            // fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // Transparent window background so only the Compose Surface is drawn, not the default
        // dialog frame behind it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Content is set here on the ComposeView built in onCreateView; the type check skips any
        // other view.
        view?.let { view ->
            if (view is ComposeView) {
                view.init {
                    Surface(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                        // dismissAllowingStateLoss avoids an exception when dismissal happens
                        // after the host state has been saved.
                        DialogAppRatingIntro(viewModel, onDismiss = { dismissAllowingStateLoss() })
                    }
                }
            }
        }
    }
}
