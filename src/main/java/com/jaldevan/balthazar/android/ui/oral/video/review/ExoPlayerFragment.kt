/*
 * Plays back one video file whose path comes from the fragment arguments, with custom play and
 * pause buttons and an overlay that shows while playback is stopped. The ExoPlayer is built in
 * onStart and released in onStop, so it exists only while the fragment is started. The playback
 * position is carried across that cycle in playbackPosition and across recreation through the
 * saved instance state. Playback never starts on its own; the user has to press play.
 */
package com.jaldevan.balthazar.android.ui.oral.video.review

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.jaldevan.balthazar.android.databinding.FragmentExoplayerBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import kotlin.math.max

class ExoPlayerFragment : MvpFragment<Mvp.IPresenter<*>>(), Player.Listener {

    companion object {
        const val SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY = "SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY"

        /**
         * The path is stored under the activity's EXTRA_VIDEO_FILE key, the same key
         * prepareExoplayer reads back; a null path gives a player with no media.
         */
        fun newInstance(videoPath: String?): ExoPlayerFragment {
            return ExoPlayerFragment().apply {
                arguments = Bundle().apply {
                    putString(VideoAutoReviewActivity.EXTRA_VIDEO_FILE, videoPath)
                }
            }
        }
    }

    private val binding get() = _binding!!
    private var _binding: FragmentExoplayerBinding? = null
    private lateinit var simpleExoplayer: ExoPlayer
    /**
     * Position in milliseconds to seek to when the player is next built; it starts at 0.
     */
    private var playbackPosition: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no saved state, the position falls back to 0, the start of the video.
        playbackPosition = savedInstanceState?.getLong(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY) ?: 0
        _binding = FragmentExoplayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        initializeExoplayer()
    }

    override fun onStop() {
        releaseExoplayer()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // max stores any negative position as 0.
        outState.putLong(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, max(0L, simpleExoplayer.currentPosition))
    }

    private fun initializeExoplayer() {
        simpleExoplayer = ExoPlayer.Builder(requireContext()).build()
        prepareExoplayer()
        binding.playerView.player = simpleExoplayer
        binding.exoplayerControlsSeek.player = binding.playerView.player
        binding.includedControls.exoPlay.setOnClickListener { simpleExoplayer.playWhenReady = true }
        binding.includedControls.exoPlay.visibility = View.VISIBLE
        binding.includedControls.exoPause.setOnClickListener { simpleExoplayer.playWhenReady = false }
        binding.includedControls.exoPause.visibility = View.GONE

        // The saved position is applied and playWhenReady is turned off, so a recreated or
        // restarted video waits paused at its old spot, for example 12000 ms in, with the overlay
        // shown.
        simpleExoplayer.seekTo(playbackPosition)
        simpleExoplayer.playWhenReady = false

        binding.overlay.visibility = View.VISIBLE

        // The listener is added last, after the initial button state is set, so onIsPlayingChanged
        // drives every later change of the controls.
        simpleExoplayer.addListener(this)
    }

    private fun releaseExoplayer() {
        simpleExoplayer.let {
            playbackPosition = it.currentPosition
            it.release()
        }
    }

    private fun prepareExoplayer() {
        // A null path from the arguments is not passed to Uri.parse. No media is set when
        // there is no path.
        arguments?.getString(VideoAutoReviewActivity.EXTRA_VIDEO_FILE)?.let(Uri::parse)?.let {
            val mediaItem = MediaItem.fromUri(it)
            simpleExoplayer.setMediaItem(mediaItem)
            simpleExoplayer.prepare()
        }
    }

    /**
     * While playing, both the overlay and the play/stop control group hide. exoPlay and exoPause
     * swap so that only the button that applies is visible.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            binding.overlay.visibility = View.INVISIBLE
            binding.includedControls.exoplayerControlsPlayStop.visibility = View.GONE
        } else {
            binding.overlay.visibility = View.VISIBLE
            binding.includedControls.exoplayerControlsPlayStop.visibility = View.VISIBLE
        }
        binding.includedControls.exoPlay.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
        binding.includedControls.exoPause.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
    }
    override fun createPresenter(): Mvp.IPresenter<*>? = null

}
