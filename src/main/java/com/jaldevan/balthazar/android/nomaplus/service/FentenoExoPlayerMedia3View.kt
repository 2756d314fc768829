/*
 * Shows a video from a URL inside a Fenteno presentation by implementing PLYPlayerInterface on a
 * Media3 PlayerView. One ExoPlayer is built with the view. setup loads the media, sets scaling,
 * volume and looping, and attaches the player without starting it. play and pause then drive that
 * same player, and release must come last. Every method catches and logs its own errors.
 */
package com.jaldevan.balthazar.android.nomaplus.service

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

import io.fenteno.views.presentation.interfaces.PLYPlayerInterface

import timber.log.Timber

@SuppressLint("ViewConstructor")
class FentenoExoPlayerMedia3View(context: Context) : PlayerView(context), PLYPlayerInterface {

    /**
     * The player lives as long as the view; setup appends its URL to this player's playlist rather
     * than replacing it.
     */
    private val exoPlayer = ExoPlayer.Builder(context).build()

    override fun setup(url: String, contentMode: String, isMuted: Boolean, repeat: Boolean) {
        try {
            val mediaItem = MediaItem.fromUri(Uri.parse(url))
            exoPlayer.addMediaItem(mediaItem)
            // The player prepares and buffers but waits for play() before starting.
            exoPlayer.playWhenReady = false
            exoPlayer.prepare()

            // "fill" and any unknown mode crop the video to fill the view, while "fit" letterboxes
            // it.
            resizeMode = when (contentMode) {
                "fill" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                "fit" -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                else -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }
            player = exoPlayer
            // The playback controls are kept hidden: they don't auto-show here, and hideController
            // below hides them.
            controllerAutoShow = false
            if (isMuted) {
                // Muting sets the volume to 0 rather than pausing the audio track.
                exoPlayer.volume = 0f
            } else {
                exoPlayer.volume = 1f
            }
            // Playback loops only when repeat is set.
            if (repeat) {
                exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
            } else {
                exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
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
        // Necessary to call when you dealloc the view
        try {
            // After release this player can't be prepared or played again.
            exoPlayer.release()
        } catch (e: Exception) {
            Timber.e("Error on release()")
        }
    }
}
