/*
 * A FrameLayout that plays one video URL through a lazily built ExoPlayer, first reading through a
 * disk cache and, on a playback or setup error, again directly without the cache. setStreamUrl
 * creates the PlayerView, an optional solid-colour overlay and the player. The player listener
 * then drives the view: it fades the view in and the overlay out on the first frame, reports the
 * duration on READY, and stores the video's aspect ratio for onMeasure. Progress is reported each
 * second by a main-thread runnable that resumeVideo starts and pause, stop and reset cancel. reset
 * releases the player and removes every child view, and it also runs on detach.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.ExoPlayerCacheManager
import timber.log.Timber
import kotlin.math.min
import kotlin.math.roundToInt

class VideoStreamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the position in whole seconds, truncated: 12,700 ms is reported as 12. Fires once
     * per second while the progress runnable is scheduled.
     */
    var onVideoProgressionUpdated: ((Long) -> Unit)? = null
    /**
     * Invoked on every transition to STATE_READY, so it can fire more than once for the same
     * stream.
     */
    var onVideoDurationReady: ((Long) -> Unit)? = null
    
    /**
     * Keeps playerListener from being added twice. detachPlayerListener clears it, so the next
     * player built in setStreamUrl gets the listener again.
     */
    private var isPlayerListenerRegistered = false
    /**
     * When true, setStreamUrl skips stop() and the cache path and plays the item directly, and
     * handlePlaybackError returns at once.
     */
    private var isLoadingFallbackAttempt: Boolean = false
    /**
     * Last non-blank URL given to setStreamUrl; handlePlaybackError replays it.
     */
    private var requestedStreamUrl: String? = null
    
    /**
     * Define um AudioAttributes fixo usado em todas as chamadas de foco de áudio.
     */
    private val mediaAudioAttributes = AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
        .build()
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var progressBar: ProgressBar? = null
    private var fadeOverlay: ImageView? = null
    private var shouldLoop: Boolean = false
    /**
     * Bound to the main looper, so progress callbacks run on the UI thread.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    private var progressRunnable: Runnable? = null
    /**
     * Width divided by height, read by onMeasure. It starts at 16:9 until the player reports a
     * real size.
     */
    private var videoAspectRatio: Float = DEFAULT_ASPECT_RATIO
    /**
     * Lets STATE_READY hide the spinner only once a frame is actually on screen.
     */
    private var hasRenderedFirstFrame: Boolean = false
    private val playerListener = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            val height = videoSize.height.takeIf { it > 0 } ?: return
            val width = videoSize.width.takeIf { it > 0 } ?: return
            // Uses display width rather than stored width. For example, 1440x1080 with a pixel
            // ratio of 4/3 gives 1920/1080 ≈ 1.78, and 1920x1080 with square pixels gives the same
            // value.
            val ratio = width * videoSize.pixelWidthHeightRatio / height
            if (ratio > 0f) {
                videoAspectRatio = ratio
                // Triggers onMeasure again so the view's size follows the new ratio.
                requestLayout()
            }
        }

        override fun onRenderedFirstFrame() {
            hasRenderedFirstFrame = true
            
            progressBar?.visibility = GONE

            // setStreamUrl set the whole view to alpha 0, so nothing shows until a frame exists.
            this@VideoStreamView.animate()
                .alpha(1f)
                .setDuration(10)
                .start()

            // After its 200 ms fade the overlay is made GONE so it stops drawing over the video.
            fadeOverlay?.animate()
                ?.alpha(0f)
                ?.setDuration(200)
                ?.withEndAction { fadeOverlay?.visibility = GONE }
                ?.start()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    // An unknown duration is not positive (ExoPlayer uses C.TIME_UNSET), so
                    // listeners receive 30,000 ms instead.
                    val durationMillis = player?.duration?.takeIf { it > 0L } ?: 30_000L
                    onVideoDurationReady?.invoke(durationMillis)
                    if (hasRenderedFirstFrame) {
                        progressBar?.visibility = GONE
                    }
                }
                Player.STATE_IDLE, Player.STATE_ENDED -> {
                    progressBar?.visibility = GONE
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            Log.e("VideoStreamView", "Player error detected. Code: ${error.errorCodeName}", error)
            handlePlaybackError()
        }
    }

    /**
     * The spinner is added before any other child, so the player view and overlay added later draw
     * above it.
     */
    init {
        setBackgroundColor(Color.TRANSPARENT)

        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleLarge).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            visibility = GONE
        }
        addView(progressBar)

        // Reschedules itself every 1000 ms only while a player exists. A null player or a thrown
        // exception ends the chain until resumeVideo posts it again.
        progressRunnable = Runnable {
            player?.let {
                try {
                    val currentPosition = it.currentPosition / 1000
                    onVideoProgressionUpdated?.invoke(currentPosition)
                    progressHandler.postDelayed(progressRunnable!!, 1000)
                } catch (exception: Exception) {
                    Timber.e("Could not report the video played time")
                }
            }
        }
    }

    fun setStreamUrl(
        url: String?,
        loop: Boolean = false,
        backgroundColorCode: String? = null,
        startMuted: Boolean = false
    ) {
        // A null or blank URL tears the view down instead of loading anything.
        if (url.isNullOrBlank()) {
            reset()
            return
        }

        requestedStreamUrl = url

        // Hidden until onRenderedFirstFrame fades it back in.
        alpha = 0f

        shouldLoop = loop
        hasRenderedFirstFrame = false

        // The PlayerView is inflated once and reused until reset clears it. The controller stays
        // off and the shutter is transparent, so only the video or the overlay is ever seen.
        val localPlayerView = playerView ?: run {
            val inflatedView = LayoutInflater.from(context).inflate(R.layout.view_videostream, this, false) as PlayerView
            inflatedView.apply {
                useController = false
                controllerAutoShow = false
                setShutterBackgroundColor(Color.TRANSPARENT)
            }
            addView(inflatedView)
            playerView = inflatedView
            inflatedView
        }

        try {
            // The overlay is built only on the first call that has a colour; later calls reuse it
            // even with another colour and make it fully opaque again. If parseColor throws on the
            // colour string, the overlay is not created.
            if (fadeOverlay == null && !backgroundColorCode.isNullOrBlank()) {
                fadeOverlay = ImageView(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    setBackgroundColor(Color.parseColor(backgroundColorCode))
                    visibility = VISIBLE
                }.also {
                    addView(it)
                }
            }
            fadeOverlay?.visibility = VISIBLE
            fadeOverlay?.alpha = 1f
        } catch (exception: Exception) {
            Timber.e("Could not add the fade overlay to the VideoStreamView")
        }

        localPlayerView.setBackgroundColor(Color.TRANSPARENT)

        // Created lazily. Audio focus is requested only when not starting muted, and the listener
        // is attached once per player.
        val localPlayer = player ?: ExoPlayer.Builder(context)
            .build().also { newPlayer ->
                player = newPlayer
                localPlayerView.player = newPlayer
                newPlayer.setAudioAttributes(mediaAudioAttributes, !startMuted)
                attachPlayerListener(newPlayer)
            }

        // A normal load stops whatever was playing before. The fallback path skips this and
        // replaces the failed item.
        if (!isLoadingFallbackAttempt) {
            localPlayer.stop()
        }

        localPlayer.repeatMode = if (shouldLoop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF

        // Fallback Logic: Tenta usar Cache, se falhar, vai direto
        setMuted(startMuted)

        // The same MediaItem serves both the cached and the direct path.
        val mediaItem = MediaItem.fromUri(url)

        // Fallback uses the player's default data source with no cache in between.
        if (isLoadingFallbackAttempt) {
            Timber.w("FALLBACK: Caching failed. Trying direct playback with setMediaItem...")
            localPlayer.setMediaItem(mediaItem)
        } else {
            try {
                val cache = ExoPlayerCacheManager.getCache()
                val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                // Reads go through the shared cache with HTTP upstream. FLAG_IGNORE_CACHE_ON_ERROR
                // makes a cache error bypass the cache and read straight from the network.
                val cacheDataSourceFactory = CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(httpDataSourceFactory)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

                val mediaSourceFactory = DefaultMediaSourceFactory(context)
                    .setDataSourceFactory(cacheDataSourceFactory)

                val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
                localPlayer.setMediaSource(mediaSource)

            } catch (e: Exception) {
                Timber.e("Error setting up cache source. Triggering fallback.")
                // Any failure while building the cached source switches to direct playback through
                // a nested setStreamUrl call. The return keeps this call from preparing a second
                // time.
                handlePlaybackError()
                return
            }
        }

        // Starts buffering and plays as soon as it is ready. Progress reports start only when
        // resumeVideo is called.
        localPlayer.prepare()
        localPlayer.playWhenReady = true
    }

    private fun attachPlayerListener(player: ExoPlayer) {
        if (isPlayerListenerRegistered) return
        player.addListener(playerListener)
        isPlayerListenerRegistered = true
    }

    private fun detachPlayerListener() {
        if (!isPlayerListenerRegistered) return
        player?.removeListener(playerListener)
        isPlayerListenerRegistered = false
    }

    /**
     * The listener is removed before release so no callbacks reach a released player.
     * removeAllViews also drops the spinner, overlay and player view. Their fields are nulled,
     * except progressBar, so setStreamUrl rebuilds the overlay and player view.
     */
    fun reset() {
        stopProgressUpdates()
        playerView?.alpha = 0f
        playerView?.player = null
        detachPlayerListener()
        player?.release()
        player = null
        progressBar?.visibility = View.GONE
        removeAllViews()
        fadeOverlay = null
        playerView = null
        shouldLoop = false
        videoAspectRatio = DEFAULT_ASPECT_RATIO
        hasRenderedFirstFrame = false
    }

    fun pauseVideo() {
        // Pausing also drops audio focus handling and halts progress reports.
        player?.pause()
        // Garante que o áudio seja desvinculado mesmo no pause
        player?.setAudioAttributes(mediaAudioAttributes, false)
        stopProgressUpdates()
    }

    fun stopVideo() {
        player?.stop()
        // Mantém o foco false no stop
        player?.setAudioAttributes(mediaAudioAttributes, false)
        stopProgressUpdates()
    }

    fun resumeVideo() {
        // A volume of 0 means muted, the same rule setMuted writes.
        val isMuted = player?.volume == 0f
        // Retoma o foco do áudio conforme o estado mute
        player?.setAudioAttributes(mediaAudioAttributes, !isMuted)

        // If the video is already playing, play is skipped but progress updates still start.
        // Audio focus above is still refreshed.
        if (player?.isPlaying != true) {
            player?.play()
        }

        // Removes any pending callback before posting, so only one progress chain runs at a time.
        stopProgressUpdates()
        try {
            progressRunnable?.let { progressHandler.post(it) }
        } catch (exception: Exception) {
            Timber.e("Could not start the video progress updates")
        }
    }

    fun setMuted(isMuted: Boolean) {
        // Volume 0 doubles as the mute flag read by resumeVideo and handlePlaybackError.
        player?.volume = if (isMuted) 0f else 1f
        // Se mutado, solta o foco de áudio
        player?.setAudioAttributes(mediaAudioAttributes, !isMuted)
    }

    private fun stopProgressUpdates() {
        try {
            progressRunnable?.let { progressHandler.removeCallbacks(it) }
        } catch (exception: Exception) {
            Timber.e("Could not stop the video progress updates")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
        // Callbacks are cleared, so the host must set them again after the view is reattached.
        onVideoProgressionUpdated = null
        onVideoDurationReady = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val aspectRatio = if (videoAspectRatio > 0f) videoAspectRatio else DEFAULT_ASPECT_RATIO

        // Example: an exact width of 1080 with an unspecified height at 16:9 gives 1080 / 1.778 →
        // 608, capped by an AT_MOST height. An exact height gives width = height × ratio the same
        // way.
        val (measuredWidthSpec, measuredHeightSpec) = when {
            widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY -> {
                val computedHeight = (widthSize / aspectRatio).roundToInt()
                val height = when (heightMode) {
                    MeasureSpec.AT_MOST -> min(computedHeight, heightSize)
                    else -> computedHeight
                }
                val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                widthMeasureSpec to heightSpec
            }
            heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY -> {
                val computedWidth = (heightSize * aspectRatio).roundToInt()
                val width = when (widthMode) {
                    MeasureSpec.AT_MOST -> min(computedWidth, widthSize)
                    else -> computedWidth
                }
                val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                widthSpec to heightMeasureSpec
            }
            // When both sizes are exact, the parent's sizes win and the ratio is ignored.
            widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY -> widthMeasureSpec to heightMeasureSpec
            else -> {
                // Fallback case: a zero width becomes 240 dp, and a zero height is derived from
                // the width. Non-zero AT_MOST or UNSPECIFIED sizes are used as given.
                val defaultWidth = if (widthSize == 0) defaultWidthPx() else widthSize
                val defaultHeight = if (heightSize == 0) (defaultWidth / aspectRatio).roundToInt() else heightSize
                MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY) to
                    MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY)
            }
        }

        // Children are measured with the forced exact specs, and the view reports exactly those
        // sizes.
        super.onMeasure(measuredWidthSpec, measuredHeightSpec)
        setMeasuredDimension(
            MeasureSpec.getSize(measuredWidthSpec),
            MeasureSpec.getSize(measuredHeightSpec)
        )
    }

    // Fallback genérico para erros de reprodução: tenta tocar a URL atual sem cache
    private fun handlePlaybackError() {
        // Only one fallback runs while the flag is set, which stops an error from recursing
        // through setStreamUrl.
        if (isLoadingFallbackAttempt) {
            return
        }

        isLoadingFallbackAttempt = true

        // The URL is the one last passed to setStreamUrl, replayed with the same loop and mute
        // state.
        val currentUrl = requestedStreamUrl
        // No background colour is passed, so an existing overlay is reused and none is created.
        setStreamUrl(currentUrl, loop = shouldLoop, startMuted = player?.volume == 0f)
    }

    /**
     * For example, 240 dp at a density of 2.75 gives 660 px.
     */
    private fun defaultWidthPx(): Int =
        (DEFAULT_WIDTH_DP * resources.displayMetrics.density).roundToInt()

    companion object {
        private const val DEFAULT_ASPECT_RATIO = 16f / 9f
        private const val DEFAULT_WIDTH_DP = 240
    }
}
