/*
 * Clears the play-button visibility flag, writing only when it is currently true.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.MutableState

internal suspend fun hideVideoPlayButton(videoPlayButtonVisible: MutableState<Boolean>) {
    if (videoPlayButtonVisible.value) {
        videoPlayButtonVisible.value = false
    }
}
