/*
 * Keeps app-wide media players for a click sound, looping background music and short one-off
 * sounds, all gated by one sound switch. The switch is on only when the build flavor has sounds
 * and a boolean in shared preferences allows it. That boolean is stored under a key that includes
 * the logged user's id, and it is read at construction and again by checkSoundPreferences.
 * Background music starts only after audio focus is granted. It can be lowered and later restored
 * to full volume, and pausing or releasing it gives focus back. One-off sounds are created per
 * call, tracked in a list the caller owns and released when they finish, and playback errors are
 * logged rather than thrown.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber

class MediaPlayerManager private constructor(context: Context) {

    companion object {

        /**
         * MediaPlayer volumes run from 0.0 to 1.0 per channel, so full music plays at 0.8 and
         * lowered music at 0.15.
         */
        private const val BACKGROUND_MUSIQUE_FULL_VOLUME = 0.8f
        private const val BACKGROUND_MUSIC_LOWER_VOLUME = 0.15f
        /**
         * Base key; getPrefKeyForLoggedUser appends '_' and the user id, so user 42 is stored
         * under com.jaldevan.sharedPrefs.soundEnabled_42.
         */
        private const val SHARED_PREF_SOUND_ENABLED =
                "com.jaldevan.sharedPrefs.soundEnabled"

        private var sInstance: MediaPlayerManager? = null

        /**
         * The first call creates the instance and later calls return it, ignoring their context
         * argument; only the application context is kept, so the instance holds no Activity.
         */
        @JvmStatic
        fun getInstance(context: Context): MediaPlayerManager {
            if (sInstance == null) {
                sInstance = MediaPlayerManager(context)
            }
            return sInstance!!
        }
    }

    private val context: Context
    private var mediaPlayerClickSound: MediaPlayer? = null
    /**
     * Cached switch read by the play methods: false when the flavor has no sounds, otherwise the
     * stored preference, which defaults to true.
     */
    var isSoundEnabled: Boolean = false
        private set
    private var mediaPlayerBackgroundMusic: MediaPlayer? = null
    /**
     * Held so abandonAudioFocus can name the same listener that requested focus; null when no
     * request is outstanding.
     */
    private var audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    init {
        this.context = context.applicationContext
        isSoundEnabled = FlavorUtils.hasSounds()
        if (isSoundEnabled) {
            // Preferences are read only when the flavor has sounds, so a flavor without sounds
            // stays disabled whatever is stored.
            val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)
            isSoundEnabled = sharedPreferences.getBoolean(getPrefKeyForLoggedUser(), true)
        }
    }

    /**
     * Uses the cached switch without rereading preferences; the click player is created on first
     * use and reused for every later click.
     */
    fun playClickSound() {
        if (FlavorUtils.hasSounds() && FlavorUtils.getClickSound() > 0 && isSoundEnabled) {
            try {
                if (mediaPlayerClickSound == null) {
                    mediaPlayerClickSound = MediaPlayer.create(context.applicationContext, FlavorUtils.getClickSound())
                }
                mediaPlayerClickSound?.start()
            } catch (e: Exception) {
                Timber.e("Could not play click sound")
            }

        }
    }

    /**
     * The resource is used only when no background player exists; a different resource has no
     * effect until stopAndReleaseBackgroundMusic clears the current player.
     */
    fun startBackgroundMusic(rawMp3Resource: Int) {
        checkSoundPreferences()
        if (isSoundEnabled) {
            try {
                if (mediaPlayerBackgroundMusic == null) {
                    mediaPlayerBackgroundMusic = MediaPlayer.create(context.applicationContext, rawMp3Resource)
                }
                // A stopped or paused player is set to loop and started through the focus request;
                // a player already playing is only raised back to full volume, undoing
                // decreaseBackgroundMusicVolume.
                if (mediaPlayerBackgroundMusic != null && !mediaPlayerBackgroundMusic!!.isPlaying) {
                    mediaPlayerBackgroundMusic!!.isLooping = true
                    obtainAudioFocusBeforePlaying(mediaPlayerBackgroundMusic!!)
                } else if (mediaPlayerBackgroundMusic != null && mediaPlayerBackgroundMusic!!.isPlaying) {
                    mediaPlayerBackgroundMusic!!.setVolume(BACKGROUND_MUSIQUE_FULL_VOLUME, BACKGROUND_MUSIQUE_FULL_VOLUME)
                }
            } catch (e: Exception) {
                Timber.e("Could not start the background music")
            }

        }
    }

    /**
     * Only a playing player is lowered, and the lower volume stays until startBackgroundMusic is
     * called while it still plays.
     */
    fun decreaseBackgroundMusicVolume() {
        try {
            if (mediaPlayerBackgroundMusic != null && mediaPlayerBackgroundMusic!!.isPlaying) {
                mediaPlayerBackgroundMusic!!.setVolume(BACKGROUND_MUSIC_LOWER_VOLUME, BACKGROUND_MUSIC_LOWER_VOLUME)
            }
        } catch (e: Exception) {
            Timber.e("Could not decrease the volume for background music")
        }

    }

    fun pauseBackgroundMusic() {
        try {
            if (mediaPlayerBackgroundMusic != null && mediaPlayerBackgroundMusic!!.isPlaying) {
                mediaPlayerBackgroundMusic!!.pause()
            }
        } catch (e: Exception) {
            Timber.e("Could not pause background music")
        }

        // Focus is abandoned even when nothing was playing; the focus listener also ends here on a
        // permanent focus loss.
        abandonAudioFocus()
    }

    /**
     * A released player cannot be reused, so the field is cleared and the next
     * startBackgroundMusic creates a new one.
     */
    fun stopAndReleaseBackgroundMusic() {
        stopAndReleaseSound(mediaPlayerBackgroundMusic)
        mediaPlayerBackgroundMusic = null
        abandonAudioFocus()
    }

    /**
     * Returns the new player, or null when sound is off, the id is not positive, creation returns
     * null or an exception is thrown. Each call makes its own player, added to currentSounds
     * before it starts so the caller can stop it mid-play.
     */
    fun playSound(rawMp3Resource: Int, currentSounds: MutableList<MediaPlayer>?): MediaPlayer? {
        if (!isSoundEnabled)
            return null

        if (rawMp3Resource > 0) {
            try {
                val mediaPlayer = MediaPlayer.create(context.applicationContext, rawMp3Resource)
                if (mediaPlayer != null) {
                    // On completion the player releases itself and leaves the list, so a sound
                    // that finishes needs no cleanup by the caller.
                    mediaPlayer.setOnCompletionListener { mp ->
                        if (mp != null) {
                            try {
                                mp.release()
                                removeMediaPlayerFromList(mp, currentSounds)
                            } catch (e: Exception) {
                                Timber.e("Could not release media on completion")
                            }

                        }
                    }
                    addMediaPlayerToList(mediaPlayer, currentSounds)
                    mediaPlayer.start()
                    return mediaPlayer
                }
            } catch (e: Exception) {
                Timber.e("Could not play the sound")
            }

        }

        return null
    }

    /**
     * Release runs only once isPlaying reports false after the stop; the caller keeps its
     * reference and must not use the player after release.
     */
    fun stopAndReleaseSound(mediaPlayer: MediaPlayer?) {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                if (!mediaPlayer.isPlaying) {
                    mediaPlayer.release()
                }
            } catch (e: Exception) {
                Timber.e("Could not stop and release media on demand")
            }

        }
    }

    /**
     * Players are stopped and released but left in the list; clearing the list is up to the
     * caller.
     */
    fun stopAndReleaseCurrentPlayingSounds(currentSounds: List<MediaPlayer>?) {
        if (currentSounds == null) return

        for (next in currentSounds) {
            stopAndReleaseSound(next)
        }
    }

    private fun abandonAudioFocus() {
        try {
            val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The listener that requested focus is named so the system releases that request.
            mAudioManager.abandonAudioFocus(audioFocusChangeListener)
            audioFocusChangeListener = null
        } catch (e: Exception) {
            Timber.e("Could not abandon the audio focus")
        }

    }

    private fun obtainAudioFocusBeforePlaying(mediaPlayer: MediaPlayer) {
        try {
            val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // A permanent loss pauses the music and gives focus back; transient loss and regained
            // focus are only logged, so the music is not paused for a transient loss.
            val afChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                    //Pausa lorsque l'on obtient un AUDIOFOCUS_LOSS
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        pauseBackgroundMusic()
                    }

                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        Timber.d("....audiofocus loss transient in listener......")
                    }

                    AudioManager.AUDIOFOCUS_GAIN -> {
                        Timber.d("....audiofocus gain in listener......")
                    }
                }
            }

            // Stored before the request so abandonAudioFocus can name this listener whether or not
            // focus is granted.
            audioFocusChangeListener = afChangeListener
            // Request audio focus for playback
            val result = mAudioManager.requestAudioFocus(
                    afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )

            //Lance la lecture uniquement si l'on obtiens le fous audio
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Timber.d("...audiofocus granted....")
                // When focus is denied the player stays unstarted, and a later
                // startBackgroundMusic tries again because isPlaying is still false.
                mediaPlayer.start()
            }
        } catch (e: Exception) {
            Timber.e("Could not obtain audio focus")
        }
    }

    fun disableSound() {
        isSoundEnabled = false
        val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)
        // apply writes in the background, but the in-memory flag is already false, so play calls
        // see the change at once.
        sharedPreferences.edit().putBoolean(getPrefKeyForLoggedUser(), false).apply()
        stopAndReleaseBackgroundMusic()
    }

    /**
     * Background music is not restarted here; it plays again on the next startBackgroundMusic
     * call.
     */
    fun enableSound() {
        isSoundEnabled = true
        val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)
        sharedPreferences.edit().putBoolean(getPrefKeyForLoggedUser(), true).apply()
    }

    /**
     * Returns the new state; only turning sound off is reported to analytics.
     */
    fun toggleSound(): Boolean {
        if (isSoundEnabled) {
            disableSound()

            val analyticsManager = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
            AnalyticsUtils.trackDisableSound(analyticsManager)

        } else {
            enableSound()
        }
        return isSoundEnabled
    }

    private fun addMediaPlayerToList(mediaPlayer: MediaPlayer, mediaPlayerList: MutableList<MediaPlayer>?) {
        mediaPlayerList?.add(mediaPlayer)
    }

    private fun removeMediaPlayerFromList(mediaPlayer: MediaPlayer, mediaPlayerList: MutableList<MediaPlayer>?) {
        mediaPlayerList?.remove(mediaPlayer)
    }

    /**
     * Rereading on each startBackgroundMusic lets the switch follow the current logged user, whose
     * id is part of the key.
     */
    fun checkSoundPreferences() {
        val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)
        val soundPreference = sharedPreferences.getBoolean(getPrefKeyForLoggedUser(), true)
        isSoundEnabled = FlavorUtils.hasSounds() && soundPreference
    }

    /**
     * With no logged user or an empty id the base key is used, so every session without a user
     * shares one setting.
     */
    private fun getPrefKeyForLoggedUser(): String {
        val prefKey: String
        val userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        val loggedUser = userSessionManager.loggedUser
        if (loggedUser != null && !TextUtils.isEmpty(loggedUser.id)) {
            prefKey = SHARED_PREF_SOUND_ENABLED + '_' + loggedUser.id
        } else {
            prefKey = SHARED_PREF_SOUND_ENABLED
        }
        return prefKey
    }
}
