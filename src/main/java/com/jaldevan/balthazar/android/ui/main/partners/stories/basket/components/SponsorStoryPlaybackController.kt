package com.jaldevan.balthazar.android.ui.main.partners.stories.basket.components

/**
 * Interface for controlling story playback (pause/resume)
 */
interface SponsorStoryPlaybackController {
    /**
     * Pause the current story playback
     */
    fun pause(withLongPress: Boolean = false)

    /**
     * Resume the current story playback
     */
    fun resume()
}
