/*
 * Plays the video of one course post with ExoPlayer, or shows a locked or no-content state,
 * depending on what the view model reports. On first creation onCreate reads the category and post
 * from the intent, starts loading in the view model and sets up the presenter. The dataState
 * observer then builds and prepares a player when VideoFileReady arrives. The player is released
 * in onStop and rebuilt in onRestart, and playbackPosition carries the position across that
 * release and across saved instance state; app foreground and background events go to the
 * presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityCourseVideoVerticalBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseMvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CoursePresenter
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R
import timber.log.Timber

class PostVideoOnDemandActivity : BaseActivity() , Player.Listener, ForegroundLifecycleCallback.Listener {

    companion object {
        /**
         * Stores both values under the extra keys that onCreate reads back with
         * getParcelableExtra; either may be null, which onCreate passes on as a null category or
         * post.
         */
        fun getStartingIntent(context : Context, category: Category?, post: Post?) : Intent {
            val intent = Intent(context, PostVideoOnDemandActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", category)
            intent.putExtra("EXTRA_POST", post)
            return intent
        }

        /**
         * Bundle key for the playback position in milliseconds, written in onSaveInstanceState and
         * read in onCreate.
         */
        const val SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY  = "SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY"
    }

    /**
     * The view model outlives configuration changes, so its LiveData gives its last state to the
     * new observer after recreation instead of loading again.
     */
    private val viewModel: PostVideoOnDemandViewModel by viewModels{ CourseAndQuizViewModelsFactory()  }

    private lateinit var binding: ActivityCourseVideoVerticalBinding
    private lateinit var presenter: CourseMvp.IPresenter
    /**
     * Null until the first VideoFileReady; each call to initializeExoplayer replaces it with a new
     * instance.
     */
    private var simpleExoplayer: ExoPlayer? = null
    /**
     * Resume position in milliseconds; it is set from the saved bundle in onCreate or from the
     * player in releaseExoplayer, and initializeExoplayer seeks to it only when it is above zero.
     */
    private var playbackPosition: Long = 0


    // LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityCourseVideoVerticalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = createPresenter()

        subscribeObservers()
        window?.statusBarColor = Color.BLACK
        binding.btnClose.setOnClickListener { finish() }

        // A null bundle gives 0, and so does a missing key, because getLong defaults to 0.
        playbackPosition = savedInstanceState?.getLong(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY) ?: 0
        // Only the first creation reads the intent, starts loading and configures the presenter;
        // on recreation the data comes from the retained view model.
        if(savedInstanceState == null) {
            val category = intent?.getParcelableExtra<Category?>("EXTRA_CATEGORY")
            val post = intent?.getParcelableExtra<Post?>("EXTRA_POST")

            // data loading
            viewModel.loadData(category, post)

            // The presenter is given the post id and COURSE_VIDEO type, then marked as not coming
            // from a question, then given the category, and the post is selected last.
            presenter.setPostContentTypeAndPreselectedPostId(post?.id, ContentType.COURSE_VIDEO)
            presenter.setFromQuestion(false, null, null)
            presenter.onCategoryReady(category)
            presenter.setCurrentPostSelected(post)
        }

        // The listener is removed again in onDestroy, so the application-level callback does not
        // keep pointing at a destroyed activity.
        ForegroundLifecycleCallback.get(application).addListener(this)
    }

    override fun onDestroy() {
        ForegroundLifecycleCallback.get(application).removeListener(this)
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * The player is released every time the activity stops. A new one is built when dataState
     * delivers VideoFileReady again, or in onRestart from the state already held.
     */
    override fun onStop() {
        // The position is saved inside releaseExoplayer before the release, and the next
        // initializeExoplayer resumes from it.
        releaseExoplayer()
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        // The observer has already received this value, so LiveData will not deliver it again on
        // restart; the player must be rebuilt here from the stored state.
        val state = viewModel.dataState.value
        val result = if (state is DataState.Completed) state.result else null
        // Only a Completed VideoFileReady brings back a player; Loading, NoVideoFound, VideoLocked
        // or a null result leave the screen as it was.
        if (result is CourseVideoDataState.VideoFileReady) {
            initializeExoplayer(result.isPortraitVideo)
            prepareExoPlayer(result.videoFile)
        }
    }

    private fun subscribeObservers() {

        // Null destinations are ignored; after navigating, the event is reported as consumed so
        // the view model can clear it.
        viewModel.navigationDataState.observe(this, { destination ->
            destination?.let {
                navigateTo(destination)
                viewModel.onNavigationStateConsumed()
            }
        })

        viewModel.dataState.observe(this, { state ->
            when (state) {

                // While loading, the play and stop controls are hidden behind the loader.
                DataState.Loading -> {
                    binding.includedControls.exoplayerControlsPlayStop.visibility = View.GONE
                    binding.loaderView.visibility = View.VISIBLE
                }

                is DataState.Completed -> {

                    binding.loaderView.visibility = View.GONE

                    when (val result = state.result) {

                        is CourseVideoDataState.NoVideoFound -> {
                            displayNoContentError()
                        }

                        is CourseVideoDataState.VideoFileReady -> {
                            initializeExoplayer(result.isPortraitVideo)
                            prepareExoPlayer(result.videoFile)
                        }

                        is CourseVideoDataState.VideoLocked -> {
                            displayAsLocked(result)
                        }

                        // A null result only hides the loader and shows nothing in its place.
                        null -> {}
                    }
                }

            }
        })
    }

    private fun displayNoContentError() {

        // The offline check picks the message: no connection gives the unreachable-internet toast,
        // otherwise the generic no-content toast.
        if (!ConnectivityUtils.isOnline(this)) {
            Toast.makeText(this, getLabel(R.string.courseAndQuiz_quizChapterListScreen_mediaDownload_internetNotReachable_message_text), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, getLabel(R.string.common_errorView_noContentError_title), Toast.LENGTH_SHORT).show()
        }

    }

    private fun displayAsLocked(data : CourseVideoDataState.VideoLocked) {
        // The thumbnail is used only when its file exists on disk; otherwise a plain white overlay
        // covers the player area.
        if(data.thumbnailMediaWithFile != null && data.thumbnailMediaWithFile.isFileExists()) {
            binding.includedControls.exoplayerControlsPlayStop.visibility = View.GONE
            val mediaImageView = MediaImageView(this)
            mediaImageView.scaleType = ImageView.ScaleType.FIT_XY
            mediaImageView.setMediaWithFile(data.thumbnailMediaWithFile, applyScaleType = ImageView.ScaleType.FIT_XY)
            // Added at index 1, so in drawing order it sits above the container's first child and
            // below any later children.
            binding.container.addView(mediaImageView, 1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // A mostly opaque white tint over the thumbnail, so the image shows faintly behind the
            // locked state.
            binding.overlay.setBackgroundColor(Color.parseColor("#E6FFFFFF"))
            binding.overlay.visibility = View.VISIBLE
        } else {
            binding.overlay.setBackgroundColor(Color.WHITE)
            binding.overlay.visibility = View.VISIBLE
        }
        // Both branches then open the content-locked popin, passing the product vendor id and the
        // id of the locked post.
        navigateTo(NavigableDestination.ContentLockedPopin(ContentType.POST, productVendorId = data.productVendorId, fromContentId = data.postVideo.id))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A missing player gives 0, and max clamps any negative position up to 0 before it is
        // saved.
        outState.putLong(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, kotlin.math.max(0L, (simpleExoplayer?.currentPosition ?: 0L)))
    }

    private fun initializeExoplayer(videoIsPortrait : Boolean) {
        simpleExoplayer = ExoPlayer.Builder(this).build()

        binding.playerView.apply {
            setPlayer(simpleExoplayer)

            //display video with appropriate ratio
            val orientation = this@PostVideoOnDemandActivity.resources.configuration.orientation
            // When the device and video orientations match, ZOOM fills the view and crops it;
            // otherwise FIXED_HEIGHT fits the video to the view height. For example, a portrait
            // device with a landscape video falls into FIXED_HEIGHT, and so does any orientation
            // value other than portrait or landscape.
            resizeMode = if ((orientation == Configuration.ORIENTATION_PORTRAIT && videoIsPortrait) ||
                    (orientation == Configuration.ORIENTATION_LANDSCAPE && !videoIsPortrait)) {
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            }
        }


        // The seek bar is bound to the same player instance the PlayerView uses.
        binding.exoplayerControlsSeek.player = binding.playerView.player

        // add play button
        binding.includedControls.exoPlay.setOnClickListener {
            simpleExoplayer?.playWhenReady = true
        }
        binding.includedControls.exoPlay.visibility = View.VISIBLE

        // add pause button
        binding.includedControls.exoPause.setOnClickListener {
            simpleExoplayer?.playWhenReady = false
        }
        binding.includedControls.exoPause.visibility = View.GONE

        // add click listener to player
        binding.playerView.setOnClickListener {
            binding.includedControls.exoplayerControlsPlayStop.visibility = View.VISIBLE
        }

        // When the play and stop controls are hidden, a touch shows them and flips playWhenReady.
        // If the video is playing, the controls are hidden, so a tap pauses it and shows them.
        // While they are visible, touches do nothing here, and returning true consumes every
        // touch.
        binding.playerView.setOnTouchListener({ _: View?, _: MotionEvent? ->
            if (binding.includedControls.exoplayerControlsPlayStop.visibility != View.VISIBLE) {
                binding.includedControls.exoplayerControlsPlayStop.visibility = View.VISIBLE
                simpleExoplayer?.let { it.playWhenReady = !it.playWhenReady }
            }
            true
        })

        // The player always starts paused, with the overlay and controls shown, so playback begins
        // only when the user presses play.
        simpleExoplayer?.playWhenReady = false
        binding.overlay.visibility = View.VISIBLE
        binding.includedControls.exoplayerControlsPlayStop.visibility = View.VISIBLE

        //listen to events (play, pause, etc.)
        simpleExoplayer?.addListener(this)

        // The seek is posted 200 ms later on the player view instead of being run right away.
        if (playbackPosition > 0) {
            try {
                binding.playerView.postDelayed({
                    simpleExoplayer?.seekTo(playbackPosition)
                }, 200)
            } catch (e: Exception) {
                Timber.e("Could not restore Playback position")
            }
        }
    }

    private fun releaseExoplayer() {
        // The position is read before release; with no player it falls back to 0.
        playbackPosition = simpleExoplayer?.currentPosition ?: 0
        simpleExoplayer?.release()
    }

    private fun prepareExoPlayer(videoMediaWithFile: MediaWithFile){
        // If mediaFile is null the method returns before setMediaItem, so the player is never
        // prepared and only the paused controls stay on screen.
        val mediaItem = MediaItem.fromUri(videoMediaWithFile.mediaFile?.toUri() ?: return)
        simpleExoplayer?.setMediaItem(mediaItem)
        simpleExoplayer?.prepare()
    }

    /**
     * Playing hides the overlay and controls and shows pause instead of play; not playing reverses
     * all three, and this also runs when buffering or the end of the video stops playback.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if(isPlaying) {
            binding.overlay.visibility = View.INVISIBLE
            binding.includedControls.exoplayerControlsPlayStop.visibility = View.GONE
        } else {
            binding.overlay.visibility = View.VISIBLE
            binding.includedControls.exoplayerControlsPlayStop.visibility = View.VISIBLE
        }
        binding.includedControls.exoPlay.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
        binding.includedControls.exoPause.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
    }

    override fun onBecameForeground() {
        presenter.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        presenter.onActivityBecameBackground()
    }

    /**
     * Core services are cast to non-null types, while the push notification and adaptive services
     * are optional and may be null; the NOMAD_PLUS service fills both nomadPlusManager and
     * nomadPlusService.
     */
    fun createPresenter(): CourseMvp.IPresenter {
        val context = applicationContext
        return CoursePresenter(
                lbContentDataSource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                favoriteService = ServiceProvider.getCoreService(FeatureCore.FAVORITES) as IFavoriteService,
                analyticsManager = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
                counterManager = AppServiceProvider.counterManager(),
                libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                appEventsManager = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
                nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
                contentLockedManager = ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager,
                userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
                appConfigurationService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
                pushNotificationService = ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?,
                adaptiveService = ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?,
                nomadPlusService = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
        )
    }

    /**
     * Fixed answers to BaseActivity hooks: this screen reports no forced orientation and counts as
     * a connected activity.
     */
    override fun hasForcedOrientation(): Boolean = false

    override fun isConnectedActivity(): Boolean = true

}
