/*
 * Hosts the premium-pack prompt in a DialogFragment whose view is a ComposeView, filled with
 * content in onStart. DialogPremiumPack loads data from its view model once, then shows a
 * NomadDialog only when uiState holds a message with a title and text. Confirm triggers the view
 * model's action and closes the fragment one second later. Cancel reports the close and dismisses
 * at once. The fragment passes its dismissAllowingStateLoss down as onDismissed.
 */
package com.jaldevan.balthazar.android.ui.dialogs.premiumPack

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PremiumPackDialogFragment : BaseMvvmDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Dispose of the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // The window background is cleared on every start so only the composed Surface shows.
        // onStart also passes the content to init again each time the fragment starts.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (view as? ComposeView)?.init {
            Surface(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                // Remembering with this as the key keeps one dismiss lambda across recompositions
                // while the key stays the same.
                val dismiss = remember(this) { { dismissAllowingStateLoss() } }
                DialogPremiumPack(onDismissed = dismiss)
            }
        }
    }

    companion object {
        fun newInstance(): PremiumPackDialogFragment {
            return PremiumPackDialogFragment()
        }
    }
}

@Composable
fun DialogPremiumPack(
    viewModel: PremiumPackDialogViewModel = viewModel(factory = DialogsViewModelsFactory()),
    onDismissed: () -> Unit
){
    viewModel.observeCommonStates()
    // Because the key is Unit, the effect runs loadData(true) once when the composable enters
    // composition, not on each recomposition.
    LaunchedEffect(Unit){
        viewModel.loadData(true)
    }

    val scope = rememberCoroutineScope()
    val msg = viewModel.uiState.value
    // While uiState is null nothing is drawn, so the dialog appears only once a message has been
    // set.
    msg?.let {
        NomadDialog(
            viewModel,
            title = it.title,
            message = it.message,
            iconComposable = {},
            confirmButtonLabel = stringResource(id = R.string.reviewPack_popup_confirm),
            cancelButtonLabel = stringResource(id = R.string.common_later),
            onConfirmButtonClicked = {
                viewModel.onActionButtonClicked()
                // Leave time for the navigation to start before closing the dialog
                scope.launch {
                    // The coroutine belongs to this composition's scope, so if the composable
                    // leaves composition within the 1000 ms, it is cancelled and onDismissed is
                    // not called.
                    delay(1000L)
                    onDismissed()
                }
            },
            onCancelButtonClicked = {
                viewModel.onCloseButtonClicked()
                onDismissed()
            }
        )
    }
}
