/*
 * Shows the action request as a dialog with Compose content. onCreateView creates only an empty
 * ComposeView. onStart clears the window background and then sets that view's content on every
 * start. The close button is wired to dismissAllowingStateLoss.
 */
package com.jaldevan.balthazar.android.ui.login.profiling.actionRequest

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

class ActionRequestDialogFragment : BaseMvvmDialogFragment() {

    companion object {
        fun newInstance() = ActionRequestDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Disposes the composition when the view tree's lifecycle owner is destroyed.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves the Surface as the only visible backdrop.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Returns early when there is no view or it is not the ComposeView created above.
        val composeView = view as? ComposeView ?: return
        composeView.init {
            Surface(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
            ) {
                // Keying remember on the fragment keeps the same close lambda across
                // recompositions.
                DialogActionRequest(onCloseButtonClicked = remember(this) { { dismissAllowingStateLoss() } })
            }
        }
    }
}
