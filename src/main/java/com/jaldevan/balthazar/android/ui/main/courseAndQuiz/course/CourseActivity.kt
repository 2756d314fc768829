/*
 * Runs the course screen, which shows the posts of one category either as swipeable tabbed pages
 * on phones or as a post list beside a detail pane on tablets. onCreate reads the intent extras
 * and picks the layout mode from which views the inflated layout contains. It then hands the
 * extras to the presenter and gives it either the parceled category or its id to load. The
 * presenter answers through the CourseMvp.IView methods, chiefly displayCourseList, which fills
 * the pager or the tablet panes. Each post that becomes current, by page swipe or by list
 * selection, goes through refreshLockContentState, which either clears the lock overlays or blurs
 * the content and opens the locked-content popin. The companion builds the start intents whose
 * extras readExtras reads back.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.ui.feedback.ReportContentErrorView
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.mutableStateOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivityCourseBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.AppRatingDialogManager
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list.TabletCoursePostListFragment
import com.jaldevan.jaldevan.R as SharedR

/**
 * Shows the report-error bottom sheet only while the shared flag is true. The report info is
 * fetched lazily on each composition of the sheet rather than captured once, and the dismiss
 * callback resets the flag so the sheet disappears. The lambda may return null because it goes
 * through the nullable presenter.
 */
@Composable
private fun ReportErrorComposable(
    showReportErrorBottomSheet: MutableState<Boolean>,
    getReportErrorInfo: () -> ReportContentErrorInfo?
) {
    if (showReportErrorBottomSheet.value) {
        ReportContentErrorView(
            showBottomSheet = showReportErrorBottomSheet,
            reportContentErrorInfo = getReportErrorInfo()
        ) {
            showReportErrorBottomSheet.value = false
        }
    }
}

/**
 * Main screen for course content
 */
class CourseActivity : BaseMvpActivity<CourseMvp.IPresenter>(),
    ColorableContext,
    IContentScreen,
    CourseMvp.IView,
    ViewPager.OnPageChangeListener,
    TabletCoursePostListFragment.CoursePostListFragmentListener,
    ForegroundLifecycleCallback.Listener {

    private lateinit var binding: ActivityCourseBinding

    /**
     * Shared instance from TextToSpeechHelper.getInstance; it is stopped on every page change and
     * in onDestroy, so reading never continues onto another post.
     */
    private var ttsHelper: TextToSpeechHelper? = null

    /**
     * Set from the parceled intent extra; when present it is handed straight to the presenter and
     * no load by id happens.
     */
    private var category: Category? = null
    /**
     * Fallback used only when no category was parceled; displayCourseList later overwrites it with
     * the id of the category the presenter returns.
     */
    private var categoryId: String? = null

    /**
     * Post to open first: on phones it picks the starting page, and on tablets it is passed to the
     * list fragment.
     */
    private var preselectedPostId: String? = null
    /**
     * Stays null unless the intent extra really is a ContentType.
     */
    private var filterPostType: ContentType? = null

    /** If the intent has been open from the exercise screens */
    private var fromQuestion = false

    /*
    Extra who comes along with fromQuestion
    For the quiz only
     */
    private var questionId: String? = null

    /*
    Extra who comes along with fromQuestion
     For the quiz only
     */
    private var quizSessionId: String? = null
    /**
     * Copy of preselectedPostId taken each time the phone list is filled.
     */
    private var postId: String? = null
    /**
     * The phone views stay null on the tablet layout, and tabletConstraintLayout is only set on
     * it, so the ?. calls turn the other mode's code into no-ops.
     */
    private var phoneViewPager: DirectionAllowedViewPager? = null
    private var phonePagerAdapter: CoursePagerAdapter? = null
    private var phoneTabLayout: TabLayout? = null
    private var tabletConstraintLayout: ConstraintLayout? = null
    /**
     * True when the inflated layout has neither the pager nor the tab layout.
     */
    private var isTablet = false
    /**
     * Only assigned in the tablet path; onPostChapterSelected does nothing while it is null.
     */
    private var parentCategory: Category? = null
    /**
     * Remembered from displayCourseList so displayAsLocked can pass it to the locked-content
     * popin.
     */
    private var productVendorId: String? = null
    /**
     * Computed on first read from the library book content service.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT))
    }

    /**
     * Gathers the presenter's dependencies from the service registry; the push notification and
     * adaptive features come through getOptionalFeatureService instead of getCoreService.
     */
    override fun createPresenter(): CourseMvp.IPresenter {
        val applicationContext = applicationContext
        return CoursePresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT),
            ServiceProvider.getCoreService(FeatureCore.FAVORITES),
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS),
            AppServiceProvider.counterManager(),
            ServiceProvider.getCoreService(FeatureCore.LIBRARY),
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS),
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS),
            ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED),
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE),
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS)
        )
    }

    /**
     * Compose state shared between the report menu item, which sets it to true, and
     * ReportErrorComposable, which sets it back to false on dismiss.
     */
    private var showReportErrorBottomSheet = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extras must be read before the presenter calls below, which pass them on.
        readExtras()
        binding = ActivityCourseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        ttsHelper = TextToSpeechHelper.getInstance(this)

        phoneViewPager = findViewById(R.id.course_main_content_viewpager)
        phoneTabLayout = findViewById(R.id.course_tablayout)

        /* Is Tablet ?*/
        isTablet = phoneTabLayout == null && phoneViewPager == null
        // Tablet mode only keeps a reference to the constraint layout; phone mode wires tabs,
        // adapter and page listener.
        if (isTablet) {
            tabletSetup()
        } else {
            phoneSetup()
        }


        // The preselected post, type filter and question context are set before the category is
        // handed over, so they are already in place when the presenter reports the list.
        presenter?.setPostContentTypeAndPreselectedPostId(preselectedPostId, filterPostType)
        presenter?.setFromQuestion(fromQuestion, questionId, quizSessionId)

        // A parceled category takes priority over an id. If neither extra is present, nothing is
        // loaded and the screen stays as inflated.
        when {
            category != null -> {
                presenter?.onCategoryReady(category!!)
            }

            categoryId != null -> {
                presenter?.loadCategoryById(categoryId!!)
            }

            else -> {}
        }

        // Foreground listener will let us get notified when app becomes foreground or background
        ForegroundLifecycleCallback.get(application).addListener(this)


        // The binding property is nullable, so the Compose report sheet is only set up when the
        // inflated layout contains this view.
        binding.composeViewReportContent?.init {
            ReportErrorComposable(showReportErrorBottomSheet) {
                presenter?.getReportErrorInfo()
            }
        }
    }

    private fun phoneSetup() {
        //Init layout
        phoneViewPager = findViewById(R.id.course_main_content_viewpager)
        phoneTabLayout = findViewById(R.id.course_tablayout)
        // Tab labels come from CoursePagerAdapter.getPageTitle once the adapter is attached.
        phoneTabLayout?.setupWithViewPager(phoneViewPager)

        //Init Adapter
        phonePagerAdapter = CoursePagerAdapter(supportFragmentManager, applicationContext)

        //Init Viewpager
        phoneViewPager?.adapter = phonePagerAdapter
        // Keeps up to three pages on each side of the current one alive; these live fragments are
        // what the adapter's notifyItemVisible walks.
        phoneViewPager?.offscreenPageLimit = 3
        // This activity's onPageSelected drives lock checks, the presenter's current post and TTS
        // stopping on every page change.
        phoneViewPager?.addOnPageChangeListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_course, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The presenter is asked again each time the menu is invalidated through
        // refreshOptionMenu. For example, canFavorite true and isFavorite false shows only the add
        // item, while canFavorite false hides both items whatever isFavorite is. A null presenter
        // hides all three items.
        val canFavorite = presenter?.canFavorite() ?: false
        menu.findItem(R.id.common_add_favorite)?.isVisible =
            !(presenter?.isFavorite ?: false) && canFavorite
        menu.findItem(R.id.common_remove_favorite)?.isVisible =
            presenter?.isFavorite ?: false && canFavorite
        menu.findItem(R.id.common_report_content)?.isVisible =
            presenter?.isReportContentAvailable() ?: false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.common_add_favorite, R.id.common_remove_favorite -> {
                presenter?.onFavoriteButtonClicked()
                true
            }

            R.id.common_report_content -> {
                // With the report-to-server flag on, the Compose bottom sheet opens and lets the
                // user choose; otherwise the presenter goes straight to the email path, which ends
                // in openEmailToReportContent.
                if (presenter?.isReportErrorToAdamEnabled() ?: false) {
                    // display a bottom sheet allowing the user to choose how he wants to report the content error
                    showReportErrorBottomSheet.value = true
                } else {
                    // by default, open the user mail client
                    presenter?.onReportErrorEmailClicked()
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Init data passed by the intent
     */
    private fun readExtras() {
        val intent = intent
        // This literal key must match the one the companion builders write.
        category = intent.getParcelableExtra("EXTRA_CATEGORY")
        fromQuestion = intent.getBooleanExtra(EXTRA_FROM_EXERCISE_ITEM_ID, false)
        questionId = intent.getStringExtra(EXTRA_EXERCISE_ITEM_ID)
        quizSessionId = intent.getStringExtra(EXTRA_EXERCISE_SESSION_ID)
        preselectedPostId = intent.getStringExtra(EXTRA_POST_ID)
        val contentTypeAsSerializable = intent.getSerializableExtra(EXTRA_POST_TYPE)
        // An extra of any other type, or a missing one, leaves the filter null.
        if (contentTypeAsSerializable is ContentType) {
            filterPostType = contentTypeAsSerializable
        }
    }

    private fun setupToolbar() {
        // The toolbar is looked up as nullable, so a layout without it gets no action bar and no
        // close handling here; the close icon replaces the up arrow and goes through the same
        // presenter call as back.
        val toolbar: Toolbar? = findViewById(R.id.course_toolbar)
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar?.setNavigationOnClickListener { presenter?.onCloseToolbarButtonClicked() }
    }

    override fun setToolbarTitle(title: String?) {
        binding.courseToolbarTitleTextview.text = title
    }

    /**
     * Called by the presenter with the loaded posts; it stores the vendor id for later lock popins
     * and syncs categoryId before filling the layout for the current mode.
     */
    override fun displayCourseList(
        parentCategory: Category?,
        courseList: List<Post>?,
        productVendorId: String?
    ) {
        //Data for further use
        this.productVendorId = productVendorId
        parentCategory?.let {
            categoryId = it.id()
        }

        if (isTablet) {
            tabletFillListAndContent(parentCategory, courseList)
        } else {
            phoneFillListAndContent(parentCategory, courseList)
        }

        /*
          Ensure detecting if the post is locked
         */if (preselectedPostId.isNullOrBlank()) {
            courseList?.find { preselectedPostId == it.id }?.let {
                refreshLockContentState(it)
            }
        }
    }

    /**
     * Clears the lock overlays unless the presenter reports LOCKED for the post. The Pair's first
     * value is the status and its second the lock config for the popin. A null presenter gives a
     * null pair, so the overlays are hidden.
     */
    private fun refreshLockContentState(postSelected: Post?) {
        val postLockConfig = presenter?.getContentLockStatus(postSelected)

        if (ContentLockStatus.LOCKED == postLockConfig?.first) {
            displayAsLocked(productVendorId, postSelected?.id, postLockConfig?.second)

        } else {
            // we remove the locked views
            val clickOverlay = findViewById<View>(R.id.overlay_block_clicks)
            val lockScreenOverlay = findViewById<View>(R.id.overlay_locked)
            clickOverlay?.visibility = View.GONE
            lockScreenOverlay?.visibility = View.GONE
        }
    }

    /**
     * Covers the screen with a click-blocking overlay and turns off swiping and tab clicks on
     * phones. It then shows the locked overlay and opens the locked-content popin. On phones the
     * blurred area is the pager container; on tablets it is the whole constraint layout.
     */
    private fun displayAsLocked(
        productVendorId: String?,
        postId: String?,
        contentLockConfig: ContentLockConfig?
    ) {
        val clickOverlay = findViewById<View>(R.id.overlay_block_clicks)
        clickOverlay?.visibility = View.VISIBLE
        val clippedLayout: View?
        if (null != phoneViewPager) {
            phoneViewPager?.setAllowedSwipeDirection(DirectionAllowedViewPager.SwipeDirection.NONE)
            phoneTabLayout?.setOnClickListener(null)
            clippedLayout = findViewById(R.id.container)
        } else {
            clippedLayout = findViewById(R.id.constraintlayout)

        }
        findViewById<View>(R.id.overlay_locked)?.visibility = View.VISIBLE
        // After 1.5 seconds the chosen layout is blurred into image_blurred, and only then is the
        // click blocker removed, so the content cannot be touched before it is hidden.
        clippedLayout?.postDelayed({
            val view = findViewById<ImageView>(R.id.image_blurred)
            UIUtils.blurView(this@CourseActivity, clippedLayout, view, 15)
            clickOverlay?.visibility = View.GONE
        }, 1500L)
        // The popin is opened right away, before the delayed blur runs.
        navigateTo(
            NavigableDestination.ContentLockedPopin(
                contentType = ContentType.POST,
                productVendorId = productVendorId,
                fromContentId = postId,
                forLockedContentValue = contentLockConfig?.lockContentValue,
            )
        )
    }

    /**
     * A null list is treated as empty, so the pager is cleared rather than left holding old posts.
     */
    private fun phoneFillListAndContent(parentCategory: Category?, courseList: List<Post>?) {
        val courseListReal = courseList ?: ArrayList()

        phoneViewPager?.visibility = View.VISIBLE
        // Tabs are shown only when there is more than one post; for example, a single post shows
        // just its page with no tab strip.
        if (courseListReal.size > 1) {
            phoneTabLayout?.visibility = View.VISIBLE
        } else {
            phoneTabLayout?.visibility = View.GONE
        }
        phonePagerAdapter?.setCourseList(parentCategory, courseListReal)
        if (courseListReal.isNotEmpty()) {
            var positionPreselect = 0
            postId = preselectedPostId
            // indexOfFirst returns -1 for an id that is not in the list, and position 0 needs no
            // change, so both keep the default 0. For example, with posts [a, b, c] and
            // preselected c, the pager starts at 2.
            postId?.let { postId ->
                val position: Int = courseListReal.indexOfFirst { postId == it.id }
                if (position > 0) {
                    positionPreselect = position
                }
            }
            phoneViewPager?.setCurrentItem(positionPreselect)
            // ViewPager only reports onPageSelected when the current item changes, so starting on
            // page 0 would never trigger the lock check and presenter update; it is called by
            // hand. For example, preselecting c above moves to 2 and fires the listener itself.
            if (positionPreselect == 0) {
                onPageSelected(0)
            }
        }
    }

    //region Content

    override fun hideContentView() {
        // On tablets there is no pager or tab strip to hide, so this does nothing.
        if (!isTablet) {
            phoneTabLayout?.visibility = View.GONE
            phoneViewPager?.visibility = View.GONE
        }
    }

    //endregion

    //region Empty views
    override fun displayEmptyView() {
        binding.courseEmptyErrorview.visibility = View.VISIBLE
        binding.courseEmptyErrorview.apply {
            setErrorIcon(R.drawable.img_infoview)
            setErrorTitle(getLabel(SharedR.string.courseAndQuiz_courseScreen_noContentError_title))
            setErrorText(getLabel(SharedR.string.courseAndQuiz_courseScreen_noContentError_detailText))
            // A null listener leaves the empty view without any retry action.
            setErrorButtonListener(null)
        }
    }

    override fun hideEmptyView() {
        binding.courseEmptyErrorview.visibility = View.GONE
    }

    //endregion

    override fun finishScreen() {
        finish()
    }

    override fun onPause() {
        // The rating manager is told that content was finished each time the screen pauses, not
        // only when it closes.
        AppRatingDialogManager.getInstance(this).onContentFinished()
        super.onPause()
    }

    override fun onDestroy() {
        // Undoes the listener registration from onCreate so the shared callback does not keep this
        // activity.
        ForegroundLifecycleCallback.get(application).removeListener(this)
        ttsHelper?.stop()
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun refreshOptionMenu() {
        // Makes the system call onPrepareOptionsMenu again so the favorite and report items
        // reflect the presenter's new state.
        supportInvalidateOptionsMenu()
    }

    override fun openEmailToReportContent(
        disciplineTitle: String?, chapterTitle: String?, postTitle: String?, libraryBookTitle: String?,
        userInfo: String?, postId: String?
    ) {
        // Any exception while building or starting the mail intent, such as no app able to handle
        // it, is shown as a generic error dialog instead of crashing. A null post id is written as
        // an empty string in the message.
        try {
            startActivity(
                IntentUtils.createReportContentEmailIntent(
                    this,
                    getLabel(
                        SharedR.string.errorReporting_email_course_text,
                        postTitle,
                        postId ?: "",
                        chapterTitle,
                        disciplineTitle,
                        libraryBookTitle
                    ),
                    userInfo
                )
            )
        } catch (e: Exception) {
            SimpleDialogFragment.newInstance(
                getLabel(SharedR.string.common_errorView_title_text),
                ErrorUtils.getErrorMessage(applicationContext, null)
            )
                .show(supportFragmentManager, "SimpleDialogFragment")
        }
    }

    override fun isConnectedActivity(): Boolean = true

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * The post is read from the pager's current item rather than from position. The presenter
     * learns the new post, then the lock state is refreshed for it, then the adapter's live pages
     * are told which one is visible, and finally speech for the previous page is stopped.
     */
    override fun onPageSelected(position: Int) {
        val postCurrentSelected = phonePagerAdapter?.getCourseAtPosition(
            (phoneViewPager?.currentItem ?: 0)
        )
        presenter?.setCurrentPostSelected(postCurrentSelected)
        refreshLockContentState(postCurrentSelected)
        phonePagerAdapter?.notifyItemVisible(position)
        ttsHelper?.stop()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * super is not called, so back does not finish the activity by itself; it takes the same
     * presenter path as the toolbar close button.
     */
    override fun onBackPressed() {
        presenter?.onCloseToolbarButtonClicked()
    }

    //region Tablet
    private fun tabletSetup() {
        // Only this reference is needed on tablets; the list and detail fragments are added once
        // posts arrive.
        tabletConstraintLayout = findViewById(R.id.constraintlayout)
    }

    /**
     * parentCategory is stored first because onPostChapterSelected, used for the single-post case,
     * does nothing without it. With more than one post, a list fragment fills the left pane and
     * the detail pane runs from guideline_03 to the layout's end. With exactly one post it is
     * opened directly, centered between guideline_02 and guideline_08. A null or empty list
     * changes nothing.
     */
    private fun tabletFillListAndContent(
        parentCategory: Category?,
        postList: List<Post>?
    ) {
        this.parentCategory = parentCategory
        if (postList != null && postList.size > 1) {
            // The list fragment is only added when the posts come as an ArrayList; other List
            // types skip the fragment but still get the constraint change.
            if (postList is ArrayList<Post>) {
                supportFragmentManager.beginTransaction().replace(
                    R.id.container_fragment_list, TabletCoursePostListFragment.newInstance(
                        parentCategory,
                        postList,
                        preselectedPostId
                    )
                ).commit()
            }
            tabletChangeConstraintsForCourseContent(
                R.id.guideline_03,
                R.id.constraintlayout
            )
        } else if (postList != null && postList.size == 1) {
            onPostChapterSelected(postList[0])
            tabletChangeConstraintsForCourseContent(R.id.guideline_02, R.id.guideline_08)
            // The presenter needs the current post set here because no pager page change reports
            // it in tablet mode.
            presenter?.setCurrentPostSelected(postList[0])
        }
    }

    /**
     * Copies the current constraints of the tablet layout, reattaches only the start and end of
     * the detail container to the given views, and applies the result. It returns without change
     * when there is no tablet layout.
     */
    private fun tabletChangeConstraintsForCourseContent(
        viewIdForLeft: Int, viewIdForRight: Int
    ) {
        if (tabletConstraintLayout == null) {
            return
        }
        val changeConstraintSet = ConstraintSet()
        changeConstraintSet.clone(tabletConstraintLayout)
        changeConstraintSet.connect(
            R.id.container_fragment_details,
            ConstraintSet.START,
            viewIdForLeft,
            ConstraintSet.START,
            0
        )
        changeConstraintSet.connect(
            R.id.container_fragment_details,
            ConstraintSet.END,
            viewIdForRight,
            ConstraintSet.END,
            0
        )
        changeConstraintSet.applyTo(tabletConstraintLayout)
    }

    /**
     * Reached from the tablet list fragment's listener and from the single-post case. A null post
     * or a missing category ignores the call; otherwise the detail pane gets a new content
     * fragment and the lock state is checked for that post.
     */
    override fun onPostChapterSelected(item: Post?) {
        if (parentCategory != null && item != null) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.container_fragment_details,
                PostContentFragment.newInstance(item.id, parentCategory)
            )
                .commit()
            refreshLockContentState(item)
        }
    }

    /**
     * Both foreground callbacks are forwarded to the presenter; they arrive through the listener
     * registered in onCreate.
     */
    override fun onBecameForeground() {
        presenter?.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        presenter?.onActivityBecameBackground()
    }

    /**
     * Reports false while there is no presenter.
     */
    override fun isCoachingTrackable(): Boolean {
        return presenter?.isCoachingTrackable() ?: false
    }

    override fun displayPaywallForPlacement(placement: NavigableDestination.NomadPlusPaywallForPlacement) {
        navigateTo(placement)
    }

    //endregion

    companion object {
        /**
         * Keys shared by the companion builders and readExtras; the category key is the separate
         * literal "EXTRA_CATEGORY".
         */
        private const val EXTRA_EXERCISE_ITEM_ID = "EXTRA_EXERCISE_ITEM_ID"
        private const val EXTRA_EXERCISE_SESSION_ID = "EXTRA_EXERCISE_SESSION_ID"
        private const val EXTRA_FROM_EXERCISE_ITEM_ID = "EXTRA_FROM_EXERCISE_ITEM_ID"
        private const val EXTRA_POST_ID = "EXTRA_POST_ID"
        private const val EXTRA_POST_TYPE = "EXTRA_POST_TYPE"

        /**
         * Give a intent to start this activity from an exercise
         */
        fun getCourseStartingIntentFromExercise(
            context: Context?,
            parentCategory: Category?,
            post: Post? = null,
            exerciseItemId: String?,
            exerciseSessionId: String?
        ): Intent {
            // Starts from the plain intent without a post, then adds the exercise context that
            // readExtras passes to presenter.setFromQuestion.
            val intent = getCourseStartingIntent(context, parentCategory)
            intent.putExtra(EXTRA_FROM_EXERCISE_ITEM_ID, true)
            intent.putExtra(EXTRA_EXERCISE_ITEM_ID, exerciseItemId)
            intent.putExtra(EXTRA_EXERCISE_SESSION_ID, exerciseSessionId)
            // The type is set to COURSE first, and the post block below overwrites it. For
            // example, with no post the extra stays COURSE; with a video post it becomes that
            // post's contentType.
            intent.putExtra(
                EXTRA_POST_TYPE,
                ContentType.COURSE
            ) //force types in order to prevent next if do have a post to overwrite it
            if (post != null) {
                intent.putExtra(EXTRA_POST_ID, post.id())
                intent.putExtra(EXTRA_POST_TYPE, post.contentType)
            }
            return intent
        }

        /**
         * Give an intent to start this activity from where this is the most natural
         */
        fun getCourseStartingIntent(
            context: Context?,
            parentCategory: Category?,
            post: Post? = null
        ): Intent {
            // The category and post extras are only written when non-null, so readExtras then
            // finds no category and no preselected post.
            val intent = Intent(context, CourseActivity::class.java)
            if (parentCategory != null) {
                intent.putExtra("EXTRA_CATEGORY", parentCategory)
            }
            if (post != null) {
                intent.putExtra(EXTRA_POST_ID, post.id())
                intent.putExtra(EXTRA_POST_TYPE, post.contentType)
            }
            return intent
        }

        /**
         * Writes the same extras as getCourseStartingIntent, but the post parameter has no default
         * and must be given.
         */
        fun getCourseStartingIntentForPost(
            context: Context?,
            parentCategory: Category?,
            post: Post?
        ): Intent {
            val intent = Intent(context, CourseActivity::class.java)
            if (parentCategory != null) {
                intent.putExtra("EXTRA_CATEGORY", parentCategory)
            }
            if (post != null) {
                intent.putExtra(EXTRA_POST_ID, post.id())
                intent.putExtra(EXTRA_POST_TYPE, post.contentType)
            }
            return intent
        }
    }
}
