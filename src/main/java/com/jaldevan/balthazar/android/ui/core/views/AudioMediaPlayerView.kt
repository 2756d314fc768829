/*
 * Wraps an ExoPlayer in a layout holding a player view, two control views, and stop, pause and
 * play buttons. Construction inflates a dark or light layout, looks up those children and tints
 * them for the chosen mode. setAudioMedia turns a media item into a URI and passes it to
 * setAudioMediaUri. That method replaces any earlier player with a new paused one and wires every
 * control to it. Detaching from the window pauses and releases the current player.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import timber.log.Timber

class AudioMediaPlayerView : ConstraintLayout {

    private lateinit var playerView: PlayerView
    private lateinit var playerControlView: PlayerControlView
    private lateinit var playerControlViewStop: PlayerControlView
    private lateinit var btnPlayerStop: View
    private lateinit var btnPlayerPause: View
    private lateinit var btnPlayerPlay: View
    /**
     * Null until the first successful setAudioMediaUri; the buttons read this field when clicked,
     * so they act on whichever player it holds at that moment.
     */
    private var audioPlayer: ExoPlayer? = null


    constructor(context: Context) : super(context) {
        init(null, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, null)
    }

    /**
     * Lets code choose the mode directly; no XML attributes are read on this path.
     */
    constructor(context: Context, useDarkMode: Boolean) : super(context) {
        init(null, useDarkMode)
    }

    private fun init(attrs: AttributeSet?, forceUseDarkMode: Boolean?) {

        // The forced flag applies only when there are no attrs. With attrs, the styled attribute
        // decides, defaulting to false, and becomes true only if no typed array could be obtained.
        var useDarkMode = forceUseDarkMode ?: false

        attrs?.let {
            val typedArray =
                context?.obtainStyledAttributes(it, R.styleable.AudioMediaPlayerView)
            useDarkMode = typedArray?.getBoolean(R.styleable.AudioMediaPlayerView_useDarkMode, false)
                ?: true
            typedArray?.recycle()
        }

        if (useDarkMode)
            LayoutInflater.from(context).inflate(R.layout.view_audio_player_dark, this, true)
        else
            LayoutInflater.from(context).inflate(R.layout.view_audio_player, this, true)

        // The !! makes initialization throw if the inflated layout lacks any of these six ids, so
        // both layouts must provide all of them.
        playerView = findViewById(R.id.player_view)!!
        playerControlView = findViewById(R.id.exoplayer_controls_seek)!!
        playerControlViewStop = findViewById(R.id.exoplayer_controls_play_stop)!!

        btnPlayerStop = findViewById(R.id.exo_stop)!!
        btnPlayerPause = findViewById(R.id.exo_pause)!!
        btnPlayerPlay = findViewById(R.id.exo_play)!!

        // Light mode tints the player view's foreground and the optional overlay; dark mode tints
        // the three buttons instead.
        if (!useDarkMode) {
            val color =
                ColorStateList.valueOf(AppThemeManager.getLighterColorForContext(context))
            playerView.foregroundTintList =
                color
            val overlay = findViewById<View?>(R.id.overlay)
            overlay?.backgroundTintList = color
        } else {
            listOf(btnPlayerStop, btnPlayerPause, btnPlayerPlay).forEach {
                it.backgroundTintList =
                    ColorStateList.valueOf(AppThemeManager.alternateLightColor)
            }
        }
    }

    fun setAudioMedia(media: MediaWithFile?) {
        val mediaFile = media?.mediaFile
        val mediaUri = media?.mediaUri
        // A URI takes precedence over a file, and a file is used only if it exists on disk. With
        // null media or neither source, nothing changes and any earlier player stays in place.
        if(mediaUri != null) {
            setAudioMediaUri(mediaUri)
        } else if(mediaFile != null && mediaFile.exists()){
            setAudioMediaUri(Uri.fromFile(mediaFile))
        }
    }

    private fun setAudioMediaUri(uri: Uri) {
        try {

            // Releasing the previous player first keeps at most one live player per view.
            audioPlayer?.release()
            audioPlayer = ExoPlayer.Builder(context).build()
            val videoPlayerMediaItem = MediaItem.fromUri(uri)
            audioPlayer?.setMediaItem(videoPlayerMediaItem)
            audioPlayer?.prepare()
            // The player is prepared but paused at position 0, so nothing plays until the play
            // button is pressed.
            audioPlayer?.playWhenReady = false
            audioPlayer?.seekTo(0)

            playerControlView.player = audioPlayer
            playerControlViewStop.player = audioPlayer

            // Listeners are replaced on each call. Stop is a pause plus a seek back to the start.
            btnPlayerStop.setOnClickListener {
                audioPlayer?.playWhenReady = false
                audioPlayer?.seekTo(0)
            }

            btnPlayerPause.setOnClickListener { audioPlayer?.playWhenReady = false }

            btnPlayerPlay.setOnClickListener { audioPlayer?.playWhenReady = true }

            playerView.player = audioPlayer

        } catch (e: Exception) {
            Timber.e("Could not init ExoPlayer to play audio")
        }
    }

    fun stopAudio() {
        audioPlayer?.playWhenReady = false
    }

    fun release() {
        audioPlayer?.release()
    }

    override fun onDetachedFromWindow() {
        // Pauses before releasing, then lets the superclass finish detaching.
        stopAudio()
        release()
        super.onDetachedFromWindow()
    }
}
