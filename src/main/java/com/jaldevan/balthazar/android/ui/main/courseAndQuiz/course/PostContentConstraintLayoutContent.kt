/*
 * Builds the post screen's ConstraintLayout content: up to three buttons (TTS, exercise and
 * share), each composed only when its flag in the current UI state is true and each forwarding its
 * click to the view model. The top-level composable writes the content tracker, resets the scope,
 * creates refs, places the buttons, and then snapshots the scope's container into a
 * RawConstraintSet after the composition commits. That snapshot seeds the start and end sets the
 * first time and is sent through the channel afterwards. The class variant follows the same
 * sequence but instead compares the scope's helpers hash before and after composing, calling
 * onHelpersChanged when it differs.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.RawConstraintSet

import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

import com.jaldevan.jaldevan.R

import kotlinx.coroutines.channels.Channel
import androidx.compose.ui.res.painterResource

/**
 * Pins the TTS button to the parent's top-end corner.
 */
private val ttsButtonConstraints: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    end.linkTo(parent.end)
}

/**
 * Links both horizontal edges to the parent, which centres the exercise button horizontally along
 * the bottom edge.
 */
private val exerciseButtonConstraints: ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}

/**
 * Pins the share button to the parent's bottom-end corner.
 */
private val shareButtonConstraints: ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom)
    end.linkTo(parent.end)
}

/**
 * Must run inside the ConstraintLayout's content, because the scope, the refs and the
 * constraint-set states all belong to that one layout instance.
 */
@Composable
fun PostContentConstraintLayoutContent(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    channel: Channel<ConstraintSet>,
    start: MutableState<ConstraintSet?>,
    end: MutableState<ConstraintSet?>,
    uiState: State<PostContentViewModel.UIState?>,
    viewModel: PostContentViewModel
) {

    // Writing the tracker makes the measure policy re-read it in the same pass as the content
    contentTracker.value = Unit
    with(scope) {
        // The source is only moved from Unknown to Content, so a value already recorded is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the scope before the refs are created, so each composition declares its
        // constraints again from scratch.
        reset()
        // All three refs are created on every pass, even for buttons that will not be composed.
        val (ttsButton, shareButton, exerciseButton) = createRefs()
        // takeIf yields null when the flag is false, and the safe call yields null when the state
        // itself is null, so in both cases the button is skipped.
        uiState.value?.takeIf { it.showTTSButton }?.run {
            // The click handler reads uiState.value when the click happens, and the icon shows
            // Close while isTTSPlaying is true and PlayArrow otherwise.
            FloatingActionButton(
                onClick = { viewModel.onTTSButtonClicked(uiState.value) },
                modifier = Modifier.constrainAs(ref = ttsButton,  ttsButtonConstraints),
                shape = CircleShape,
                containerColor = AppTheme.alternateColor,
                contentColor = Color.White,
                content = {
                    Icon(
                        imageVector = if (uiState.value?.isTTSPlaying == true) Icons.Default.Close else Icons.Default.PlayArrow,
                        contentDescription = null
                    )
                }
            )
        }

        uiState.value?.takeIf { it.showExerciseButton }?.run {
            val text = stringResource(id = R.string.courseAndQuiz_courseScreen_quiz_button_text)
            // A bound method reference, so the button calls the view model directly without a
            // wrapping lambda.
            val onClick = viewModel::onExerciseButtonClicked
            AlternateColorButton(
                modifier = Modifier.constrainAs(ref = exerciseButton, exerciseButtonConstraints),
                text = text,
                onClick = onClick
            )
        }
        uiState.value?.takeIf { it.showShareButton }?.run {
            FloatingActionButton(
                onClick = { viewModel.onShareButtonClicked() },
                modifier = Modifier.constrainAs(ref = shareButton,  shareButtonConstraints),
                shape = CircleShape,
                containerColor = AppTheme.alternateColor,
                contentColor = Color.White,
                content = {
                    Icon(imageVector = Icons.Default.Share, contentDescription = null)
                },
            )
        }
        // The first composition sets both constraint sets, later ones are sent for animation
        SideEffect {
            // Wraps a clone of the container object rather than the live one, so later resets of
            // the scope do not change a set that has already been handed out.
            val newSet = RawConstraintSet(scope.containerObject.clone())
            // If either set is null, both start and end receive the same new set, so no transition
            // runs on the first pass; otherwise the set goes into the channel.
            if (start.value == null || end.value == null) {
                start.value = newSet
                end.value = start.value
            } else {
                // trySend does not suspend inside the side effect, and its result is not checked,
                // so a set the channel cannot accept is not delivered.
                channel.trySend(newSet)
            }
        }
    }
}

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
    /**
     * Each call recomposes the buttons against the shared scope and reports a change in the
     * scope's helpers through the callback.
     */
    @Composable
    operator fun invoke() {
        // Writing the tracker signals that the content was composed again, which the measure
        // policy observes by reading the same state.
        contentTracker.value = Unit
        // Captured before reset so the check at the end can tell whether this composition changed
        // the helpers.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        val (tts, share, exercise) = scope.createRefs()
        uiState.value?.let { state ->
            if (state.showTTSButton) {
                // A click on PlayAudioState calls the play handler, a click on PauseAudioState
                // calls the pause handler, and any other state does nothing.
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
                    // Shows the play drawable for PlayAudioState and the stop drawable for
                    // PauseAudioState; any other state type leaves the button without an icon.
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
        // Each button block reads uiState.value separately and skips the button when the state is
        // null.
        uiState.value?.let { state ->
            if (state.showExerciseButton) {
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
        // The callback runs only when the hash changed, and SideEffect defers it until this
        // composition has been applied.
        if (scope.helpersHashCode != helpersHashCode) {
            SideEffect(onHelpersChanged)
        }
    }
}
