/*
 * Shows the friends home popup as a dialog fragment whose content is drawn with Compose.
 * onCreateView only creates an empty ComposeView. onStart then clears the window background and
 * sets the content through init, wrapping DialogFriendHome in a full-width Surface. The dialog's
 * close callback dismisses this fragment.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment

class FriendsHomeDialogFragment : BaseMvvmDialogFragment() {
    companion object {
        fun newInstance(): FriendsHomeDialogFragment {
            return FriendsHomeDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = ComposeView(requireContext()).apply {
            // The composition is tied to the fragment view's lifecycle, so it is released when
            // that view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background keeps the dialog window's own backdrop from showing
        // behind the Compose surface.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (view as? ComposeView)?.init {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // Keyed on the fragment, so recompositions reuse one lambda. It dismisses with
                // state loss allowed, so closing after the state has been saved does not throw.
                val onButtonClicked = remember(this@FriendsHomeDialogFragment) {
                    { this@FriendsHomeDialogFragment.dismissAllowingStateLoss() }
                }
                DialogFriendHome(onCloseButtonClicked = onButtonClicked)
            }
        }
    }
}
