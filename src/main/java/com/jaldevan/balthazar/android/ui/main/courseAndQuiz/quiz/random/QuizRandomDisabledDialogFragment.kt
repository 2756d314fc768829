/*
 * Shows a dialog saying the random quiz is disabled, built with Compose inside a DialogFragment.
 * newInstance stores whether the dialog is shown for a discipline in the fragment arguments.
 * onCreateView returns an empty ComposeView, and onStart fills it and clears the window
 * background. The card's button either closes the dialog or opens the course and quiz screen,
 * depending on that flag and on whether a starting intent exists.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.random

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.jaldevan.R

class QuizRandomDisabledDialogFragment: BaseMvvmDialogFragment() {

    companion object {

        private const val EXTRA_FOR_DISCIPLINE = "EXTRA_FOR_DISCIPLINE"

        /**
         * The flag goes into the arguments Bundle so it is still there when the system recreates
         * the fragment.
         */
        fun newInstance(isForDiscipline: Boolean): QuizRandomDisabledDialogFragment {
            val fragment = QuizRandomDisabledDialogFragment()

            fragment.arguments = Bundle().apply {
                putBoolean(EXTRA_FOR_DISCIPLINE, isForDiscipline)
            }

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, not merely
            // when the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    override fun onStart() {
        super.onStart()

        // A transparent window background lets the composed Surface and card set the visible shape
        // instead of the platform dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        (view as? ComposeView)?.init {
            Surface(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
            ) {

                // Missing arguments or a missing key both count as false, which leads to the
                // navigation path.
                val isForDiscipline = arguments?.getBoolean(EXTRA_FOR_DISCIPLINE, false) ?: false

                // Remembered with the fragment as key, so recompositions get the same callback
                // instance. dismissAllowingStateLoss still dismisses after the fragment's state
                // has been saved.
                val closeButtonClicked = remember(this) {
                    {
                        dismissAllowingStateLoss()
                    }
                }

                DialogQuizRandomDisabled(isForDiscipline, closeButtonClicked)
            }
        }
    }
}

@Composable
fun DialogQuizRandomDisabled(isForDiscipline: Boolean, onCloseButtonClicked: () -> Unit) {

    val context = LocalContext.current

    // Starts visible. The state is local to this composable, and closing still goes through
    // onCloseButtonClicked.
    val showDialog = remember { mutableStateOf(true) }

    DialogWithCloseButton(
        fromContext = context,
        showDialog = showDialog,
        onCancelDialogClicked = onCloseButtonClicked
    ) {
        CardWithActionButton(
            title = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_dailyQuiz_disabled_popin_title),
            description = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_dailyQuiz_disabled_popin_description),
            iconResId = com.jaldevan.balthazar.android.R.drawable.ic_quiz_random_disabled,
            buttonLabel = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_dailyQuiz_disabled_popin_button),
            onClick = {
                // Closes the dialog when the course and quiz screen can't be opened from here
                if (isForDiscipline) {
                    onCloseButtonClicked()
                } else if (AppNavigation.getStartingIntentForDestination(
                        context,
                        NavigableDestination.CourseAndQuiz()
                    ) == null
                ) {
                    onCloseButtonClicked()
                } else {
                    // In this branch the dialog is not dismissed here; only navigation is started.
                    context.navigateTo(NavigableDestination.CourseAndQuiz())
                }
            },
            backgroundColor = AppTheme.alternateLightColor
        )
    }
}
