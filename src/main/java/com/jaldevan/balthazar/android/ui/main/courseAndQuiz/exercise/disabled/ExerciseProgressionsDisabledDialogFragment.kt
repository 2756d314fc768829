/*
 * Shows a Compose dialog saying exercise progressions are disabled for an optional member name.
 * newInstance stores the name in the fragment arguments. onCreateView returns an empty
 * ComposeView, and onStart fills it with the dialog, reading the name back from those arguments.
 * Both dialog buttons close the fragment through the same callback.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.disabled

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.jaldevan.R

class ExerciseProgressionsDisabledDialogFragment : BaseMvvmDialogFragment() {

    companion object {
        private const val EXTRA_MEMBER_NAME = "EXTRA_MEMBER_NAME"

        /**
         * The name goes into arguments rather than a field, so it is restored when the framework
         * recreates the fragment. A null name is stored as-is.
         */
        fun newInstance(memberName: String?): ExerciseProgressionsDisabledDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_MEMBER_NAME, memberName)
            return ExerciseProgressionsDisabledDialogFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No content is set here; onStart calls init on this view each time the fragment starts.
        return ComposeView(requireContext()).apply {
            // Dispose the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // Replaces the dialog window's default background so only the Compose surface is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        (view as? ComposeView)?.init {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                // This is null when no name was passed; the composable then formats an empty
                // string into both texts.
                val memberName = arguments?.getString(EXTRA_MEMBER_NAME)
                // dismissAllowingStateLoss closes the dialog even after state has been saved,
                // where a plain dismiss would throw.
                DialogExerciseProgressionsDisabled(
                    memberName = memberName,
                    onCloseButtonClicked = { dismissAllowingStateLoss() }
                )
            }
        }
    }
}

@Composable
fun DialogExerciseProgressionsDisabled(
    memberName: String?,
    onCloseButtonClicked: () -> Unit
) {
    // Confirm and cancel both call onCloseButtonClicked, so either action only closes the dialog.
    NomadDialog(
        model = null,
        title = stringResource(id = R.string.courseAndQuiz_chapterScreen_progressionDisabledPopup_title, memberName ?: ""),
        message = stringResource(R.string.courseAndQuiz_chapterScreen_progressionDisabledPopup_message, memberName ?: ""),
        iconResId = 0,
        confirmButtonLabel = stringResource(id = R.string.common_alert_closeButton_text),
        cancelButtonLabel = null,
        onConfirmButtonClicked = onCloseButtonClicked,
        onCancelButtonClicked = onCloseButtonClicked
    )
}
