package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment

/**
 * Dialog shown when the user taps on a locked content for the 1st time
 */
class ContentLockedFirstTryDialogFragment: BaseMvvmDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the view tree lifecycle, so it does not outlive the
            // fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // Transparent window background lets the Compose surface draw the dialog's own shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (view as? ComposeView)?.init {
            val showDialog = remember { mutableStateOf(true) }
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                DialogContentLockedFirstTry(
                    forContentType = arguments?.getSerializable(EXTRA_CONTENT_TYPE) as? ContentType,
                    showPaywallDialog = showDialog,
                    onDialogValidateButtonClicked = {
                        this.onDialogValidateButtonClicked?.invoke()
                        this.dismissAllowingStateLoss()
                    },
                    onDialogDismissButtonClicked = {
                        this.dismissAllowingStateLoss()
                    }
                )
            }

        }
    }

    override fun onDestroyView() {
        // Callbacks are cleared here so the caller's lambdas are not held past the view's life;
        // they are not restored after recreation.
        this.setOnDialogDismissed(null)
        this.onDialogValidateButtonClicked = null
        super.onDestroyView()
    }

    companion object {

        private const val EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE"

        fun newInstance(forContentType: ContentType? = null): ContentLockedFirstTryDialogFragment {
            val fragment = ContentLockedFirstTryDialogFragment()
            val args = Bundle().apply {
                // A null type is stored as well, and reads back as null in the dialog.
                putSerializable(EXTRA_CONTENT_TYPE, forContentType)
            }
            fragment.arguments = args
            return fragment
        }

    }

    var onDialogValidateButtonClicked: (() -> Unit)? = null

}
