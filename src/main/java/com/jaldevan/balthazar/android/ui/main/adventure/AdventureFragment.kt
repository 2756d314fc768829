/*
 * Draws an adventure map: stacked background images in a vertical scroll, up to fifteen quiz
 * circles placed over them, and a pointer that marks progress. onViewCreated measures the screen
 * and loads each background on its first pre-draw, recording its scaled size, while onResume asks
 * the presenter for data that arrives through displayMixedQuizList. Nothing is drawn until every
 * background has reported ready. doDisplayQuizzes then scales the stored coordinates, adds the
 * circles, scrolls and places or animates the pointer. If a newly reached level has a story, the
 * pointer move waits in pendingScrollToQuiz until onDismiss.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.util.Pair
import androidx.core.util.component1
import androidx.core.util.component2

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentAdventuresBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.adventure.story.StoryDialogFragment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import kotlin.math.abs

import timber.log.Timber

/**
 * Registers itself as the dismiss listener of the story dialog opened by doDisplayStory, so
 * onDismiss can run the pointer move that was held back while the story was shown.
 */
class AdventureFragment : BaseMvpMainFragment<AdventureMvp.IPresenter>(), AdventureMvp.IView, DialogInterface.OnDismissListener {

    companion object {

        /**
         * Circle size in dp for phones that match none of the larger cases in addQuizTextView; it
         * is converted to pixels before use.
         */
        const val CIRCLE_SIZE_DEFAULT = 80
        const val DENSITY_XXXHIGH = 640

        /**
         * Wait, in milliseconds, between asking for a level story and showing its dialog in
         * doDisplayStory.
         */
        const val DELAY_STORY_MILLIS = 400
        private const val FADE_IN_DURATION = 500
        private const val REVEAL_ANIMATION_ENTER_DURATION = 200
        private const val REVEAL_ANIMATION_EXIT_DURATION = 50

        /**
         * Width of the pixel space that TABLET_COORDINATES are given in, so x / this * resized
         * width maps them onto the screen; it is also the width threshold for the low-density
         * scaling branch.
         */
        private const val TABLET_ORIGINAL_IMAGE_WIDTH = 1112F
        /**
         * Width of the pixel space used by PHONE_COORDINATES; for example x = 118 on a 1080 px
         * wide screen maps to 118 / 375 * 1080 = 339 px.
         */
        private const val PHONE_ORIGINAL_IMAGE_WIDTH = 375F

        /**
         * Minimum change in scroll position, in pixels, between two scroll events before the
         * floating buttons are hidden or shown again.
         */
        private const val SCROLL_THRESHOLD = 20
        private const val CIRCLE_SIZE_TABLET = 110
        private const val CIRCLE_SIZE_LARGER = 92
        private const val CIRCLE_X_LARGER = 108

        /**
         * The category is read back from the same "EXTRA_CATEGORY" key in onResume and passed to
         * the presenter; null is accepted and forwarded as is.
         */
        fun newInstance(adventureCategory: Category?): AdventureFragment {
            val bundle = Bundle().apply {
                putParcelable("EXTRA_CATEGORY", adventureCategory)
            }
            return AdventureFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Phone backgrounds, top to bottom: index 0 sits at the top of the scroll and index 4 at
         * the bottom, which is where quizzes 1 to 3 are placed.
         */
        private val PHONES_BACKGROUND_RESOURCE = intArrayOf(
            R.drawable.adventure_1,
            R.drawable.adventure_2,
            R.drawable.adventure_3,
            R.drawable.adventure_4,
            R.drawable.adventure_5
        )
        /**
         * Tablets use only three backgrounds, so only the first three image views are loaded and
         * imagesReadyCount needs three ready events.
         */
        private val BACKGROUND_TABLET_RESOURCE = intArrayOf(
            R.drawable.adventure_1,
            R.drawable.adventure_2,
            R.drawable.adventure_3
        )
        /**
         * Heights of each background in the coordinate space, by background index; they are the
         * denominators when y coordinates are scaled to the resized image heights.
         */
        private val PHONE_ORIGINAL_IMAGES_HEIGHT = floatArrayOf(1002F, 739F, 1017F, 1360F, 1126F)
        /**
         * Only the first three entries are read, by getAdjustedYCoordinateTablet.
         */
        private val TABLET_ORIGINAL_IMAGES_HEIGHT = floatArrayOf(3032F, 2999F, 2861F, 0F, 0F)

        /**
         * Entry i holds the (x, y) of quiz i + 1 in the pixel space of its own background. Groups
         * of three belong to one background, starting with the bottom one, so y is relative to the
         * top of that image.
         */
        private val PHONE_COORDINATES = listOf(
            Pair(118, 830),
            Pair(195, 547),
            Pair(212, 230),

            Pair(130, 1270),
            Pair(173, 950),
            Pair(272, 637),

            Pair(163, 1371),
            Pair(72, 1061),
            Pair(262, 716),

            Pair(68, 1209),
            Pair(265, 859),
            Pair(79, 417),

            Pair(265, 1035),
            Pair(31, 692),
            Pair(270, 410)
        )

        /**
         * Entry i holds the (x, y) of quiz i + 1 on tablets. getAdjustedXCoordinateTablet maps
         * quizzes 1–5 onto background 2, 6–11 onto background 1 and 12–15 onto background 0.
         */
        private val TABLET_COORDINATES = listOf(
            Pair(340, 2291),
            Pair(639, 1882),
            Pair(515, 1250),

            Pair(362, 738),
            Pair(625, 250),
            Pair(918, 2806),

            Pair(462, 2222),
            Pair(267, 1625),
            Pair(910, 1250),

            Pair(155, 650),
            Pair(935, 70),
            Pair(135, 2450),

            Pair(940, 1726),
            Pair(93, 1300),
            Pair(948, 900)
        )
    }

    /**
     * Null before onCreateView and after onDestroyView; posted or delayed work checks this field
     * rather than binding, which would throw once the view is gone.
     */
    private var _binding: FragmentAdventuresBinding? = null
    private val binding: FragmentAdventuresBinding get() = _binding!!
    /**
     * Same view as binding.root; the background image views are looked up from it.
     */
    private var rootView: ViewGroup? = null

    // variable used to store true if we are on a tablet, false if phone
    private var isTablet = false
    // variables storing the screen info
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Read once from the display metrics in onViewCreated and used to pick the bitmap config and
     * the decoders for the backgrounds.
     */
    private var densityDpi = 0
    // MediaPlayerManager access
    private var mediaPlayerManager: MediaPlayerManager? = null
    // variable for initial animation of circles appearance
    private var notRevealedYet = true

    // Size of the quiz circles, in dp
    private var circleSize = 0
    // list containing each circle view, used to get their x and y position for the pointer
    private val circleViewList = ArrayList<View>()
    // Image views to compute children width and positions depending on screen width
    private var imageViews: List<View>? = ArrayList(5)
    // Background image resources and their resized sizes
    private var backgroundResources = PHONES_BACKGROUND_RESOURCE
    /**
     * Scaled size of each background by index; entries stay 0 until that image reports ready, and
     * the coordinate mapping reads them, so circles are laid out only after all are set.
     */
    private val imgResizedWidths = mutableListOf(0, 0, 0, 0, 0)
    private val imgResizedHeights = mutableListOf(0, 0, 0, 0, 0)

    /**
     * Last quiz list and scroll target from the presenter, kept while images are still loading so
     * onImageResized can replay them.
     */
    private var scrollToQuiz = 0
    private var items: List<Pair<CategoryMemberProgression, Int>> = emptyList()
    /**
     * Counts image-ready callbacks; displaying is allowed once it equals the number of backgrounds
     * in use (5 on phones, 3 on tablets).
     */
    private var imagesReadyCount = 0
    /**
     * Quiz index that onDismiss should move the pointer to after a story dialog closes; 16 means
     * the finale.
     */
    private var pendingScrollToQuiz = 0

    /**
     * The media player manager is taken here, before any of the click or display code that uses it
     * can run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAdventuresBinding.inflate(inflater, container, false)
        rootView = binding.root
        mediaPlayerManager = MediaPlayerManager.getInstance(requireContext())
        return rootView
    }

    // region Lifecycle

    override fun createPresenter(): AdventureMvp.IPresenter {
        // Each service is fetched from ServiceProvider by feature key and cast to the type the
        // presenter needs; the level manager is built fresh with the fragment's context.
        val analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
        val exerciseProgressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        val bookContentService = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        val levelManager = AdventureLevelManager(requireContext())
        val contentLockedManager = ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
        return AdventurePresenter(analyticsService, exerciseProgressionsService, bookContentService, libraryService, levelManager, contentLockedManager)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // activityListener is null-safe here, so the call is skipped if no listener is set.
        activityListener?.setupSearchIcon(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // retrieve tablet info
        isTablet = TabletUtils.isTablet(activity)

        // retrieve screen info
        val displayMetrics = context?.resources?.displayMetrics
        // Without a context all three metrics stay 0, which gives every background a resized width
        // of 0.
        screenWidth = displayMetrics?.widthPixels ?: 0
        screenHeight = displayMetrics?.heightPixels ?: 0
        densityDpi = displayMetrics?.densityDpi ?: 0

        // Must run before the loading loop below, since both the loop bounds and the ready count
        // use backgroundResources.
        if (isTablet) {
            backgroundResources = BACKGROUND_TABLET_RESOURCE
        }

        // Init image views
        imageViews = listOf(
            rootView!!.requireViewById<SubsamplingScaleImageView>(R.id.img_background_1),
            rootView!!.requireViewById<SubsamplingScaleImageView>(R.id.img_background_2),
            rootView!!.requireViewById<SubsamplingScaleImageView>(R.id.img_background_3),
            rootView!!.requireViewById<SubsamplingScaleImageView>(R.id.img_background_4),
            rootView!!.requireViewById<SubsamplingScaleImageView>(R.id.img_background_5)
        )

        // Init images: resize and load quiz circles pictures
        // The image bounds are read before actually loading the bitmap into memory
        for (i in backgroundResources.indices) {
            // Only indices of backgroundResources are loaded, so on tablets the fourth and fifth
            // image views get no listener and no image.
            initImageBackground(i)
        }

        // init button listeners
        binding.btnProgression.setOnClickListener { onProgressionButtonClicked() }
        binding.btnStory.setOnClickListener { onStoryButtonClicked() }
        binding.pointer.setOnClickListener { onClickPointer() }
        binding.iconSound.setOnClickListener { onToggleSound() }
        binding.btnClose.setOnClickListener { onClosedClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a quiz, so the presenter can redeliver
        // the list with the new progress and scroll target.
        presenter?.loadData(arguments?.getParcelable<Category>("EXTRA_CATEGORY"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // release the bitmaps held by the subsampling views
        imageViews?.forEach {
            // Releases the bitmaps and tiles held by each subsampling view; a failure is logged
            // and the rest of the views are still processed.
            if (it is SubsamplingScaleImageView) {
                try {
                    it.recycle()
                } catch (e: Exception) {
                    // this may happen if the view was not intialized correctly
                    Timber.e("Could release resource for image")
                }
            }
        }
        // Cleared after the views are released; later posted callbacks see null here and return
        // early.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the temporary discipline held in the shared session bundle when this screen is
        // destroyed.
        SharedSessionBundle.setTempDisciplineOpened(null)
    }

    // endregion

    // region Layout setup

    override fun setupToolbar(title: String?, homeAsUpEnabled: Boolean) {
        super.setupToolbar(title, homeAsUpEnabled)
    }

    override fun displayErrorView() {
        // overriding to prevent this screen from displaying the error view
    }

    override fun displayAppBarLayout(): Boolean {
        // this is used to know if a layout containing a App Bar Layout has to be displayed
        return false
    }

    /**
     * Defers loading to the view's first pre-draw so the fragment is attached and the screen size
     * is known; the resized size is computed from the bitmap's bounds and the screen width.
     */
    private fun initImageBackground(i: Int) {
        val imageView = imageViews!![i]
        val viewTreeObserver = imageView.viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // If the fragment is not attached, the listener stays registered and tries again
                // on the next pre-draw.
                if (isAdded && activity != null) {
                    imageView.viewTreeObserver.removeOnPreDrawListener(this)
                    val options = BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }
                    // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels
                    // are allocated.
                    BitmapFactory.decodeResource(resources, backgroundResources[i], options)
                    val originalBitmapRatio = options.outWidth.toFloat() / options.outHeight
                    val imageResizedWidth = screenWidth
                    // Keeps the aspect ratio at screen width: a 750 x 2004 bitmap on a 1080 px
                    // screen gives 1080 / (750 / 2004) = 2885 px tall after truncation.
                    val imageResizedHeight = (imageResizedWidth / originalBitmapRatio).toInt()
                    if (imageView is SubsamplingScaleImageView) {
                        // The resource image is displayed by a SubsamplingScaleImageView
                        initImageViewAsSubsamplingScaleImageView(
                            imageResizedWidth,
                            imageResizedHeight,
                            imageView,
                            i
                        )
                    } else if (imageView is ImageView) {
                        // Otherwise, Picasso is used to load and resize the image
                        initImageViewAsImageView(
                            imageResizedWidth,
                            imageResizedHeight,
                            imageView,
                            i
                        )
                    }
                }
                // Returning true lets the current frame draw; loading continues asynchronously.
                return true
            }
        })
    }

    /**
     * Loads one background through Picasso for plain ImageViews; the sizes are recorded and
     * counted only when Picasso reports success, so an error leaves the ready count short.
     */
    private fun initImageViewAsImageView(
        imageViewWidth: Int,
        imageRealHeight: Int,
        imageView: ImageView,
        index: Int
    ) {
        try {
            // Picasso resizes to the view's current width and the computed height; RGB_565 is used
            // on xxxhigh screens for backgrounds from index 2 on, and on any screen at or below
            // high density.
            val requestCreator = Picasso.get()
                .load(backgroundResources[index])
                .resize(imageView.width, imageRealHeight)

            // Decode as RGB_565 instead of ARGB_8888 to gain memory
            if (densityDpi >= DENSITY_XXXHIGH && index > 1) {
                // Not applied to the first two images, which can look blurrier
                requestCreator.config(Bitmap.Config.RGB_565)
            } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                requestCreator.config(Bitmap.Config.RGB_565)
            }

            // Recording the size before onImageResized matters, because the final ready call lays
            // out circles from these values.
            requestCreator.into(imageView, object : Callback {
                override fun onSuccess() {
                    imgResizedWidths[index] = imageViewWidth
                    imgResizedHeights[index] = imageRealHeight
                    onImageResized()
                }

                override fun onError(e: Exception) {
                    // no op
                }
            })
        } catch (e: Exception) {
            // A failure here also leaves this image uncounted, so quizzes stay undisplayed.
            Timber.e("Could not load image $index")
        }
    }

    /**
     * Loads one background into a subsampling view with all gestures off, so it acts as a fixed
     * backdrop; the size is recorded when the view fires onReady.
     */
    private fun initImageViewAsSubsamplingScaleImageView(
        imageViewWidth: Int,
        imageRealHeight: Int,
        subsamplingScaleImageView: SubsamplingScaleImageView,
        index: Int
    ) {
        try {
            // Recycling first drops any image or state left from an earlier load of the same view.
            subsamplingScaleImageView.recycle()
            subsamplingScaleImageView.setPanEnabled(false)
            subsamplingScaleImageView.setZoomEnabled(false)
            subsamplingScaleImageView.setQuickScaleEnabled(false)

            subsamplingScaleImageView.setImage(ImageSource.resource(backgroundResources[index]))
            // Only for screens at or below default density that are wider than the tablet
            // coordinate width.
            if (densityDpi <= DisplayMetrics.DENSITY_DEFAULT && screenWidth > TABLET_ORIGINAL_IMAGE_WIDTH) {
                // scale the image to the screen width for devices with lower density
                subsamplingScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                // Pins the scale to screen width; a 1280 px screen gives 1280 / 1112 = 1.151, and
                // setting maxScale to the same value fixes it there.
                subsamplingScaleImageView.minScale =
                    screenWidth / TABLET_ORIGINAL_IMAGE_WIDTH
                subsamplingScaleImageView.maxScale = subsamplingScaleImageView.minScale
                // Both the full-image decoder and the tile decoder are switched to RGB_565 for
                // these screens.
                subsamplingScaleImageView.setBitmapDecoderFactory(
                    CompatDecoderFactory(
                        SkiaImageDecoder::class.java,
                        Bitmap.Config.RGB_565
                    )
                )
                subsamplingScaleImageView.setRegionDecoderFactory(
                    CompatDecoderFactory(
                        SkiaImageRegionDecoder::class.java,
                        Bitmap.Config.RGB_565
                    )
                )
            }
            // onReady is the only event handled; if the image never becomes ready, this index is
            // never counted.
            subsamplingScaleImageView.setOnImageEventListener(object :
                SubsamplingScaleImageView.DefaultOnImageEventListener() {
                override fun onReady() {
                    imgResizedWidths[index] = imageViewWidth
                    imgResizedHeights[index] = imageRealHeight
                    onImageResized()
                }
            })

        } catch (e: Exception) {
            Timber.e("Could not load image $index")
        }
    }

    /**
     * The call that makes the count reach the number of backgrounds replays the stored list, with
     * no level change and no story.
     */
    private fun onImageResized() {
        imagesReadyCount++
        if (imagesReadyCount == backgroundResources.size) {
            displayMixedQuizList(items, scrollToQuiz, false, false)
        }
    }

    // endregion

    // region Presenter callbacks

    override fun displayMixedQuizList(items: List<Pair<CategoryMemberProgression, Int>>, scrollToQuiz: Int, levelChanged: Boolean, storyDisplayable: Boolean) {
        // until all background images are ready, keep the data to display it later
        if (imagesReadyCount != backgroundResources.size) {
            // Stored even when data arrives before images, so whichever comes last triggers the
            // real display.
            this.items = items
            this.scrollToQuiz = scrollToQuiz
            return
        }

        // Reached only when every background is ready; the flags from the presenter are passed
        // through unchanged.
        doDisplayQuizzes(items, scrollToQuiz, levelChanged, storyDisplayable)
    }

    private fun doDisplayQuizzes(
        items: List<Pair<CategoryMemberProgression, Int>>,
        scrollToQuiz: Int,
        levelChanged: Boolean,
        storyDisplayable: Boolean,
    ) {
        // The view can be destroyed between the presenter's call and this point.
        if (_binding == null) {
            return
        }

        // the list is cleared at the beginning, since it is called every time after a quiz is finished
        // this way we make sure the list and the counter are always up to date
        circleViewList.clear()
        // Called again after each reload, so the old circles and their list entries are removed
        // before rebuilding.
        binding.groupCircles.removeAllViews()

        // Coordinates decide the maximum number of circles: 15 on either layout.
        val coordinates = if (isTablet) TABLET_COORDINATES else PHONE_COORDINATES
        // Extra items beyond the available positions are dropped.
        val visibleItems =
            if (items.size > coordinates.size) items.subList(0, coordinates.size) else items
        // Index i in the list becomes quiz number i + 1.
        for (i in 0 until visibleItems.size.coerceAtMost(coordinates.size)) {
            val (x, y) = coordinates[i]
            val (categoryMemberProgression, stars) = visibleItems[i]
            // Items without a category add no view, so later circles shift down by one in
            // circleViewList.
            categoryMemberProgression?.category?.let {
                addQuizTextView(
                    quizNumber = i + 1,
                    x = x,
                    y = y,
                    stars = stars,
                    unlocked = categoryMemberProgression.isLocked,
                    chapterCategory = categoryMemberProgression.category!!
                )
            }
        }

        // scrollToQuiz is a 1-based quiz number; 2 up to the number of circles scrolls to that
        // circle, after it has been laid out.
        if (scrollToQuiz in 2..circleViewList.size) {
            // Quiz n is at index n - 1.
            val targetView = circleViewList[scrollToQuiz - 1]
            targetView.post {
                // the view may have been destroyed before this runs
                if (_binding?.scrollView == null) {
                    return@post
                }

                // Leaves the target 280 dp below the top edge of the visible area.
                _binding?.scrollView?.smoothScrollTo(0, targetView.top - UIUtils.dpToPx(context, 280))
                revealScrollView()
                // After a level change the pointer moves from quiz n - 1 to quiz n; for
                // scrollToQuiz 7, quiz 6 has a story, so with storyDisplayable the move waits in
                // pendingScrollToQuiz until the dialog closes.
                if (levelChanged) {
                    if (isLevelWithStory(scrollToQuiz - 1) && storyDisplayable) {
                        pendingScrollToQuiz = scrollToQuiz - 1
                    } else {
                        // Here pendingScrollToQuiz is skipped and the pointer moves right away
                        // from index n - 2 to index n - 1.
                        animateToUnlockedQuiz(scrollToQuiz - 1)
                    }
                } else {
                    // Without a level change the pointer is simply placed on quiz n.
                    initPointer(scrollToQuiz)
                }
            }
        } else if (scrollToQuiz == coordinates.size + 1) {
            // scrollToQuiz one past the last position (16) means every quiz is done: scroll to the
            // top of the map.
            binding.scrollView.postDelayed({
                // the view may have been destroyed before this runs
                if (_binding?.scrollView == null) {
                    return@postDelayed
                }

                _binding?.scrollView?.fullScroll(View.FOCUS_UP)
                if (levelChanged) {
                    // onDismiss sees 16 and runs animateToLast once the story dialog closes.
                    pendingScrollToQuiz = scrollToQuiz
                } else {
                    // With no level change there is nothing left to point at, so the pointer is
                    // hidden.
                    binding.pointer.visibility = View.INVISIBLE
                }
                revealScrollView()
            }, 100)
        } else if (scrollToQuiz >= 0) {
            // Covers 0, 1 and any value above the circle count other than 16; the map is scrolled
            // to the bottom and the pointer is placed on quiz 1. Negative values scroll nowhere.
            binding.scrollView.postDelayed({
                // the view may have been destroyed before this runs
                if (_binding?.scrollView == null) {
                    return@postDelayed
                }

                _binding?.scrollView?.fullScroll(View.FOCUS_DOWN)
                // Placed on quiz 1 regardless of which of these values was passed.
                initPointer(1)
                revealScrollView()
            }, 100)
        }

        // Sound preferences are rechecked first so the icon reflects the current state.
        mediaPlayerManager?.checkSoundPreferences()
        refreshIconSound()

        // Once the quizzes are displayed, reveal the buttons, start the music and listen to scrolling
        val handler = Handler()
        // One second after layout the buttons are revealed and scroll listening starts; isAdded
        // prevents touching views of a fragment that has gone.
        handler.postDelayed({
            if (isAdded) {
                // On the finished map (16) the buttons stay hidden and the background music is not
                // started.
                if (scrollToQuiz < coordinates.size + 1) {

                    AnimateUtils.enterRevealAnimate(binding.btnProgression, REVEAL_ANIMATION_ENTER_DURATION, 0)
                    AnimateUtils.enterRevealAnimate(binding.btnStory, REVEAL_ANIMATION_ENTER_DURATION, 0)
                    AnimateUtils.enterRevealAnimate(binding.iconSound, REVEAL_ANIMATION_ENTER_DURATION, 0)
                    AnimateUtils.enterRevealAnimate(binding.btnClose, REVEAL_ANIMATION_ENTER_DURATION, 0)

                    mediaPlayerManager?.startBackgroundMusic(FlavorUtils.getAdventureBackgroundMusicResource())
                }
            }

            // Runs even when the fragment is no longer added; the scroll view is reached through
            // _binding and skipped if null.
            initScrolling()
        }, 1000)
    }

    /**
     * Fades out the loading overlay and reveals the scroll view; the last argument is true only on
     * the first call.
     */
    private fun revealScrollView() {

        val progressOverlay = binding.progressOverlay
        AnimateUtils.hideFadeOut(progressOverlay, 300)

        AnimateUtils.enterRevealAnimate(binding.scrollView, 350, 0, notRevealedYet)
        if (notRevealedYet) {
            notRevealedYet = false
        }

    }

    override fun showProgression(userStarsCount: Int, lastQuizUnlocked: Int) {
        // Shown with the parent's fragment manager, so the dialog is not owned by this fragment.
        AdventureProgressionDialogFragment.newInstance(lastQuizUnlocked, userStarsCount).show(parentFragmentManager, "AdventureProgressionDialogFragment")
    }

    // endregion

    // region Views
    /**
     * Adds the circle view of a quiz to the circles group, at its position adjusted to the resized images
     */
    private fun addQuizTextView(quizNumber: Int, x: Int, y: Int, stars: Int, unlocked: Boolean, chapterCategory: Category) {
        // Tablets use 110 dp; phones get 92 dp at exactly 420 or 560 dpi, 108 dp when densityDpi
        // is 421–480 on a screen of at least 1440 x 2500, and 80 dp otherwise. For example 1440 x
        // 3200 at 480 dpi gives 108.
        circleSize = when {
            isTablet -> CIRCLE_SIZE_TABLET
            else -> {

                val displayMetrics = resources.displayMetrics
                val densityDpi = displayMetrics.densityDpi

                when {
                    densityDpi >= 420 -> when {
                        420 == densityDpi || 560 == densityDpi -> CIRCLE_SIZE_LARGER
                        // Large screens with lower density get larger badges
                        screenWidth >= 1440 && screenHeight >= 2500 && densityDpi <= 480 -> CIRCLE_X_LARGER
                        else -> CIRCLE_SIZE_DEFAULT
                    }

                    else -> CIRCLE_SIZE_DEFAULT
                }
            }
        }

        // circleSize is kept in a field because the pointer code reads it later to shift for the
        // 108 dp size.
        val size = UIUtils.dpToPx(context, circleSize)

        // retrieve image view positions
        val quizViewXAdjusted = getAdjustedXCoordinate(quizNumber, x)
        // Both coordinates come from imgResizedWidths and imgResizedHeights, so they depend on all
        // backgrounds being ready.
        val quizViewYaAdjusted = getAdjustedYCoordinate(quizNumber, y)

        // Circles that show stars are pushed down by a dimension resource; others keep the raw y.
        val adjustSpace = when {
            unlocked && stars >= 1 -> resources.getDimensionPixelSize(R.dimen.adventure_circle_stars_adjust_y)
            else -> 0
        }

        // setting new params according to adjusted positions
        val lp = FrameLayout.LayoutParams(size, size)
        // A numbered circle is shown for an unlocked ordinary level or a story level with at least
        // one star; everything else becomes an icon.
        if ((!isLevelWithStory(quizNumber) && unlocked) || (isLevelWithStory(quizNumber) && stars > 0)) {
            val adventureQuizTextView = AdventureQuizTextView(requireContext())
            lp.apply {
                topMargin = quizViewYaAdjusted + adjustSpace
                leftMargin = quizViewXAdjusted
            }
            adventureQuizTextView.apply {
                layoutParams = lp

                if (isLevelWithStory(quizNumber)) {
                    if (circleSize == CIRCLE_X_LARGER) {
                        setBackgroundResource(R.drawable.shape_circle_adventure_story_larger)
                    } else {
                        setBackgroundResource(R.drawable.shape_circle_adventure_story)
                    }
                } else {
                    if (circleSize == CIRCLE_X_LARGER) {
                        setBackgroundResource(R.drawable.shape_circle_adventure_larger)
                    } else {
                        setBackgroundResource(R.drawable.shape_circle_adventure)
                    }
                }

                // Padding follows the chosen circle size so the content fits in the larger
                // drawables.
                adjustContentPadding(circleSize)
                setQuizNumber(quizNumber)
                setScore(stars)
                setOnClickListener {
                    mediaPlayerManager?.playClickSound()
                    // The presenter is told whether the quiz has stars, i.e. has been completed
                    // with a score.
                    presenter?.onQuizClicked(chapterCategory, quizNumber, stars > 0)
                }

                binding.groupCircles.addView(this)
                // Added in the same order as quizzes, so circleViewList indices line up with quiz
                // numbers minus one.
                circleViewList.add(this)
            }
        } else {
            // A padding of 0 dp, so the icon fills the circle under CENTER_INSIDE.
            val padding = UIUtils.dpToPx(context, 0)
            val adventureImageView = ImageView(context)
            adventureImageView.apply {
                setPadding(padding, padding, padding, padding)
                scaleType = ImageView.ScaleType.CENTER_INSIDE

                lp.apply {
                    topMargin = quizViewYaAdjusted
                    leftMargin = quizViewXAdjusted
                }
                layoutParams = lp

                // Story levels show the story icon; all other levels here show the locked icon.
                if (isLevelWithStory(quizNumber)) {
                    if (circleSize == CIRCLE_X_LARGER) {
                        setBackgroundResource(R.drawable.shape_circle_adventure_story_larger)
                    } else {
                        setBackgroundResource(R.drawable.shape_circle_adventure_story)
                    }
                    setImageResource(R.drawable.ic_adventure_story_circle)
                } else {
                    setImageResource(R.drawable.ic_locked)
                    if (circleSize == CIRCLE_X_LARGER) {
                        setBackgroundResource(R.drawable.shape_circle_adventure_larger)
                    } else {
                        setBackgroundResource(R.drawable.shape_circle_adventure)
                    }
                }

                // The same flag decides the click target: onQuizClicked when set,
                // onLockedQuizClicked otherwise.
                if (unlocked) {
                    setOnClickListener {
                        mediaPlayerManager?.playClickSound()
                        presenter?.onQuizClicked(chapterCategory, quizNumber, stars > 0)
                    }
                } else {
                    setOnClickListener {
                        mediaPlayerManager?.playClickSound()
                        presenter?.onLockedQuizClicked(chapterCategory, quizNumber)
                    }
                }
                binding.groupCircles.addView(this)
                circleViewList.add(this)
            }
        }
    }

    // ADJUST POSITIONS TO THE RESIZED IMAGE COORDINATES

    // retrieve image view positions
    private fun getAdjustedXCoordinate(quizNumber: Int, x: Int) = when {
        // Phone quizzes 13–15 map onto background 0, 10–12 onto 1, 7–9 onto 2, 4–6 onto 3 and 1–3
        // onto 4; numbers below 1 keep x unscaled.
        isTablet -> getAdjustedXCoordinateTablet(quizNumber, x)
        else -> when {
            // Quiz 14 with x = 31 on a 1080 px wide background gives 31 / 375 * 1080 = 89 px.
            quizNumber >= 13 -> x / PHONE_ORIGINAL_IMAGE_WIDTH * imgResizedWidths[0]
            quizNumber >= 10 -> x / PHONE_ORIGINAL_IMAGE_WIDTH * imgResizedWidths[1]
            quizNumber >= 7 -> x / PHONE_ORIGINAL_IMAGE_WIDTH * imgResizedWidths[2]
            quizNumber >= 4 -> x / PHONE_ORIGINAL_IMAGE_WIDTH * imgResizedWidths[3]
            quizNumber >= 1 -> x / PHONE_ORIGINAL_IMAGE_WIDTH * imgResizedWidths[4]
            else -> x
        }.toInt()
    }

    /**
     * The y within a background is scaled by that image's own height ratio, then the heights of
     * all backgrounds above it are added, since they are stacked top to bottom.
     */
    private fun getAdjustedYCoordinate(quizNumber: Int, y: Int): Int {
        if (isTablet) {
            return getAdjustedYCoordinateTablet(quizNumber, y)
        } else {
            val originalHeights = PHONE_ORIGINAL_IMAGES_HEIGHT
            return when {
                // With heights [2000, 1500, 2000, 2500, 2200], quiz 1 at y = 830 gives 830 / 1126
                // * 2200 + 8000 = 9621 px.
                quizNumber >= 13 -> y / originalHeights[0] * imgResizedHeights[0]
                quizNumber >= 10 -> y / originalHeights[1] * imgResizedHeights[1] + imgResizedHeights[0]
                quizNumber >= 7 -> y / originalHeights[2] * imgResizedHeights[2] + imgResizedHeights[1] + imgResizedHeights[0]
                quizNumber >= 4 -> y / originalHeights[3] * imgResizedHeights[3] + imgResizedHeights[1] + imgResizedHeights[0] + imgResizedHeights[2]
                quizNumber >= 1 -> y / originalHeights[4] * imgResizedHeights[4] + imgResizedHeights[1] + imgResizedHeights[0] + imgResizedHeights[2] + imgResizedHeights[3]
                else -> y
            }.toInt()
        }
    }

    /**
     * Tablet split: quizzes 12–15 on background 0, 6–11 on background 1 and 1–5 on background 2.
     */
    private fun getAdjustedXCoordinateTablet(quizNumber: Int, x: Int) =
        when {
            quizNumber >= 12 -> x / TABLET_ORIGINAL_IMAGE_WIDTH * imgResizedWidths[0]
            quizNumber >= 6 -> x / TABLET_ORIGINAL_IMAGE_WIDTH * imgResizedWidths[1]
            quizNumber >= 1 -> x / TABLET_ORIGINAL_IMAGE_WIDTH * imgResizedWidths[2]
            else -> x
        }.toInt()

    /**
     * Same stacking as on phones with three backgrounds: quiz 1 at y = 2291 gives 2291 / 2861 * h2
     * + h1 + h0.
     */
    private fun getAdjustedYCoordinateTablet(quizNumber: Int, y: Int): Int {
        val originalHeights = TABLET_ORIGINAL_IMAGES_HEIGHT
        return when {
            quizNumber >= 12 -> y / originalHeights[0] * imgResizedHeights[0]
            quizNumber >= 6 -> y / originalHeights[1] * imgResizedHeights[1] + imgResizedHeights[0]
            quizNumber >= 1 -> y / originalHeights[2] * imgResizedHeights[2] + imgResizedHeights[1] + imgResizedHeights[0]
            else -> y
        }.toInt()
    }

    // endregion

    // region Navigation

    override fun launchAdventureExerciseQuiz(
        chapterCategory: Category,
        exerciseId: String,
        index: Int
    ) {
        // Music is turned down before leaving, so the adventure theme stays quieter under the
        // exercise.
        mediaPlayerManager?.decreaseBackgroundMusicVolume()
        navigateTo(
            NavigableDestination.Exercise(
                exerciseId = exerciseId,
                parentCategory = chapterCategory,
                forceLocalExerciseMode = ExerciseMode.ADVENTURE
            )
        )
    }

    /**
     * Opens the results of an already scored quiz, again forced into adventure mode.
     */
    override fun launchAdventureExerciseResults(
        chapterCategory: Category,
        exerciseId: String,
        index: Int
    ) {
        mediaPlayerManager?.decreaseBackgroundMusicVolume()
        navigateTo(
            NavigableDestination.ExerciseResults(
                exerciseId = exerciseId,
                parentCategory = chapterCategory,
                forceExerciseMode = ExerciseMode.ADVENTURE
            )
        )
    }

    override fun showPreviousQuizNotFinished() {
        // Both "not unlocked" dialogs share the tag "dialog-quiz" and the same locked-quiz layout;
        // only the label differs.
        BigDialogFragment.newInstance(
            null,
            getLabel(com.jaldevan.jaldevan.R.string.cahier_adventureScreen_level_notUnlocked_text),
            null,
            getString(android.R.string.ok),
            R.layout.dialog_adventure_quiz_locked
        ).show(childFragmentManager, "dialog-quiz")
    }

    override fun showPreviousQuizInsufficientScore() {
        BigDialogFragment.newInstance(
            null,
            getLabel(com.jaldevan.jaldevan.R.string.cahier_adventureScreen_level_notEnoughStars_text),
            null,
            getString(android.R.string.ok),
            R.layout.dialog_adventure_quiz_locked
        ).show(childFragmentManager, "dialog-quiz")
    }

    /**
     * Opens the locked-content popup for an exercise, carrying the vendor product id that may be
     * null.
     */
    override fun displayPurchaseToUnlockedQuizDialog(productVendorIdForCategory: String?) {
        navigateTo(
            destination = NavigableDestination.ContentLockedPopin(
                ContentType.EXERCISE,
                productVendorIdForCategory,
                null
            )
        )
    }

    override fun showStories(toStoryPage: Int) {
        // Showing a dialog can throw, for example after the state has been saved; the failure is
        // only logged.
        try {
            StoryDialogFragment.newInstance(toStoryPage, true).show(parentFragmentManager, "AdventureProgressionDialogFragment")
        } catch (e: Exception) {
            Timber.e("Could not display Story dialog")
        }
    }

    /**
     * Plays the arrival at a level with a story: for early stories the map first scrolls down to
     * the start, then the story opens; closing it triggers onDismiss and the pointer animation.
     */
    override fun displayStoryForLevelUnlocked(toStoryPage: Int) {
        // start to scroll to display the first opened exercise
        // then open the show the story, then launch animation to show unlocked exercise
        // delay reminder: QUIZ ---- 1000 ---- SCROLLVIEW ---- 400 ---- STORY ---- duration ---- DISMISS
        if (toStoryPage <= 3) {
            // Story pages 1 to 3 belong to the start of the map, so the scroll down runs first.
            try {
                // Animates the scroll from 0 toward 20000 px over 3 s; the scroll view stops at
                // its bottom edge, where quiz 1 sits.
                val scrollAnimator = ValueAnimator.ofInt(0, 20000).apply {
                    duration = 3000
                    addUpdateListener { animation ->
                        val scrollPosition = animation.animatedValue as Int
                        _binding?.scrollView?.scrollTo(0, scrollPosition)
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        // Only when the scroll ends is the pointer put on quiz 1 and the story
                        // scheduled.
                        override fun onAnimationEnd(animation: Animator) {
                            initPointer(1)
                            doDisplayStory(toStoryPage)
                        }
                    })
                }

                scrollAnimator.start()

            } catch (e: Exception) {
                Timber.e("Could scroll down to first adventure")
            }
        } else {
            // Later stories open directly, at the position already scrolled to.
            doDisplayStory(toStoryPage)
        }
    }

    /**
     * Opens the story after DELAY_STORY_MILLIS; this fragment becomes the dismiss listener so
     * onDismiss can resume the pointer animation.
     */
    private fun doDisplayStory(toStoryPage: Int) {
        val handler = Handler()
        handler.postDelayed({
            try {
                val fragment = StoryDialogFragment.newInstance(toStoryPage, false).apply {
                    // Without this listener, pendingScrollToQuiz would never be used.
                    setOnDismissListener(this@AdventureFragment)
                }
                fragment.show(parentFragmentManager, "AdventureProgressionDialogFragment")
            } catch (e: Exception) {
                Timber.e("Could not display Story dialog")
            }
        }, DELAY_STORY_MILLIS.toLong())
    }

    /**
     * lastQuizUnlocked is used as a 0-based index: the pointer moves from the circle before it to
     * this one.
     */
    override fun onLevelChanged(lastQuizUnlocked: Int) {
        animateToUnlockedQuiz(lastQuizUnlocked)
    }

    // endregion

    // region Listeners
    private fun onProgressionButtonClicked() {
        // Click sound first, then the presenter decides what the progression button shows.
        mediaPlayerManager?.playClickSound()
        presenter?.onProgressionButtonClicked()
    }

    private fun onStoryButtonClicked() {
        mediaPlayerManager?.playClickSound()
        presenter?.onStoryButtonClicked()
    }
    // endregion

    // region Animation

    // animate the pointer from the previous quiz to the unlocked one
    private fun animateToUnlockedQuiz(lastQuizUnlocked: Int) {
        // Moves the pointer from the circle at index n - 1 to the circle at index n, then pops it;
        // any bad index or missing view throws, which is caught and logged.
        try {

            // For n = 0 this reads index -1 and throws, so the animation is skipped.
            val previousBadgeToItem = circleViewList[lastQuizUnlocked - 1]
            val targetBadge = circleViewList[lastQuizUnlocked]
            val animateBy = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_y)
            var adjustXPosition = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_x)
            adjustXPosition = when {
                // The larger circle drawable needs the pointer shifted 12 dp less to the left.
                circleSize == CIRCLE_X_LARGER -> adjustXPosition - UIUtils.dpToPx(context, 12)
                else -> adjustXPosition
            }

            val previousItemXToTarget = ObjectAnimator.ofFloat(
                binding.pointer, "x",
                previousBadgeToItem.x,
                targetBadge.x - adjustXPosition
            ).apply {
                duration = 1200
            }

            val previousItemYToTarget = ObjectAnimator.ofFloat(
                binding.pointer, "y",
                previousBadgeToItem.y - animateBy,
                targetBadge.y - animateBy
            ).apply {
                duration = 1200
            }

            val jumpAnimation = AnimateUtils.createPopAnimation(binding.pointer, null)

            // X and y run together for 1200 ms, and the pop starts after the x animation ends.
            AnimatorSet().apply {
                playTogether(previousItemXToTarget, previousItemYToTarget)
                play(jumpAnimation).after(previousItemXToTarget)
                start()
            }

        } catch (e: Exception) {
            Timber.e("Could not move Plume to next quiz !")
        }
    }

    /**
     * Moves the pointer from the fifteenth circle to the horizontal centre, 164 dp from the top,
     * then runs the disappearing pop; fewer than 15 circles throws and is only logged.
     */
    private fun animateToLast() {
        try {

            // Index 14 is quiz 15, the last position on either layout.
            val previousBadgeToItem = circleViewList[14]

            var animateBy = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_y)
            var adjustXPosition = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_x)
            if (circleSize == CIRCLE_X_LARGER) {
                adjustXPosition -= UIUtils.dpToPx(context, 12)
                animateBy -= UIUtils.dpToPx(context, 12)
            }

            // Ends with the pointer centred: half the screen width minus half the drawable width.
            val previousItemXToTarget = ObjectAnimator.ofFloat(
                binding.pointer, "x",
                previousBadgeToItem.x - adjustXPosition,
                (screenWidth / 2 - binding.pointer.drawable.intrinsicWidth / 2).toFloat()
            ).apply {
                duration = 1200
            }

            // Both ends of the y motion subtract the same offset so the pointer stays above its
            // target.
            val previousItemYToTarget = ObjectAnimator.ofFloat(
                binding.pointer, "y",
                previousBadgeToItem.y - animateBy,
                (UIUtils.dpToPx(context, 164) - animateBy).toFloat()
            ).apply {
                duration = 1200
            }

            // The final pop hides the pointer, matching the finished map where it is otherwise
            // invisible.
            val pointerAnimation = AnimateUtils.createPopAnimationDisappear(binding.pointer, null)

            AnimatorSet().apply {
                playTogether(previousItemXToTarget, previousItemYToTarget)
                play(pointerAnimation).after(previousItemXToTarget)
                start()
            }

        } catch (e: Exception) {
            Timber.e("Could not move Plume to finish line !")
        }

    }

    // initialise the pointer position on the given quiz

    private fun initPointer(scrollToQuiz: Int) {
        // Places the pointer above quiz scrollToQuiz without motion, then pops it once after 500
        // ms for 200 ms.
        try {
            // Skips when there are no circles or when the quiz number is below 1; a number past
            // the list throws and is logged.
            if (isAdded && circleViewList.isNotEmpty() && scrollToQuiz >= 1) {

                val animateBy = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_y)
                var adjustXPosition = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_x)
                adjustXPosition = when {
                    circleSize == CIRCLE_X_LARGER -> adjustXPosition - UIUtils.dpToPx(context, 12)
                    else -> adjustXPosition
                }

                binding.pointer.apply {
                    // Offsets come from dimension resources so the pointer sits above and to the
                    // left of the circle's corner.
                    x = circleViewList[scrollToQuiz - 1].x - adjustXPosition
                    y = circleViewList[scrollToQuiz - 1].y - animateBy
                }

                // duration and startDelay are set on the returned animator before it is started.
                val jumpAnimation = AnimateUtils.createPopAnimation(binding.pointer, null).apply {
                    duration = 200
                    startDelay = 500
                }
                jumpAnimation.start()
            }

        } catch (e: Exception) {
            Timber.e("Could not init pointer !")
        }

    }

    /**
     * Every third level, 3 to 15, carries a story.
     */
    private fun isLevelWithStory(quizNumber: Int): Boolean {
        return quizNumber == 3 || quizNumber == 6 || quizNumber == 9 || quizNumber == 12 || quizNumber == 15
    }

    /**
     * A click spins the pointer a full turn in 1200 ms, easing in and out.
     */
    private fun onClickPointer() {
        mediaPlayerManager?.playClickSound()
        try {
            ObjectAnimator.ofFloat(
                binding.pointer
                , "rotation"
                , 0f
                , 360f
            ).apply {
                duration = 1200
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }

        } catch (e: Exception) {
            Timber.e("Could not animate on click on Plume !")
        }
    }

    // display/hide navigation buttons when scrolling on scroll view
    private fun initScrolling() {
        // the view may have been destroyed before this runs
        _binding?.scrollView?.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->

            val diffY = abs(scrollY - oldScrollY)
            // Upward moves of more than 20 px hide the buttons, e.g. 500 to 470 px; a 15 px move
            // does nothing.
            if (scrollY < oldScrollY && diffY > SCROLL_THRESHOLD) { // Scroll Up
                AnimateUtils.exitRevealAnimation(_binding?.btnProgression, REVEAL_ANIMATION_EXIT_DURATION, 0)
                AnimateUtils.exitRevealAnimation(_binding?.btnStory, REVEAL_ANIMATION_EXIT_DURATION, 0)
                AnimateUtils.exitRevealAnimation(_binding?.iconSound, REVEAL_ANIMATION_EXIT_DURATION, 0)
                AnimateUtils.exitRevealAnimation(_binding?.btnClose, REVEAL_ANIMATION_ENTER_DURATION, 0)
            } else if (scrollY > oldScrollY && diffY > SCROLL_THRESHOLD) { // Scroll Down
                // Downward moves of more than 20 px bring the buttons back.
                AnimateUtils.enterRevealAnimate(_binding?.btnProgression, REVEAL_ANIMATION_ENTER_DURATION, 0)
                AnimateUtils.enterRevealAnimate(_binding?.btnStory, REVEAL_ANIMATION_ENTER_DURATION, 0)
                AnimateUtils.enterRevealAnimate(_binding?.iconSound, REVEAL_ANIMATION_ENTER_DURATION, 0)
                AnimateUtils.enterRevealAnimate(_binding?.btnClose, REVEAL_ANIMATION_ENTER_DURATION, 0)
            }
        }
    }

    /**
     * toggleSound reports whether sound is now on; null manager is treated as false.
     */
    private fun onToggleSound() {
        mediaPlayerManager?.playClickSound()
        val wasSoundToggled = mediaPlayerManager?.toggleSound() ?: false
        refreshIconSound()
        // Turning sound back on restarts the background music; turning it off relies on the
        // manager.
        if (wasSoundToggled) {
            mediaPlayerManager?.startBackgroundMusic(FlavorUtils.getAdventureBackgroundMusicResource())
        }
    }

    /**
     * Makes sure the icon is visible, then sets the on or off image from the manager's current
     * state.
     */
    private fun refreshIconSound() {
        // Restore sound icon
        if (binding.iconSound.visibility != View.VISIBLE) {
            AnimateUtils.enterRevealAnimate(binding.iconSound, REVEAL_ANIMATION_ENTER_DURATION, 0)
        }

        if (mediaPlayerManager?.isSoundEnabled == true) {
            binding.iconSound.setImageResource(R.drawable.ic_sound_on)
        } else {
            binding.iconSound.setImageResource(R.drawable.ic_sound_off)
        }
    }

    /**
     * Called when the story dialog closes; pendingScrollToQuiz chooses between the finale and a
     * normal pointer move.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        when (pendingScrollToQuiz) {
            // 16 is the "all quizzes done" value set in doDisplayQuizzes.
            16 -> {
                animateToLast()
            }
            else -> {
                // With the default 0 the move reads index -1, which animateToUnlockedQuiz catches
                // and logs.
                animateToUnlockedQuiz(pendingScrollToQuiz)
            }
        }
    }

    private fun onClosedClicked() {
        // Inside MainActivity the close button returns to the main content; in any other activity
        // that activity is finished.
        if (activity is MainActivity) {
            val libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
            libraryService.switchBackToMainContent()
        } else {
            activity?.finish()
        }
    }

    // endregion
}
