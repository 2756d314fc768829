/*
 * Provides a composition local for story playback control whose default controller does nothing
 * when no provider sets one.
 */
package com.jaldevan.balthazar.android.ui.main.partners.stories.basket.components

import androidx.compose.runtime.compositionLocalOf

val LocalSponsorStoryPlaybackController = compositionLocalOf<SponsorStoryPlaybackController> {
    object : SponsorStoryPlaybackController {
        override fun pause(withLongPress: Boolean) {}
        override fun resume() {}
    }
}
