package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams

// The results screen composable: loads the data once, resumes the auto-start of the next
// exercise when the screen is resumed and chooses the layout for the current state.
@Composable
fun ExerciseResultsScreen(
    viewModel: ExerciseResultsViewModel,
    params: ExerciseScreenParams?,
    onScreenFinished: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on Unit, so the data loads only once while the composable stays in the composition,
    // not on each recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadData(params)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()
    // Keyed on the lifecycle state, so the effect runs again on every state change; only a return
    // to RESUMED restarts the auto-start of the next exercise, and every other state does nothing.
    LaunchedEffect(lifecycleState) {
        when (lifecycleState) {
            Lifecycle.State.RESUMED -> {
                viewModel.resumeAutoStartNextExercise()
            }
            else -> Unit
        }
    }
    val uiState by viewModel.dataState.observeAsState()
    // The casts below are needed because uiState is a delegated property, which Kotlin cannot
    // smart-cast.
    when (uiState) {
        is ExerciseResultsViewModel.UIState.ExerciseResults -> {
            // A null params falls through to the standard layout.
            if (ExerciseMode.ADVENTURE == params?.mode) {
                ExerciseAdventureResultsLayout(
                    params,
                    uiState as ExerciseResultsViewModel.UIState.ExerciseResults,
                    viewModel,
                    onScreenFinished,
                )
            } else {
                ExerciseResultsLayout(
                    params,
                    uiState as ExerciseResultsViewModel.UIState.ExerciseResults,
                    viewModel,
                    onScreenFinished,
                )
            }
        }
        is ExerciseResultsViewModel.UIState.ChallengeResults -> {
            ChallengeResultsLayout(
                uiState as ExerciseResultsViewModel.UIState.ChallengeResults,
                viewModel,
            )
        }
        // Null until the view model publishes a first state, so nothing is drawn before loading
        // ends.
        null -> Unit
    }
}
