/*
 * Click callback that stops text-to-speech when the UI state reports it playing and starts it
 * otherwise.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.runtime.State

class PostContentTtsToggle(
    private val viewModel: PostContentViewModel,
    private val uiState: State<PostContentViewModel.UIState?>
) : () -> Unit {
    override fun invoke() {
        val screenState = uiState.value
        // A null state also starts speech.
        if (screenState?.isTTSPlaying == true) viewModel.stopTextToSpeech()
        else viewModel.startTextToSpeech()
    }
}
