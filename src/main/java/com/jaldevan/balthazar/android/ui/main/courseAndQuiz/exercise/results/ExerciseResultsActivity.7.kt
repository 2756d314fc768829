package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVerticalWithProgress
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

// Buttons placed in the row of action buttons on the exercise results screen.
@Composable
private fun RowScope.nextToQuizButton(model: ExerciseResultsViewModel, nextButtonProgressState: State<Float>) {
    // Equal weight shares the row width with the other action buttons.
    val modifier = Modifier
        .weight(1f)
        .fillMaxHeight()
    // Progress is read from the State here, so this button recomposes each time the auto-advance
    // progress changes.
    ButtonVerticalWithProgress(
        modifier,
        com.jaldevan.balthazar.android.R.drawable.ic_quiz_next,
        stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_nextButton_toNextQuiz_text),
        progress = nextButtonProgressState.value,
        onClickAction = remember(model) {{
            model.onNextButtonClicked()
        }}
    )
}

@Composable
private fun RowScope.shareButton(shareEmailScreenTitle: String,
                                 model: ExerciseResultsViewModel,
                                 sendParentEmailDialogVisibleState: MutableState<Boolean>,
) {
    val modifier = Modifier
        .weight(1f)
        .fillMaxHeight()
    ColoredButtonVertical(modifier,
                        com.jaldevan.balthazar.android.R.drawable.ic_quiz_share,
                        shareEmailScreenTitle,
                        color = AppTheme.alternateColor,
                        onClickAction = remember(model) {{
                            // Showing the dialog and pausing auto-start happen together so the
                            // next exercise cannot start while the email dialog is open.
                            sendParentEmailDialogVisibleState.value = true
                            model.onSendParentEmailOpened(false)
                            model.pauseAutoStartNextExercise()
                        }})
}
