/*
 * Composable icon for the text-to-speech button. It reads the shared UI state on each composition
 * to choose the stop or start podcast drawable, with a fixed content description.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

class PostContentTtsIcon(
    private val uiState: State<PostContentViewModel.UIState?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val screenState = uiState.value
        // A null state counts as not playing, so the start icon shows.
        Icon(
            painter = if (screenState?.isTTSPlaying == true) painterResource(com.jaldevan.balthazar.android.R.drawable.ic_podcast_stop)
            else painterResource(com.jaldevan.balthazar.android.R.drawable.ic_podcast_start),
            contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.post_content_listen_button_content_description)
        )
    }
}
