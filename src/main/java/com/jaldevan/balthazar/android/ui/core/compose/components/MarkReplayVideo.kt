/*
 * Sets the shared replay flag unconditionally, even when already true.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.MutableState

internal suspend fun markReplayVideo(replayVideo: MutableState<Boolean>) {
    replayVideo.value = true // flag to replay video
}
