/*
 * Shows a title and a message in a Compose dialog, with one button labelled by the common OK
 * string, inside a window with a transparent background. newInstance stores both strings in the
 * arguments. onCreateView creates only an empty ComposeView. onStart sets its content on each
 * start and reads the arguments inside the composition. The seventh and ninth callbacks passed to
 * NomadDialog dismiss the fragment, and the eighth does nothing.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog

/**
 * Dialog that displays information.
 */
class NomadComposeDialogFragment : BaseMvvmDialogFragment() {

    /**
     * No content is set here. It is supplied in onStart once the dialog window exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which ties
            // it to the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    override fun onStart() {
        super.onStart()
        // Removes the window's default background so only the Compose Surface is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (view as? ComposeView)?.init {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                // If the arguments are missing, both values are null and are passed to NomadDialog
                // as null.
                val title = arguments?.getString(EXTRA_TITLE)
                val message = arguments?.getString(EXTRA_MESSAGE)

                NomadDialog(
                    null,
                    title,
                    message,
                    0,
                    stringResource(id = R.string.common_alert_OkButton_text),
                    null,
                    { dismissAllowingStateLoss() },
                    { /*No-op*/ },
                    { dismissAllowingStateLoss() }
                )
            }
        }
    }

    companion object {

        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"

        /**
         * Instantiate the dialog with a title and a message.
         * @param title
         * @param message
         */
        fun newInstance(title: String?, message: String?): NomadComposeDialogFragment {
            // The strings are put into the arguments bundle rather than fields, and the
            // FragmentManager restores that bundle when the fragment is recreated. The return
            // inside apply exits newInstance with this configured instance.
            NomadComposeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                    putString(EXTRA_MESSAGE, message)
                }
                return this
            }
        }
    }
}
