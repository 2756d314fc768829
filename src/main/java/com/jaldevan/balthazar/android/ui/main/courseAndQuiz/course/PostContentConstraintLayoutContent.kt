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

/**
 * Kept at top level so every recomposition passes the same lambda instance to constrainAs.
 */
private val ttsButtonConstraints: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    end.linkTo(parent.end)
}

private val exerciseButtonConstraints: ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}

private val shareButtonConstraints: ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom)
    end.linkTo(parent.end)
}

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
        // Only the first writer claims the source, so an existing value is never overwritten here.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears constraints from the previous pass so buttons hidden now leave no stale
        // references.
        reset()
        // All three refs are created on every pass, even for buttons not shown, so the
        // destructuring always matches.
        val (ttsButton, shareButton, exerciseButton) = createRefs()
        // A null state or a false flag skips the button, and its ref then stays unconstrained.
        uiState.value?.takeIf { it.showTTSButton }?.run {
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
            // Passed as a function reference, so the click does not read the state at click time.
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
            // Cloned so later reset calls on the scope cannot change a set already handed out.
            val newSet = RawConstraintSet(scope.containerObject.clone())
            // When either set is missing, both get the same snapshot, so the first frame has
            // nothing to animate.
            if (start.value == null || end.value == null) {
                start.value = newSet
                end.value = start.value
            } else {
                // trySend never suspends inside the side effect, and if the channel cannot accept
                // the set it is dropped.
                channel.trySend(newSet)
            }
        }
    }
}
