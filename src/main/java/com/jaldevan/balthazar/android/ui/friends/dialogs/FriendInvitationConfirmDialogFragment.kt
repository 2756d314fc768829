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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment

class FriendInvitationConfirmDialogFragment : BaseMvvmDialogFragment() {

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"

        /**
         * The friend id travels in the arguments bundle so it is restored after the fragment is
         * recreated.
         */
        fun newInstance(friendId: String): FriendInvitationConfirmDialogFragment {
            return FriendInvitationConfirmDialogFragment().apply {
                this.arguments = Bundle().apply {
                    this.putString(EXTRA_ID, friendId)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ComposeView(requireContext()).apply {
            // Disposing the composition with the view tree lifecycle ties it to the fragment's
            // view, so it is released in onDestroyView rather than when the window detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            // A transparent window background lets the Surface supply the visible dialog shape.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        (view as? ComposeView)?.init {
            Surface(Modifier.fillMaxWidth().wrapContentHeight()) {
                val friendId = arguments?.getString(EXTRA_ID)
                // Without an id there is nothing to confirm, so the dialog closes itself. The
                // state-loss variant is used because this runs during composition and may happen
                // after state has been saved.
                if (friendId == null) {
                    dismissAllowingStateLoss()
                } else {
                    DialogFriendInvitationConfirm(
                        friendId = friendId,
                        onDismiss = remember(this@FriendInvitationConfirmDialogFragment) { { dismissAllowingStateLoss() } },
                    )
                }
            }
        }
    }

}
