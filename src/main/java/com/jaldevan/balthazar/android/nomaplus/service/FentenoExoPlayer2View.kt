/*
 * A video view that plays one media address through an ExoPlayer it creates and owns, for callers
 * using the PLYPlayerInterface contract. setup() queues the media, prepares it paused, and sets
 * scaling, volume and looping. play(), pause() and release() pass straight to the player. Each
 * method catches any exception and only logs it, so callers never see a failure.
 */
package com.jaldevan.balthazar.android.nomaplus.service

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import io.fenteno.views.presentation.interfaces.PLYPlayerInterface
import timber.log.Timber

class FentenoExoPlayer2View(context: Context) : PlayerView(context), PLYPlayerInterface {

    /**
     * Built once per view and never replaced, so every setup() call configures this same player.
     */
    private var exoPlayer = ExoPlayer.Builder(context).build()

    override fun setup(url: String, contentMode: String, isMuted: Boolean, repeat: Boolean) {
        try {
            val mediaItem = MediaItem.fromUri(Uri.parse(url))
            // addMediaItem appends to the playlist, so a second setup() call queues another item
            // after the first instead of replacing it.
            exoPlayer.addMediaItem(mediaItem)
            // prepare() loads the media without starting it; playback begins only when play() is
            // called.
            exoPlayer.playWhenReady = false
            exoPlayer.prepare()

            // Any contentMode other than "fit", including unknown values, crops the video to fill
            // the view with RESIZE_MODE_ZOOM.
            resizeMode = if (contentMode == "fill") {
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            } else if (contentMode == "fit") {
                AspectRatioFrameLayout.RESIZE_MODE_FIT
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }

            player = exoPlayer
            controllerAutoShow = false

            if (isMuted) {
                exoPlayer.volume = 0f
            } else {
                exoPlayer.volume = 1f
            }

            if (repeat) {
                exoPlayer.repeatMode = com.google.android.exoplayer2.Player.REPEAT_MODE_ALL
            } else {
                exoPlayer.repeatMode = com.google.android.exoplayer2.Player.REPEAT_MODE_OFF
            }

            hideController()
        } catch (e: Exception) {
            Timber.e("Error on setup()")
        }
    }

    override fun play() {
        try {
            exoPlayer.play()
        } catch (e: Exception) {
            Timber.e("Error on play()")
        }
    }

    override fun pause() {
        try {
            exoPlayer.pause()
        } catch (e: Exception) {
            Timber.e("Error on pause()")
        }
    }

    override fun release() {
        try {
            exoPlayer.release()
        } catch (e: Exception) {
            Timber.e("Error on release()")
        }
    }
}
