/*
 * Embeds the view-based audio player in Compose. The factory creates the player once, sets its
 * media and stops it right away if stopMedia is true.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView

@Composable
fun AudioMediaPlayerView(
    modifier: Modifier = Modifier,
    file: MediaWithFile,
    stopMedia: Boolean
) {
    AndroidView(
        modifier = modifier,
        factory = {
            AudioMediaPlayerView(it, true).apply {
                setAudioMedia(file)
                if (stopMedia) {
                    stopAudio()
                }
            }
        },
        update = {
            if (stopMedia) {
                // Runs on recomposition and can only stop playback. A changed file is not applied
                // to the existing player.
                it.stopAudio()
            }
        },
    )
}
