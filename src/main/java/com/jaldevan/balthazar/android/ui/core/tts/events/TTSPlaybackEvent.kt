/*
 * Pairs a nullable id with a playback type code: started, ended or error.
 */
package com.jaldevan.balthazar.android.ui.core.tts.events

class TTSPlaybackEvent(val id: String?, val playbackType: Int) {
    companion object {
        const val PLAYBACK_STARTED = 1
        const val PLAYBACK_ENDED = 2
        const val PLAYBACK_ERROR = 3
    }
}
