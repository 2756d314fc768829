/*
 * Plays an HLS stream from a Video model in a looping, auto-playing ExoPlayer view. Init builds
 * the player, and setup gives it an HLS source and keeps that source. When the view leaves the
 * window, the player is released. When it comes back, a fresh player is built from the kept
 * source, and playerReleased links those two steps.
 */
package io.fenteno.views.template.children

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.template.models.Video
import java.lang.reflect.Type

internal class VideoView(context: Context): ChildView<Video>(context) {
    override val context: Context = context

    /**
     * Releasing on detach frees the player with the view; a new player is built and prepared
     * again when the view is reattached.
     */
    override val view: PlayerView = object : PlayerView(context) {
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Rebuilds only after a detach has released the previous player; the first attach
            // reuses the player built in init.
            if (playerReleased) {
                playerReleased = false
                exoPlayer = SimpleExoPlayer.Builder(context)
                    .setBandwidthMeter(bandwidthMeter)
                    .build()
                // This is null when setup has not run, so the new player then starts with no
                // media.
                preparedSource?.let { exoPlayer.prepare(it) }
                exoPlayer.setVolume(1f)
                exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
                player = exoPlayer
                exoPlayer.playWhenReady = true
            }
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // Until the next attach replaces it, exoPlayer refers to a released player.
            exoPlayer.release()
            playerReleased = true
        }
    }

    private var playerReleased = false
    private var preparedSource: MediaSource? = null

    var bandwidthMeter: DefaultBandwidthMeter
    lateinit var exoPlayer: SimpleExoPlayer
    var dataSourceFactory: DefaultDataSourceFactory? = null

    init {
        bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()

        exoPlayer = SimpleExoPlayer.Builder(context)
            .setBandwidthMeter(bandwidthMeter)
            .build()
    }

    override fun setup(component: Video, parent: Type) {
        super.setup(component, parent)

        // Posted so the size is applied on a later UI-thread pass, once the view has layout params
        // to edit; width falls back to MATCH_PARENT.
        view.post {
            val videoView = view
            val layoutParams = videoView.layoutParams
            layoutParams.width = view.computeWidth(component.style().width, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.height = view.computeHeight(component.style().height)
            videoView.layoutParams = layoutParams
        }

        val userAgent: String = Util.getUserAgent(context, "Fenteno")
        // Uses 8000 ms connect and read timeouts, and follows redirects between http and https.
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent, bandwidthMeter, 8000,8000, true)
        val dataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory)
        this.dataSourceFactory = dataSourceFactory

        val mediaSource: MediaSource =
            HlsMediaSource.Factory(dataSourceFactory)
                .setAllowChunklessPreparation(true)
                .createMediaSource(Uri.parse(component.videoUrl))
        this.preparedSource = mediaSource

        exoPlayer.prepare(mediaSource)
        exoPlayer.setVolume(1f)
        view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        view.player = exoPlayer

        // With auto-show off and the controller hidden, the 300 ms timeout only applies when the
        // controller is shown later.
        view.controllerAutoShow = false
        view.controllerShowTimeoutMs = 1

        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL

        view.hideController()
        view.controllerShowTimeoutMs = 300
        exoPlayer.playWhenReady = true
    }
}
