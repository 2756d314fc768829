/*
 * Keeps a single instance that owns a TextToSpeechManager and acts as its listener, turning
 * manager callbacks into EventBus posts. A READY status becomes a sticky TTSReadyEvent, so
 * subscribers that register later still receive it. Utterance start, done and error become
 * TTSPlaybackEvent with a numeric state, and a stop becomes TTSStopEvent. The remaining methods
 * delegate straight to the manager.
 */
package com.jaldevan.balthazar.android.ui.core.tts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent
import org.greenrobot.eventbus.EventBus

/**
 * Helper class that wraps the TTS manager and forwards its events through EventBus
 */
class TextToSpeechHelper private constructor(context: Context) : TextToSpeechManager.TextToSpeechListener {

    /**
     * The manager is created once per helper with this object as its listener, so every manager
     * callback arrives at the overrides below.
     */
    private val manager: TextToSpeechManager = TextToSpeechManager(context.applicationContext, this)

    companion object {
        private var sInstance: TextToSpeechHelper? = null
        // Only the first call builds the instance; later calls ignore their context and return the
        // stored helper, which keeps the application context rather than the caller's activity or
        // fragment.
        fun getInstance(context: Context): TextToSpeechHelper {
            if (sInstance == null) {
                sInstance = TextToSpeechHelper(context.applicationContext)
            }
            return sInstance!!
        }
    }

    fun initialize(activity: Activity) {
        // Initialization reaches the manager only while its status is NOT_INITIALIZED, so repeated
        // calls from later screens do nothing once it has begun.
        if (manager.status == TextToSpeechManager.TTS_STATUS.NOT_INITIALIZED) {
            manager.initialize(activity)
        }
    }

    fun initialize(fragment: Fragment) {
        if (manager.status == TextToSpeechManager.TTS_STATUS.NOT_INITIALIZED) {
            manager.initialize(fragment)
        }
    }

    fun speak(track: TTSTrack) {
        manager.speak(track)
    }

    fun speak(playlist: TTSPlaylist) {
        manager.speak(playlist)
    }

    fun speak(playlistList: List<TTSPlaylist>) {
        manager.speak(playlistList)
    }

    fun release() {
        manager.release()
    }

    fun stop() {
        manager.stop()
    }

    fun isReady(): Boolean {
        return manager.isReady
    }

    fun isSpeaking(): Boolean {
        return manager.isSpeaking
    }

    fun getCurrentTrackId(): String? {
        return manager.currentTrackId()
    }

    override fun onStatusChanged(status: TextToSpeechManager.TTS_STATUS) {
        // Status values other than READY produce no event.
        if (status == TextToSpeechManager.TTS_STATUS.READY) {
            EventBus.getDefault().postSticky(TTSReadyEvent())
        }
    }

    override fun onInstallDataNeeded(intent: Intent) {

    }

    /**
     * The host activity or fragment forwards its results here, and the Boolean is passed back from
     * the manager unchanged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return manager.onActivityResult(requestCode, resultCode, data)
    }

    // Playback states: 1 = started, 2 = done, 3 = error
    override fun onStart(utteranceId: String?) {
        EventBus.getDefault().post(TTSPlaybackEvent(utteranceId,
                1))
    }

    override fun onDone(utteranceId: String?) {
        EventBus.getDefault().post(TTSPlaybackEvent(utteranceId,
                2))
    }

    override fun onError(utteranceId: String?) {
        EventBus.getDefault().post(TTSPlaybackEvent(utteranceId,
                3))
    }

    /**
     * Stopping gets its own event type rather than a fourth playback state code.
     */
    override fun onStopped(utteranceId: String?) {
        EventBus.getDefault().post(TTSStopEvent(utteranceId))
    }
}
