/*
 * Shows a fixed error dialog with a title, a message, an error icon and an acknowledge label. The
 * fragment returns an empty ComposeView from onCreateView and fills it in onStart, after clearing
 * the window background. The close action dismisses the fragment.
 */
package com.jaldevan.balthazar.android.ui.friends.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.jaldevan.R

class FriendInvitationToParentErrorDialogFragment : BaseMvvmDialogFragment() {

    companion object {
        /**
         * Takes no arguments, so no argument bundle is attached.
         */
        fun newInstance(): FriendInvitationToParentErrorDialogFragment {
            return FriendInvitationToParentErrorDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, tying it
            // to the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves only the Compose Surface visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (view as? ComposeView)?.init {
            Surface(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                // Keyed on the Surface scope, so the same lambda is reused across recompositions
                // while that scope is unchanged.
                val onCloseButtonClicked = remember(this) {
                    {
                        // Unlike plain dismiss, this still dismisses after the host's state has
                        // been saved.
                        dismissAllowingStateLoss()
                    }
                }

                DialogFriendInvitationToParentsError(
                    onCloseButtonClicked = onCloseButtonClicked
                )
            }
        }
    }
}

@Composable
fun DialogFriendInvitationToParentsError(onCloseButtonClicked: () -> Unit) {
    // The close callback goes to onCancelButtonClicked, no cancel label is given, and the confirm
    // handler is an empty remembered lambda.
    NomadDialog(
        null,
        title = stringResource(id = R.string.friends_invitation_disabled_title),
        message = stringResource(id = R.string.friends_invitation_disabled_message),
        iconResId = R.drawable.ic_error,
        confirmButtonLabel = stringResource(id = R.string.common_alert_understood_text),
        cancelButtonLabel = null,
        onCancelButtonClicked = onCloseButtonClicked,
        onConfirmButtonClicked = remember {
            {

            }
        }
    )
}
