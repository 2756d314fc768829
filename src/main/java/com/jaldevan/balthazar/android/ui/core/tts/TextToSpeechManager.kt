/*
 * Wraps an Android TextToSpeech engine built on the application context. Its asynchronous init
 * callback installs the progress listener and moves status to READY or ERROR, and each status
 * change is reported to the listener. The speak overloads replace the engine queue with tracks,
 * using each track id as the utterance id, so currentTrackId follows the engine's start and end
 * callbacks. Calls made before READY are dropped. release shuts the engine down and resets the
 * status, after which initialize must run again.
 */
package com.jaldevan.balthazar.android.ui.core.tts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.fragment.app.Fragment
import timber.log.Timber

/**
 * Reads tracks aloud with the system text-to-speech engine, one utterance per track, queued in
 * order. The listener hears the engine status and each utterance's start, end, error and stop.
 */
class TextToSpeechManager(private val context: Context, private val listener: TextToSpeechListener?) {

    enum class TTS_STATUS { NOT_INITIALIZED, INITIALIZING, READY, ERROR }

    interface TextToSpeechListener {
        fun onStatusChanged(status: TTS_STATUS)
        fun onInstallDataNeeded(intent: Intent)
        fun onStart(utteranceId: String?)
        fun onDone(utteranceId: String?)
        fun onError(utteranceId: String?)
        fun onStopped(utteranceId: String?)
    }

    companion object {
        /**
         * Callers launch the engine's data check with this request code so that onActivityResult
         * recognizes the result.
         */
        const val REQUEST_CODE_CHECK_TTS_DATA = 4242
    }

    private var textToSpeech: TextToSpeech? = null
    /**
     * Set when an utterance starts, and cleared only when that same id ends, fails or stops, so a
     * late callback for an earlier track leaves a newer id in place.
     */
    private var currentUtteranceId: String? = null

    var status: TTS_STATUS = TTS_STATUS.NOT_INITIALIZED
        /**
         * The listener is notified on every assignment, even when the value does not change.
         */
        private set(value) {
            field = value
            listener?.onStatusChanged(value)
        }

    val isReady: Boolean
        get() = status == TTS_STATUS.READY

    val isSpeaking: Boolean
        get() = textToSpeech?.isSpeaking == true

    fun initialize(activity: Activity) = initializeEngine(activity.applicationContext)

    fun initialize(fragment: Fragment) = initializeEngine(fragment.requireContext().applicationContext)

    private fun initializeEngine(appContext: Context) {
        // Any previous engine is shut down first, so calling initialize twice does not leave two
        // engines running.
        textToSpeech?.shutdown()
        status = TTS_STATUS.INITIALIZING
        // The callback runs once the engine reports its init result; until then the status stays
        // INITIALIZING and speak does nothing.
        textToSpeech = TextToSpeech(appContext) { initStatus ->
            if (initStatus == TextToSpeech.SUCCESS) {
                textToSpeech?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                        currentUtteranceId = utteranceId
                        listener?.onStart(utteranceId)
                    }

                    override fun onDone(utteranceId: String?) {
                        if (currentUtteranceId == utteranceId) currentUtteranceId = null
                        listener?.onDone(utteranceId)
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onError(utteranceId: String?) {
                        if (currentUtteranceId == utteranceId) currentUtteranceId = null
                        listener?.onError(utteranceId)
                    }

                    override fun onStop(utteranceId: String?, interrupted: Boolean) {
                        if (currentUtteranceId == utteranceId) currentUtteranceId = null
                        listener?.onStopped(utteranceId)
                    }
                })
                status = TTS_STATUS.READY
            } else {
                Timber.e("Text-to-speech engine could not start")
                status = TTS_STATUS.ERROR
                // On failure the listener receives the install-data intent so the caller can
                // launch it.
                listener?.onInstallDataNeeded(Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA))
            }
        }
    }

    fun speak(track: TTSTrack) = speakTracks(listOf(track))

    fun speak(playlist: TTSPlaylist) = speakTracks(playlist.tracks)

    fun speak(playlistList: List<TTSPlaylist>) = speakTracks(playlistList.flatMap { it.tracks })

    /**
     * Replaces whatever is being read with these tracks, read one after the other.
     */
    private fun speakTracks(tracks: List<TTSTrack>) {
        // Tracks are silently dropped when there is no engine or the engine is not READY.
        val engine = textToSpeech ?: return
        if (!isReady) return
        tracks.forEachIndexed { index, track ->
            val queueMode = if (index == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
            engine.speak(track.text.orEmpty(), queueMode, null, track.id)
        }
    }

    fun currentTrackId(): String? = currentUtteranceId

    fun stop() {
        // Only the queue is stopped; the engine and the status stay as they are.
        textToSpeech?.stop()
    }

    fun release() {
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        currentUtteranceId = null
        status = TTS_STATUS.NOT_INITIALIZED
    }

    /**
     * Handles the result of the engine's data check; returns false for any other request.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE_CHECK_TTS_DATA) return false
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            // A passing check rebuilds the engine with the constructor's context.
            initializeEngine(context)
        } else {
            listener?.onInstallDataNeeded(Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA))
        }
        return true
    }
}
