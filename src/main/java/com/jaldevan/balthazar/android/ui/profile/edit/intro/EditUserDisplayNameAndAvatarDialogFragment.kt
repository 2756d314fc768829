package com.jaldevan.balthazar.android.ui.profile.edit.intro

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
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.core.events.DisplayNameAndAvatarDialogClosedEvent
import org.greenrobot.eventbus.EventBus

class EditUserDisplayNameAndAvatarDialogFragment : BaseDialogFragment() {

    companion object {

        fun newInstance(): EditUserDisplayNameAndAvatarDialogFragment {

            val args = Bundle()
            val dialog = EditUserDisplayNameAndAvatarDialogFragment()
            dialog.arguments = args

            return dialog
        }
    }

    /**
     * Optional; when null, an update still closes the dialog silently.
     */
    var listener: EditUserDisplayNameAndAvatarListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed with the fragment's view tree, not on window detach, so it
        // survives the dialog window being reattached.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    override fun onStart() {
        super.onStart()

        // A transparent window background lets the rounded Surface show without the default dialog
        // frame around it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        (view as? ComposeView)?.init {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                DialogEditUserDisplayNameAndAvatar(
                    onCloseDialog = remember(this) {
                        { displayNameUpdated: Boolean ->
                            if (displayNameUpdated) {
                                listener?.onDisplayNameAndAvatarUpdated()
                            }
                            dismissAllowingStateLoss()
                        }
                    }
                )
            }
        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Posted sticky, so a subscriber that registers after the dialog has closed still receives
        // the close event.
        EventBus.getDefault().postSticky(DisplayNameAndAvatarDialogClosedEvent())
    }


    interface EditUserDisplayNameAndAvatarListener {

        fun onDisplayNameAndAvatarUpdated()
    }
}
