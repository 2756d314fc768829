package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.jaldevan.R

/**
 * Content of the post screen's ConstraintLayout: the TTS, exercise and share buttons, each one shown according to
 * the current UI state
 */
internal class PostContentConstraintLayoutContent(
    private val contentTracker: MutableState<Any?>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val uiState: State<PostContentViewModel.UIState?>,
    private val viewModel: PostContentViewModel
) {
    @Composable
    operator fun invoke() {
        // Writing the tracker makes the layout read this content, so the measure pass re-runs when
        // the content recomposes.
        contentTracker.value = Unit
        // The helpers hash is read before reset so a change in constraint helpers can be detected
        // after the refs are rebuilt.
        val helpersHashCode = scope.helpersHashCode
        // Refs are recreated on every recomposition, so the scope is cleared first to avoid stale
        // constraints.
        scope.reset()
        // All three refs are created even when their buttons are hidden, so the destructuring
        // order tts, share, exercise must stay in line with createRefs.
        val (tts, share, exercise) = scope.createRefs()
        uiState.value?.let { state ->
            if (state.showTTSButton) {
                FloatingActionButton(
                    onClick = {
                        // The state is read at click time
                        when (uiState.value) {
                            is PostContentViewModel.UIState.PlayAudioState -> viewModel.onPlaySoundButtonClicked()
                            is PostContentViewModel.UIState.PauseAudioState -> viewModel.onPauseSoundButtonClicked()
                            else -> { }
                        }
                    },
                    modifier = with(scope) { Modifier.constrainAs(tts, TtsButtonConstraint) },
                    shape = CircleShape,
                    contentColor = Color.White,
                    containerColor = AppTheme.getAlternateColor()
                ) {
                    // The icon follows the current state; any state other than play or pause
                    // leaves the button empty.
                    if (uiState.value is PostContentViewModel.UIState.PlayAudioState) {
                        Icon(
                            painter = painterResource(R.drawable.tts_play),
                            contentDescription = stringResource(id = R.string.post_content_listen_button_content_description),
                            tint = Color.White
                        )
                    } else if (uiState.value is PostContentViewModel.UIState.PauseAudioState) {
                        Icon(
                            painter = painterResource(R.drawable.tts_stop),
                            contentDescription = stringResource(id = R.string.post_content_stop_button_content_description),
                            tint = Color.White
                        )
                    }
                }
            }
        }
        uiState.value?.let { state ->
            if (state.showExerciseButton) {
                // The text is resolved in composition because stringResource is composable.
                val quizButtonText = stringResource(id = R.string.courseAndQuiz_courseScreen_quiz_button_text)
                AlternateColorButton(
                    modifier = with(scope) { Modifier.constrainAs(exercise, ExerciseButtonConstraint) },
                    text = quizButtonText,
                    onClick = viewModel::onQuizButtonClicked
                )
            }
        }
        uiState.value?.let { state ->
            if (state.showShareButton) {
                FloatingActionButton(
                    onClick = {
                        viewModel.onShareButtonClicked()
                    },
                    modifier = with(scope) { Modifier.constrainAs(share, ShareButtonConstraint) },
                    shape = CircleShape,
                    contentColor = Color.White,
                    containerColor =  AppTheme.getAlternateColor()
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_share),
                        contentDescription = stringResource(id = R.string.post_content_share_button_content_description_description),
                        tint = Color.White
                    )
                }
            }
        }
        // Only when helpers changed during this composition is the callback run, after composition
        // is applied, so the layout can be remeasured.
        if (scope.helpersHashCode != helpersHashCode) {
            SideEffect(onHelpersChanged)
        }
    }
}
