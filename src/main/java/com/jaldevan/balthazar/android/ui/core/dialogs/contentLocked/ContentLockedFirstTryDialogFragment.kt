/*
 * Shows the first-try locked-content popup as a Compose dialog hosted in a DialogFragment.
 * newInstance stores an optional content type in the arguments. onStart reads it back and renders
 * DialogContentLockedFirstTry, which uses that type to pick the texts, theme and dialog frame. The
 * action button calls onDialogValidateButtonClicked and then dismisses, while the close button
 * only dismisses. Callers set onDialogValidateButtonClicked after creating the fragment, and
 * onDestroyView clears it together with onDialogDismissed.
 */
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWrapper
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.ToggleDarkTheme

/**
 * Dialog shown when the user taps on a locked content for the 1st time
 */
class ContentLockedFirstTryDialogFragment: BaseMvvmDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns an empty ComposeView whose content is set later in onStart. The strategy
        // disposes the composition when the view tree's lifecycle is destroyed.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves only the composable card visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (view as? ComposeView)?.init {
            // Starts true and is remembered across recompositions. The dialog frames below receive
            // it as their visibility state.
            val showDialog = remember { mutableStateOf(true) }
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // A missing or non-ContentType argument becomes null, which selects the
                // course/quiz variant. The action runs the callback first and then dismisses.
                // dismissAllowingStateLoss does not throw when the state has already been saved.
                DialogContentLockedFirstTry(
                    forContentType = arguments?.getSerializable(EXTRA_CONTENT_TYPE) as? ContentType,
                    showDialog = showDialog,
                    onActionButtonClicked = {
                        this.onDialogValidateButtonClicked?.invoke()
                        this.dismissAllowingStateLoss()
                    },
                    onCloseButtonClicked = {
                        this.dismissAllowingStateLoss()
                    }
                )
            }

        }
    }

    override fun onDestroyView() {
        // Drops the references to the host's lambdas once the view is gone. If the view is
        // recreated on this instance, they stay null until set again.
        this.onDialogDismissed = null
        this.onDialogValidateButtonClicked = null
        super.onDestroyView()
    }

    companion object {

        private const val EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE"

        /**
         * forContentType defaults to null, which gives the non-AI variant. Storing it as a
         * Serializable argument lets it survive fragment recreation.
         */
        fun newInstance(forContentType: ContentType? = null): ContentLockedFirstTryDialogFragment {
            val fragment = ContentLockedFirstTryDialogFragment()
            val args = Bundle().apply {
                putSerializable(EXTRA_CONTENT_TYPE, forContentType)
            }
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Invoked when the action button is pressed, before dismissal. It is not kept in the
     * arguments, so it is null after the fragment is recreated.
     */
    var onDialogValidateButtonClicked: (() -> Unit)? = null

}

/**
 * Only AI_CHAPTERS selects the AI texts and the DialogWrapper frame. Every other type, including
 * null, uses the course/quiz texts and DialogWithCloseButton. The button label, icon, colour and
 * icon alignment are identical in both branches.
 */
@Composable
fun DialogContentLockedFirstTry(forContentType: ContentType? = null,
                                showDialog: MutableState<Boolean>,
                                onActionButtonClicked: () -> Unit,
                                onCloseButtonClicked: () -> Unit) {
    val context = LocalContext.current
    val isAiChapters = (forContentType == ContentType.AI_CHAPTERS)
    val locked_first_try_title =
        if (isAiChapters) stringResource(id = R.string.aiChapters_contentScreen_locked_trial_title)
        else stringResource(id = R.string.courseAndQuiz_contentLocked_freeTrial_popin_title)
    val locked_first_try_message =
        if (isAiChapters) stringResource(id = R.string.aiChapters_contentScreen_locked_trial_message)
        else stringResource(id = R.string.courseAndQuiz_contentLocked_freeTrial_popin_description)

    // isAiChapters is also the value passed to ToggleDarkTheme, so the theme follows the same
    // choice.
    ToggleDarkTheme(isAiChapters) {
        if (isAiChapters) {
            // Tapping outside does not close this variant, and onCloseButtonClicked serves as its
            // cancel handler.
            DialogWrapper(context, dismissOnClickOutside = false, showDialog = showDialog, onCancelDialogClicked = onCloseButtonClicked) {
                CardWithActionButton(
                    title = locked_first_try_title,
                    description = locked_first_try_message,
                    iconResId = com.jaldevan.balthazar.android.R.drawable.ic_first_try_free,
                    buttonLabel = stringResource(id = R.string.courseAndQuiz_contentLocked_freeTrial_popin_button),
                    onClick = onActionButtonClicked,
                    backgroundColor = AppTheme.alternateLightColor,
                    iconAlignment = Alignment.BottomEnd
                )
            }
        }
        else {
            // No dismissOnClickOutside is passed, so outside taps behave as
            // DialogWithCloseButton's default decides.
            DialogWithCloseButton(context, showDialog = showDialog, onCancelDialogClicked = onCloseButtonClicked) {
                CardWithActionButton(
                    title = locked_first_try_title,
                    description = locked_first_try_message,
                    iconResId = com.jaldevan.balthazar.android.R.drawable.ic_first_try_free,
                    buttonLabel = stringResource(id = R.string.courseAndQuiz_contentLocked_freeTrial_popin_button),
                    onClick = onActionButtonClicked,
                    backgroundColor = AppTheme.alternateLightColor,
                    iconAlignment = Alignment.BottomEnd
                )
            }
        }
    }
}
