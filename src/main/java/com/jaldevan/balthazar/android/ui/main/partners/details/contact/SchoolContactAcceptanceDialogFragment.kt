/*
 * Shows a confirmation dialog whose Compose content sits on a transparent window and reports
 * clicks to two callbacks the host sets. A boolean argument selects the multiple-leads variant of
 * DialogSchoolContactAcceptance. The content is built in onStart. Clicking close runs the close
 * callback and then dismisses the dialog. All callbacks are cleared when the view is destroyed.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact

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

class SchoolContactAcceptanceDialogFragment: BaseMvvmDialogFragment() {

    companion object {
        private const val EXTRA_FOR_MULTIPLE_LEADS = "EXTRA_FOR_MULTIPLE_LEADS"

        /**
         * Keeps the flag in the arguments bundle, so it survives when the system recreates the
         * fragment. It defaults to false.
         */
        fun newInstance(forMultipleLeads: Boolean = false): SchoolContactAcceptanceDialogFragment {
            return SchoolContactAcceptanceDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FOR_MULTIPLE_LEADS, forMultipleLeads)
                }
            }
        }
    }

    /**
     * The host assigns these after creating the fragment. They are not saved, so they stay null
     * after recreation until the host assigns them again.
     */
    var onDialogValidateButtonClicked: (() -> Unit)? = null
    var onDialogCloseButtonClicked: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle, not to window
            // detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // Makes the window background transparent, so only the Surface's own drawing is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Skips building the content if there is no view or it is not a ComposeView.
        val view = view as? ComposeView ?: return
        view.init {
            Surface(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()) {

                // A missing bundle or key falls back to false.
                val forMultipleLeads = arguments?.getBoolean(EXTRA_FOR_MULTIPLE_LEADS, false) ?: false

                // Remembered per fragment and reading the property at click time, so a callback
                // assigned later is still called.
                val onDialogValidateClicked: () -> Unit = remember(this@SchoolContactAcceptanceDialogFragment) {
                    {
                        onDialogValidateButtonClicked?.invoke()
                    }
                }

                val onDialogCloseClicked = remember(this@SchoolContactAcceptanceDialogFragment) {
                    {
                        // The host's callback runs before the dismissal.
                        onDialogCloseButtonClicked?.invoke()
                        dismissAllowingStateLoss()
                    }
                }
                DialogSchoolContactAcceptance(forMultipleLeads, onDialogValidateClicked, onDialogCloseClicked)
            }
        }
    }

    override fun onDestroyView() {
        // Drops references to host lambdas, including the inherited dismissal callback, before the
        // base class tears down.
        onDialogDismissed = null
        onDialogValidateButtonClicked = null
        onDialogCloseButtonClicked = null
        super.onDestroyView()
    }
}
