/*
 * Routes pointer gestures over an ad video into shared state flags: a long press requests a pause,
 * a press that ends in a release sets the replay flag, and a tap passes the pause state, ad and
 * click callback to adVideoViewOnVideoClicked.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import com.jaldevan.balthazar.android.ads.model.INomadAd

internal suspend fun PointerInputScope.handleAdVideoTaps(
        videoIsReady: MutableState<Boolean>,
        pauseVideoState: MutableState<Boolean>,
        replayVideoState: MutableState<Boolean>,
        customAd: INomadAd,
        onClick: (INomadAd?) -> Unit
    ) {
        detectTapGestures(onLongPress = {
            if (videoIsReady.value) {
                // Before the video is ready, a long press changes nothing.
                pauseVideoState.value = true
            }
        }, onPress = {
            awaitReleaseAndReplay(replayVideoState)
        }, onTap = {
            adVideoViewOnVideoClicked(pauseVideoState, customAd, onClick)
        })
    }
