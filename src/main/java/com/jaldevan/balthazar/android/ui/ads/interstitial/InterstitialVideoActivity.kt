/*
 * Plays a bundled raw video full screen: either the intro video, or, when the intent carries
 * EXTRA_PARENT_VIDEO, the parent video in landscape from a passed position. Once rendering starts,
 * a main-thread runnable checks the playback position every second. It shows the close button only
 * after the minimum watch time, and back presses are ignored until then. The last polled position
 * is saved across recreation and used as the seek target when the player is prepared. Finishing
 * stops the polling and, for the intro video only, tracks how many whole seconds were watched.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.MediaController
import android.widget.VideoView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createViewIntroVideo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

import timber.log.Timber

class InterstitialVideoActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), MediaPlayer.OnInfoListener {

    companion object {
        const val EXTRA_PARENT_VIDEO = "EXTRA_PARENT_VIDEO"
        const val SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY = "SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY"

        fun getInterstitialIntroVideoStartingIntent(context: Context): Intent {
            return Intent(context, InterstitialVideoActivity::class.java)
        }

        fun getInterstitialParentVideoStartingIntent(context: Context, currentPosition: Int): Intent {
            val intent = Intent(context, InterstitialVideoActivity::class.java)
            intent.putExtra(EXTRA_PARENT_VIDEO, true)
            intent.putExtra(
                SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY,
                currentPosition
            )
            return intent
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 1000 ms until it is removed in finish or onDestroy; the finally keeps
     * the polling alive even if checkCloseAllowed throws.
     */
    private val runningTimerRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                checkCloseAllowed()
            } finally {
                // even if exception occurred
                handler.postDelayed(this, 1000)
            }
        }
    }

    private var videoView: VideoView? = null
    private var btnClose: View? = null
    /**
     * Compared in checkCloseAllowed against whole seconds of playback, so 3 means the close button
     * appears after 3 s of video; 0 shows it on the first check.
     */
    private var minDurationInMin: Int = 0
    private var isParentVideo: Boolean = false

    private var playbackPosition: Int = 0
    /**
     * Last position in ms seen by the polling runnable, rewritten on each tick and saved in
     * onSaveInstanceState.
     */
    private var currentVideoPosition = 0

    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null) {
            isParentVideo = intent.getBooleanExtra(EXTRA_PARENT_VIDEO, false)
        }

        if (isParentVideo) {
            playbackPosition = if (intent != null) intent.getIntExtra(
                SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, 0
            ) else 0

            // Only on first creation; a recreated activity keeps the orientation it already has.
            if (savedInstanceState == null) {
                // the parent video is played in landscape
                forceOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
        }


        if (FlavorUtils.isAppUnique() && !isParentVideo) {
            setContentView(R.layout.activity_interstitial_video_portrait)
        } else {
            setContentView(R.layout.activity_interstitial_video)
        }


        window.statusBarColor = Color.BLACK

        videoView = findViewById(R.id.video_view)
        btnClose = findViewById(R.id.btn_close)
        btnClose?.apply {
            setOnClickListener { finish() }
            visibility = View.INVISIBLE
        }

        // The parent video can be closed at once; the intro video needs 3 seconds of playback.
        minDurationInMin = if (isParentVideo) 0 else 3

        // A nonzero position from the intent wins; otherwise the saved state is used, for example
        // after rotation.
        if (playbackPosition == 0) {
            playbackPosition = savedInstanceState?.getInt(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, 0)
                ?: 0
        }

        initVideo()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A positive position is saved 2000 ms ahead, so 5000 ms is restored as a seek to 7000 ms;
        // zero is saved as is.
        if (currentVideoPosition > 0)
            outState.putInt(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, currentVideoPosition + 2000)
        else outState.putInt(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, currentVideoPosition)
    }


    /**
     * Back does nothing until checkCloseAllowed has made the close button visible.
     */
    override fun onBackPressed() {
        if (btnClose?.visibility == View.VISIBLE)
            super.onBackPressed()
    }

    override fun onDestroy() {
        handler.removeCallbacks(runningTimerRunnable)
        super.onDestroy()
    }

    override fun finish() {
        Timber.i("Stopped with duration = " + videoView?.currentPosition.toString())
        handler.removeCallbacks(runningTimerRunnable)

        if (!isParentVideo) {
            // Analytics
            var videoCurrentPosition = videoView?.currentPosition ?: 0
            // Integer division truncates to whole seconds, for example 12750 ms becomes 12.
            videoCurrentPosition /= 1000
            ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS).let {
                it.trackAppEvent(
                    it.createViewIntroVideo(videoCurrentPosition)
                )
            }
        }

        super.finish()
    }

    private fun initVideo() {
        val videoUri: Uri = if (isParentVideo) {
            Uri.parse("android.resource://" + packageName + "/raw/" + FlavorUtils.getParentVideoFilename())

        } else {
            Uri.parse("android.resource://" + packageName + "/raw/" + FlavorUtils.getIntroVideoFilename())
        }
        try {
            //Load video
            videoView?.setVideoURI(videoUri)
            videoView?.setOnCompletionListener { finish() }

            //Controls
            val mc = MediaController(this)
            videoView?.setMediaController(mc)

            //Callbacks
            videoView?.setOnInfoListener(this)
            mc.setAnchorView(videoView)

            // Playback starts only after the seek to playbackPosition completes, so a saved or
            // passed position is used; any exception logs and finishes the activity.
            videoView?.setOnPreparedListener { mediaPlayer ->
                try {
                    mediaPlayer.seekTo(playbackPosition)
                    mediaPlayer.setOnSeekCompleteListener {
                        try {
                            videoView?.start()
                        } catch (ex: Exception) {
                            Timber.e("Could not load video")
                            finish()
                        }

                    }
                } catch (ex: Exception) {
                    Timber.e("Could not load video")
                    finish()
                }
            }
        } catch (ex: Exception) {
            Timber.e("Could not load video")
            finish()
        }
    }

    /**
     * Reads the extra from the intent directly; it is true only when FlavorUtils.isAppUnique()
     * holds and the video is not the parent video, which matches the portrait layout choice in
     * onCreate.
     */
    override fun hasForcedOrientation(): Boolean {
        val isParentVideo = intent != null && intent.getBooleanExtra(EXTRA_PARENT_VIDEO, false)
        return FlavorUtils.isAppUnique() && !isParentVideo
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Starts the one-second polling when video rendering starts; returning true marks the info
        // event as handled, and any other info code returns false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            //Video is playing
            handler.post(runningTimerRunnable)
            return true
        }
        return false
    }

    private fun checkCloseAllowed() {
        currentVideoPosition = (videoView?.currentPosition ?: 0)

        // Visibility is recomputed on each tick from the live position, so seeking back below the
        // minimum hides the button again.
        if (minDurationInMin < 1 || (videoView?.currentPosition ?: 0) / 1000 >= minDurationInMin) btnClose?.visibility =
            View.VISIBLE
        else btnClose?.visibility = View.INVISIBLE
    }
}
