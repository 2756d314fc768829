package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState

/**
 * The replay flag is set only after release; a cancelled press throws from awaitRelease, so it
 * stays unset.
 */
internal suspend fun PressGestureScope.awaitReleaseAndReplay(replayVideoState: MutableState<Boolean>) {
    awaitRelease() // wait for the tap gesture to be released
    replayVideoState.value = true
}
