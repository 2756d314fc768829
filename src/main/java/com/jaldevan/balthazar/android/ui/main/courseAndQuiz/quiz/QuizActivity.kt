/*
 * Runs a quiz screen. The companion's builders pack a QuizData parcel (mode, category and ids)
 * into a launch Intent under EXTRA_QUIZ_DATA; onCreate reads it back, attaches a
 * QuestionListPagerAdapter to the ViewPager and passes the data to the presenter. From then on the
 * presenter drives the screen through the QuizMvp.IView callbacks here: filling and extending the
 * pager, moving between pages, running the exam timer, showing dialogs and opening result screens.
 * User input goes back to the presenter: page changes, the close button and back press, menu items
 * and dialog buttons. Several fields are shared between these callbacks and must stay consistent:
 * quizData, the adapter, the swipe-direction pair (isSwipingToRight, mCurrentFragmentPosition),
 * the saved titles, and the flags that onCreateOptionsMenu and onPrepareOptionsMenu read when the
 * menu is rebuilt.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ActivityQuizBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad.AdsQuizFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad.QuestionAdItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question.QuestionItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question.QuestionOptimFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording.QuizWordingFragment
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R as SharedR

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class QuizActivity : BaseMvpActivity<QuizMvp.IQuizPresenter>(),
    QuizMvp.IView,
    ColorableContext,
    IContentScreen,
    QuestionFragmentActivity,
    CurrentFragmentPagerAdapter.OnPageChangeListener,
    SimpleDialogFragmentListener,
    ViewPager.OnPageChangeListener,
    ForegroundLifecycleCallback.Listener {

    /**
     * Launch-intent builders and the request codes that tell the three confirmation dialogs apart
     * in the two button callbacks.
     */
    companion object {
        /**
         * Every builder stores its QuizData under this key. onCreate loads the quiz only when this
         * extra is present.
         */
        const val EXTRA_QUIZ_DATA = "EXTRA_QUIZ_DATA"
        /**
         * Each request code is matched in both onPositiveButtonClicked and
         * onNegativeButtonClicked, so the three values must stay distinct.
         */
        private const val CONFIRM_PAUSE_DIALOG_REQUEST_CODE = 1
        private const val CONFIRM_VALIDATE_DIALOG_REQUEST_CODE = 2
        private const val EXAM_DURATION_ELAPSED_DIALOG_REQUEST_CODE = 3
        /**
         * Keys of the result Intent that finishScreenWithoutResultPage sets when the quiz ends
         * with custom end-of-quiz content instead of a result page.
         */
        const val RESULT_END_OF_QUIZ_CONTENT = "RESULT_END_OF_QUIZ_CONTENT"
        const val RESULT_END_OF_QUIZ_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER =
            "RESULT_END_OF_QUIZ_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER"

        /**
         * Builds NORMAL-mode data with the category given only by id, in the eighth QuizData slot.
         * Unlike the other builders, it adds no category object and no "EXTRA_CATEGORY" extra.
         */
        @Deprecated("Not used ?")
        fun getQuizStartingIntent(
            context: Context?,
            categoryId: String?
        ): Intent {
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra(
                EXTRA_QUIZ_DATA, QuizData(
                    QuizMode.NORMAL, null,
                    null, null, null, null, null, categoryId, null
                )
            )
            return intent
        }

        /**
         * Picks the mode from trainingType. EXAM gives QuizMode.EXAM and drops quizContentType.
         * Any other value, null included, gives QuizMode.NORMAL with the content type kept. For
         * example, a call with TrainingType.EXAM and some content type stores null as the content
         * type.
         */
        fun getQuizStartingIntent(
            context: Context?,
            category: Category?,
            trainingType: TrainingType?,
            quizContentType: ContentType?,
            forParentTestMode: Boolean = false
        ): Intent {
            val intent = Intent(context, QuizActivity::class.java)
            // The category also travels as its own Parcelable extra under the literal key
            // "EXTRA_CATEGORY", next to the copy inside QuizData.
            intent.putExtra("EXTRA_CATEGORY", category as Parcelable?)
            // The constant is on the left so that a null trainingType simply falls through to
            // NORMAL mode.
            if (TrainingType.EXAM == trainingType) {
                intent.putExtra(
                    EXTRA_QUIZ_DATA, QuizData(
                        QuizMode.EXAM, category,
                        null, null, null, null, trainingType, null, null, forParentTestMode
                    )
                )
            } else {
                intent.putExtra(
                    EXTRA_QUIZ_DATA, QuizData(
                        QuizMode.NORMAL, category,
                        quizContentType, null, null, null, trainingType, null, null, forParentTestMode
                    )
                )
            }
            return intent
        }

        /**
         * Annals mode identifies the quiz by quiz?.id, so a null quiz produces data with a null
         * quiz id and only the parent category.
         */
        fun getQuizAnnalStartingIntent(
            context: Context?,
            parentCategory: Category?,
            quiz: Quiz?,
            forParentTestMode: Boolean = false
        ): Intent {
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory as Parcelable?)
            intent.putExtra(
                EXTRA_QUIZ_DATA,
                QuizData(
                    QuizMode.ANNALS,
                    parentCategory,
                    null,
                    quiz?.id,
                    null,
                    null,
                    null,
                    null,
                    null,
                    forParentTestMode
                )
            )
            return intent
        }

        /**
         * Survey mode stores quizId in the same slot the annals builder uses, and the parent
         * category both inside QuizData and as "EXTRA_CATEGORY".
         */
        fun getSurveyMultichoiceQuiz(
            context: Context,
            quizId: String?,
            parentCategory: Category?
        ): Intent {
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory as Parcelable?)
            intent.putExtra(
                EXTRA_QUIZ_DATA,
                QuizData(
                    QuizMode.SURVEY_MULTICHOICE,
                    parentCategory,
                    null,
                    quizId,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            )
            return intent
        }

        /**
         * Dimension-test mode carries only the parent category. The debug menu entry for finishing
         * with an answer pattern appears only in this mode.
         */
        fun getDimensionTestQuizStartingIntent(
            context: Context?,
            parentCategory: Category?
        ): Intent {
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory as Parcelable?)
            intent.putExtra(
                EXTRA_QUIZ_DATA,
                QuizData(
                    QuizMode.DIMENSION_TEST,
                    parentCategory,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            )
            return intent
        }

        /**
         * Adventure mode carries the chapter category. playClickSound checks this mode, so only
         * adventure quizzes play a sound on the close button.
         */
        fun getAdventureQuizStartingIntent(
            context: Context?,
            chapterCategory: Category?
        ): Intent {
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", chapterCategory as Parcelable?)
            intent.putExtra(
                EXTRA_QUIZ_DATA,
                QuizData(
                    QuizMode.ADVENTURE,
                    chapterCategory,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            )
            return intent
        }

        /**
         * Challenge mode puts the challenge id in the sixth QuizData slot and adds no category
         * extra.
         */
        fun getQuizChallengeStartingIntent(
            context: Context?,
            challengeId: String?
        ): Intent {
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra(
                EXTRA_QUIZ_DATA,
                QuizData(
                    QuizMode.CHALLENGE,
                    null,
                    null,
                    null,
                    null,
                    challengeId,
                    null,
                    null,
                    null
                )
            )
            return intent
        }

        /**
         * Sponsor-info mode stores quizId and sponsorInfoId. The colour extra is added only for a
         * non-null, non-empty colour string.
         */
        fun getSponsorInfoQuizStartingIntent(
            context: Context,
            quizId: String?,
            sponsorInfoId: String?,
            sponsorInfoColor: String?
        ): Intent {
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra(
                EXTRA_QUIZ_DATA, QuizData(
                    QuizMode.SPONSORINFO, null,
                    null, quizId, sponsorInfoId, null, null, null, null
                )
            )
            if (!sponsorInfoColor.isNullOrEmpty()) {
                intent.putExtra(
                    "EXTRA_CUSTOM_COLOR_CODE", sponsorInfoColor
                )
            }
            return intent
        }

        /** Opens the quiz of a sponsor page (older MVP partner page), without a custom colour. */
        fun startSponsorInfoQuiz(context: Context, quizId: String?, sponsorInfoId: String?) {
            // Passing null fails the isNullOrEmpty check in the builder, so no
            // "EXTRA_CUSTOM_COLOR_CODE" extra is added.
            context.startActivity(getSponsorInfoQuizStartingIntent(context, quizId, sponsorInfoId, null))
        }

        /**
         * Library-wide random quiz: no category, with the training type in the seventh slot and
         * the optional library book id in the ninth.
         */
        fun getGlobalRandomQuizStartingIntent(
            context: Context?,
            trainingType: TrainingType?,
            forLibraryBookId: String?
        ): Intent {
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra(
                EXTRA_QUIZ_DATA, QuizData(
                    QuizMode.RANDOM, null, null, null,
                    null, null, trainingType, null, forLibraryBookId
                )
            )
            return intent
        }

        /**
         * Quiz aléatoire pour une discipline.
         */
        fun getRandomQuizStartingForDiscipline(
            context: Context?,
            disciplineCategory: Category?
        ): Intent {
            // Uses the same RANDOM mode as the global builder but with a category.
            // launchRandomQuizResultsScreen later reads quizData.parentCategory, which is this
            // category here and null for the global variant.
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", disciplineCategory as Parcelable?)
            intent.putExtra(
                EXTRA_QUIZ_DATA,
                QuizData(
                    QuizMode.RANDOM,
                    disciplineCategory,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            )
            return intent
        }
    }

    /**
     * Resolves every presenter dependency from ServiceProvider by feature key and casts it. Core
     * services are cast to non-null types, so a missing core service fails here. The three
     * optional features are cast to nullable types, so a null from the provider reaches the
     * presenter as null. Preferences and the debug manager receive the application context rather
     * than the activity.
     */
    override fun createPresenter(): QuizMvp.IQuizPresenter {
        val context: Context = applicationContext
        return QuizPresenter(
            ServiceProvider.getCoreService(
                FeatureCore.LIBRARY_BOOK_CONTENT
            ) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(
                FeatureCore.PROGRESSIONS_QUIZ
            ) as QuizProgressionsService,
            ServiceProvider.getCoreService(
                FeatureCore.ADS
            ) as AdsService,
            ServiceProvider.getCoreService(
                FeatureCore.ANALYTICS
            ) as IAnalyticsManager,
            AppServiceProvider.counterManager(),
            ServiceProvider.getCoreService(
                FeatureCore.FAVORITES
            ) as IFavoriteService,
            ServiceProvider.getCoreService(
                FeatureCore.USER_SESSION
            ) as UserSessionManager,
            ServiceProvider.getCoreService(
                FeatureCore.APP_EVENTS
            ) as AppEventsService,
            SharedPreferencesUtils.getInstance(context),
            ServiceProvider.getCoreService(
                FeatureCore.LIBRARY
            ) as LibraryService,
            ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager,
            ServiceProvider.getOptionalFeatureService(
                FeatureOptional.ADAPTIVE
            ) as IAdaptiveService?,
            ServiceProvider.getOptionalFeatureService(
                FeatureOptional.CHALLENGE
            ) as IChallengeService?,
            ServiceProvider.getCoreService(
                FeatureCore.APP_CONFIG
            ) as IAppConfigurationService,
            ServiceProvider.getOptionalFeatureService(
                FeatureOptional.PUSH_NOTIFICATIONS
            ) as PushNotificationService?,
            DebugModeManager.getInstance(context)
        )
    }

    /**
     * Payload posted on the default EventBus by updateTimerView. durationLeft is passed through
     * exactly as the presenter gave it.
     */
    class TimerElapsedEvent(val durationLeft: Int)

    /**
     * Counts exam seconds. Each run increments timeElapsed and reports it to the presenter, then
     * reposts itself one second later only when onTimerTick returns true. A false result, or a
     * null presenter, ends the chain. For example, startTimer(30) leads to ticks of 31, 32 and so
     * on, one per second.
     */
    private inner class TimerRunnable : Runnable {
        var timeElapsed = 0
        override fun run() {
            timeElapsed++
            if (presenter?.onTimerTick(timeElapsed) == true) {
                timerHandler?.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Without a presenter the screen is never trackable, which also stops onContentPageLeft from
     * reporting.
     */
    override fun isCoachingTrackable(): Boolean =
        if (presenter != null) {
            presenter!!.isCoachingTrackable()
        } else {
            false
        }

    /**
     * Both timer fields are created lazily by startTimer and reused across pause and resume.
     * onDestroy removes the pending tick and nulls them.
     */
    private var timerHandler: Handler? = null
    private var timerRunnable: TimerRunnable? = null
    private lateinit var binding: ActivityQuizBinding

    /**
     * Stays null when the launch Intent has no EXTRA_QUIZ_DATA. In that case nothing is loaded,
     * and every quizMode comparison below sees null, which matches no mode.
     */
    private var quizData: QuizData? = null
    private var viewPagerAdapter: QuestionListPagerAdapter? = null
    private var title: String? = null
    private var toolbarTitle: String? = null
    /**
     * Set to true by displayNextQuestion and autoDisplayNextQuestion before they scroll, then
     * recomputed in onPageSelected. skipAdFragment reads it to decide whether to leave an ad page
     * forwards or backwards.
     */
    private var isSwipingToRight = false
    /**
     * The page last reported by onPageSelected. It is used as the "previous" position when the
     * next selection arrives.
     */
    private var mCurrentFragmentPosition = 0
    /**
     * Remembers the presenter's last choice so it can be reapplied to whichever question fragment
     * is current after paging or interaction changes.
     */
    private var displayRelatedCourseButton = false
    /**
     * Keeps the sign-up form to at most one launch per activity instance. It is set even when no
     * Intent could be built.
     */
    private var signupFormDisplayed = false
    /**
     * Read by onCreateOptionsMenu to decide whether there is a menu at all, and by
     * toggleQuizTitleVisibility to size the title padding.
     */
    private var displayToolbarMenu = true

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. Any result other than RESULT_OK, including a plain back
     * press on the form, closes the quiz.
     */
    private val signupActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Activity.RESULT_OK != result.resultCode) {
                // User cancelled sign up/login, go back to previous screen.
                finishScreen()
            }
        }

    /**
     * Computed on first access through initCustomColor with the library content datasource. It is
     * then cached for the life of the activity.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(
            ServiceProvider.getCoreService(
                FeatureCore.LIBRARY_BOOK_CONTENT
            ) as ILibraryBookContentDatasource
        )
    }

    /**
     * The order matters. The binding must be set as the content view before setupToolbar and
     * findViewById can find views, and the adapter must be attached before loadData so that view
     * callbacks triggered by loading find a pager to fill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityQuizBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        // Set quiz background color:
        val viewContainer = findViewById<View>(R.id.quiz_screen_container)
        // The container is looked up nullable, so a layout without it just keeps its own
        // background.
        viewContainer?.setBackgroundColor(AppThemeManager.getQuizBackgroundColorForContext(this))
        // Extract quiz data from extras:
        quizData = intent.getParcelableExtra(EXTRA_QUIZ_DATA)
        // A missing QuizData still yields an adapter, built in NORMAL mode.
        viewPagerAdapter = QuestionListPagerAdapter(supportFragmentManager, quizData?.quizMode ?: QuizMode.NORMAL)
        viewPagerAdapter!!.setOnPageChangeListener(this)
        // Keeps one page on each side of the current one alive in the pager.
        binding.quizQuestionsViewpager.offscreenPageLimit = 1
        binding.quizQuestionsViewpager.adapter = viewPagerAdapter
        binding.quizQuestionsViewpager.addOnPageChangeListener(this)

        // Without quiz data the presenter is never asked to load, so the pager stays empty.
        if (quizData != null) {
            presenter?.loadData(quizData!!)
        }

        // Register instance to listen to Application lifecycle events:
        ForegroundLifecycleCallback.get(application)
            .addListener(this)
    }

    /**
     * Ads are released and the presenter told before super.onDestroy. The pending timer tick is
     * then removed so that a TimerRunnable cannot call the presenter after the screen is gone.
     */
    override fun onDestroy() {
        if (viewPagerAdapter != null) {
            viewPagerAdapter!!.releaseAds()
        }
        presenter?.onScreenDestroyed()
        super.onDestroy()

        // Remove the runnable to avoid leaks:
        if (timerRunnable != null) {
            timerHandler?.removeCallbacks(timerRunnable!!)
        }
        timerHandler = null
        timerRunnable = null
        ForegroundLifecycleCallback.get(application)
            .removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The presenter hears about resume and pause after the framework's own handling in super.
        presenter?.onScreenResumed()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onScreenPaused()
    }

    /**
     * Reports the presenter's minimal duration rather than a measured time, or 0 without a
     * presenter. Nothing is sent unless isCoachingTrackable is true, and that is false when there
     * is no presenter.
     */
    override fun onContentPageLeft() {
        val timeSpentOnScreen = if (presenter != null) {
            presenter!!.getMinimalDurationForCoachingStatsInSec()
        } else {
            0
        }
        if (isCoachingTrackable()) {
            (ServiceProvider.getCoreService(
                FeatureCore.COACHING_STATS
            ) as ICoachingStatsService)
                .onContentPageLeft(timeSpentOnScreen)
        }
    }

    /**
     * Called by ForegroundLifecycleCallback when the whole app changes foreground state, not just
     * this activity.
     */
    override fun onBecameForeground() {
        presenter?.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        presenter?.onActivityBecameBackground()
    }

    /**
     * The dialog is dismissed first, then the request code picks the presenter call. For example,
     * confirming the pause dialog calls onPauseExamConfirmed. Unknown codes go to the base class.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        when (requestCode) {
            CONFIRM_PAUSE_DIALOG_REQUEST_CODE -> presenter?.onPauseExamConfirmed()
            CONFIRM_VALIDATE_DIALOG_REQUEST_CODE -> presenter?.onValidateExamConfirmed()
            EXAM_DURATION_ELAPSED_DIALOG_REQUEST_CODE -> presenter?.onKeepGoingAfterExamDurationElapsed()
            else -> super.onPositiveButtonClicked(dialog, requestCode)
        }
    }

    /**
     * Mirror of the positive case. On the exam-duration dialog the negative button is the "finish"
     * choice and maps to onStopAfterExamDurationElapsed.
     */
    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        when (requestCode) {
            CONFIRM_PAUSE_DIALOG_REQUEST_CODE -> presenter?.onPauseExamCanceled()
            CONFIRM_VALIDATE_DIALOG_REQUEST_CODE -> presenter?.onValidateExamCanceled()
            EXAM_DURATION_ELAPSED_DIALOG_REQUEST_CODE -> presenter?.onStopAfterExamDurationElapsed()
            else -> super.onNegativeButtonClicked(dialog, requestCode)
        }
    }

    /**
     * The status bar gets the same quiz background colour as the screen container. The action
     * bar's own title is turned off because the title is drawn in quizToolbarTitleTextview.
     */
    private fun setupToolbar() {

        // Set toolbar colors:
        this.getWindow()
            .setStatusBarColor(AppThemeManager.getQuizBackgroundColorForContext(this))
        val toolbar = findViewById<Toolbar>(R.id.quiz_toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            getSupportActionBar()?.setDisplayShowTitleEnabled(false)
        }
        toolbar?.setNavigationIcon(R.drawable.ic_close_white_24dp)
        // The close icon takes the same presenter path as onBackPressed, after the adventure-only
        // click sound.
        toolbar?.setNavigationOnClickListener { v ->
            playClickSound()
            presenter?.onBackOrCloseClicked()
        }
    }

    /**
     * Launches the external sign-up form through signupActivityResultLauncher, whose callback
     * closes the quiz unless the result is OK. FLAG_ACTIVITY_SINGLE_TOP avoids stacking a second
     * copy of the form if it is already on top.
     */
    override fun showSignupMandatoryPage() {
        if (!signupFormDisplayed) {
            // Show sign up form:
            val signupFormIntent =
                AppNavigation.getStartingIntentForDestination(this, NavigableDestination.ExternalAppForm)
            if (signupFormIntent != null) {
                signupFormIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                signupActivityResultLauncher.launch(signupFormIntent)
            }
            // Set outside the null check, so a destination with no Intent is also never retried.
            signupFormDisplayed = true
        }
    }

    /**
     * Adding a page first restores swiping in every direction, which also reapplies the
     * related-course button, then appends the question. Null items are ignored.
     */
    override fun addQuestionItemToList(nextQuestionItem: QuestionItem?) {
        if (nextQuestionItem != null) {
            allowSwipingNextQuestion()
            viewPagerAdapter?.addQuestionItem(nextQuestionItem)
        }
    }

    /**
     * Same pattern as addQuestionItemToList, for ad pages.
     */
    override fun addAdItemToList(adItem: QuestionAdItem?) {
        if (adItem != null) {
            allowSwipingNextQuestion()
            viewPagerAdapter?.addAdItem(adItem)
        }
    }

    /**
     * Called by the adapter's listener registered in onCreate. Non-question pages hide the
     * counter, while question pages leave it to the presenter's refreshQuestionCount.
     */
    override fun onPageChanged(position: Int, currentItem: Fragment?) {
        if (currentItem !is QuestionOptimFragment) {
            hideQuestionCount()
        }
        presenter?.onQuestionFocused(position)
        // Restores the title saved by displayAdsNextButton when a non-ad page is shown. Nothing is
        // restored in RANDOM mode or when no title was saved.
        if (QuizMode.RANDOM != quizData?.quizMode && title != null) {
            if (currentItem is AdsQuizFragment) {
                // ne rien faire, ne pas modifier le titre de la toolbar
            } else {
                // restaurer le titre sauvegardé de la toolbar, sauf en cas de quiz "Aléatoire"
                setToolbarTitle(title!!)
            }
        }
        // setToolbarTitle above only stores the text, so this call must come after it for a
        // wording page to show the restored title. The title view shows only on the wording page,
        // and the close icon is hidden on ad pages.
        toggleQuizTitleVisibility(currentItem is QuizWordingFragment)
        toggleNavigationIconVisibility(currentItem !is AdsQuizFragment)
    }

    /**
     * Only the user's finger starts a drag. Programmatic setCurrentItem calls go straight to
     * settling, so auto-swipes never reach the presenter from here.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            presenter?.onStartDraggingQuestion()
        }
    }

    /**
     * Null entries are dropped before reaching the adapter. nbQuestions is passed on separately,
     * so it may differ from the list size.
     */
    override fun fillViewPagerWithQuestionList(
        parentCategory: Category?, questionList: List<IQuestionItem?>?,
        nbQuestions: Int, displayLocked: Boolean, productVendorId: String?, firstQuizId: String?
    ) {
        // display content:
        binding.quizQuestionsViewpager.visibility = View.VISIBLE
        viewPagerAdapter?.setQuestionItemList(parentCategory, questionList?.filterNotNull(), nbQuestions)
        // A locked quiz still fills the pager behind the overlays. An unlocked one hides both
        // overlays, which clears any earlier locked state.
        if (displayLocked) {
            displayAsLocked(productVendorId, firstQuizId)
        } else {
            findViewById<View>(R.id.overlay_block_clicks)?.visibility = View.GONE
            findViewById<View>(R.id.overlay_locked)?.visibility = View.GONE
        }
    }

    /**
     * The layout must contain both overlay views, because they are looked up with !!. Both
     * overlays and the content-locked dialog appear at once.
     */
    private fun displayAsLocked(productVendorId: String?, quizId: String?) {
        val overlayBlockClicks = findViewById<View>(R.id.overlay_block_clicks)!!
        val overlayLocked = findViewById<View>(R.id.overlay_locked)!!
        overlayBlockClicks.visibility = View.VISIBLE
        overlayLocked.visibility = View.VISIBLE
        // After 2.5 s the pager is blurred into image_blurred (with 20 passed to blurView) and the
        // click-blocking overlay is dropped, while the locked overlay stays visible.
        binding.quizQuestionsViewpager.postDelayed(object : Runnable {
            override fun run() {
                val imageViewBlurred = findViewById<ImageView>(
                    R.id.image_blurred
                )
                UIUtils.blurView(
                    this@QuizActivity,
                    binding.quizQuestionsViewpager,
                    imageViewBlurred,
                    20
                )
                overlayBlockClicks.visibility = View.GONE
                overlayLocked.visibility = View.VISIBLE
            }
        }, 2500)
        ContentLockedDialogFragment.display(
            supportFragmentManager,
            ContentType.QUIZ,
            productVendorId,
            quizId
        )
    }

    override fun hideContentView() {
        binding.quizQuestionsViewpager.visibility = View.GONE
    }

    /**
     * Shows the no-content error with the shared title and text labels, tinted with colorWhite
     * despite the variable name. The error button gets no listener.
     */
    override fun displayNoCategoryErrorView() {
        binding.quizContentErrorview.visibility = View.VISIBLE
        val darkColor = ContextCompat.getColor(applicationContext, R.color.colorWhite)
        binding.quizContentErrorview.setErrorIcon(R.drawable.img_infoview)
        binding.quizContentErrorview.setErrorTitle(
            getLabel(
                SharedR.string.courseAndQuiz_quizScreen_noContentError_title
            )
        )
        binding.quizContentErrorview.setErrorTitleColor(darkColor)
        binding.quizContentErrorview.setErrorText(
            getLabel(SharedR.string.courseAndQuiz_quizScreen_noContentError_detailText)
        )
        binding.quizContentErrorview.setErrorTextColor(darkColor)
        binding.quizContentErrorview.setErrorButtonListener(null)
    }

    /**
     * Identical to displayNoCategoryErrorView: both cases show the same labels, icon and colours.
     */
    override fun displayNoQuestionsErrorView() {
        binding.quizContentErrorview.visibility = View.VISIBLE
        val darkColor = ContextCompat.getColor(applicationContext, R.color.colorWhite)
        binding.quizContentErrorview.setErrorIcon(R.drawable.img_infoview)
        binding.quizContentErrorview.setErrorTitle(
            getLabel(
                SharedR.string.courseAndQuiz_quizScreen_noContentError_title
            )
        )
        binding.quizContentErrorview.setErrorTitleColor(darkColor)
        binding.quizContentErrorview.setErrorText(
            getLabel(SharedR.string.courseAndQuiz_quizScreen_noContentError_detailText)
        )
        binding.quizContentErrorview.setErrorTextColor(darkColor)
        binding.quizContentErrorview.setErrorButtonListener(null)
    }

    override fun hideErrorView() {
        binding.quizContentErrorview.visibility = View.GONE
    }

    override fun onRelatedCourseButtonClicked() {
        presenter?.onRelatedCourseButtonClicked()
    }

    /**
     * Only a QuestionItemFragment page is refreshed. Any other current page, or a null adapter, is
     * left alone.
     */
    override fun refreshBottomButton() {
        val currentPageFragment = viewPagerAdapter?.currentPrimaryItem
        if (currentPageFragment is QuestionItemFragment) {
            currentPageFragment.refreshBottomButton()
        }
    }

    /**
     * Restricts the pager to SwipeDirection.LEFT. Only allowSwipingNextQuestion or
     * displayAdsNextButton set it back to ALL.
     */
    override fun disableSwipingNextQuestion() {
        binding.quizQuestionsViewpager.setAllowedSwipeDirection(
            DirectionAllowedViewPager.SwipeDirection.LEFT
        )
    }

    /**
     * The remaining time reaches whoever subscribes to TimerElapsedEvent on the default EventBus,
     * not any fragment directly.
     */
    override fun updateTimerView(durationLeft: Int) {
        val event = TimerElapsedEvent(durationLeft)
        EventBus.getDefault().post(event)
    }

    override fun setFirstUnansweredQuestionIndex(firstUnansweredQuestionIndex: Int) {
        viewPagerAdapter?.setFirstUnansweredQuestion(firstUnansweredQuestionIndex)
    }

    /**
     * Animated jump to a page index chosen by the presenter.
     */
    override fun focusQuestion(indexToFocus: Int) {
        binding.quizQuestionsViewpager.setCurrentItem(indexToFocus, true)
    }

    /**
     * Leaves an ad page in the direction the user was travelling. Forwards, it runs
     * displayNextQuestion after 200 ms, which waits a further 200 ms or ends the quiz on the last
     * page. Backwards, it steps to the previous page, unless the ad is page 0. For example,
     * reaching an ad at page 3 by swiping back from page 4 sets isSwipingToRight to false, so this
     * moves to page 2.
     */
    fun skipAdFragment() {
        if (isSwipingToRight) {
            // Handler() binds to the calling thread's looper, so this must be called on the main
            // thread for the pager calls to run there.
            val handler = Handler()
            handler.postDelayed({
                try {
                    displayNextQuestion()
                } catch (e: Exception) {
                    Timber.d("Could not skip Ad Fragment to next question")
                }
            }, 200)
        } else {
            if (mCurrentFragmentPosition > 0) {
                // auto scroll to previous question after 200ms delay
                val handler = Handler()
                handler.postDelayed({
                    try {
                        binding.quizQuestionsViewpager.setCurrentItem(mCurrentFragmentPosition - 1)
                    } catch (e: Exception) {
                        Timber.w("Could not skip Ad Fragment to previous question")
                    }
                }, 200)
            }
        }
    }

    /**
     * The target index is captured now and applied 200 ms later. On page 0 the index is -1 and
     * nothing is scheduled.
     */
    override fun displayPreviousQuestion() {
        // auto scroll to previous question after 200ms delay
        val currentItemIndex: Int = binding.quizQuestionsViewpager.getCurrentItem() - 1
        if (currentItemIndex >= 0) {
            val handler = Handler()
            handler.postDelayed({
                try {
                    binding.quizQuestionsViewpager.setCurrentItem(currentItemIndex, true)
                } catch (e: Exception) {
                    Timber.d("Could not auto swipe to previous question")
                }
            }, 200)
        }
    }

    /**
     * Marks the direction as forwards, then scrolls to the next page after 200 ms if it exists.
     * Otherwise it tells the presenter the quiz is finished. For example, with 10 pages and page 9
     * shown, the index 10 is not below 10, so onQuizFinished(true) runs. A null adapter counts as
     * 0 pages and also finishes the quiz.
     */
    override fun displayNextQuestion() {
        isSwipingToRight = true
        val currentItemIndex: Int = binding.quizQuestionsViewpager.getCurrentItem() + 1
        if (currentItemIndex < viewPagerAdapter?.count ?: 0) {
            val handler = Handler()
            handler.postDelayed({
                try {
                    binding.quizQuestionsViewpager.setCurrentItem(currentItemIndex, true)
                } catch (e: Exception) {
                    Timber.d("Could not auto swipe to next question")
                }
            }, 200)
        } else {
            // last question reached
            presenter?.onQuizFinished(true)
        }
    }

    /**
     * The question and session ids come only from a QuestionOptimFragment page. Otherwise both
     * stay null. REORDER_TO_FRONT brings an existing course screen forward instead of starting
     * another.
     */
    override fun launchCourseScreen(chapterCategory: Category?) {
        var questionId: String? = null
        var quizSessionId: String? = null
        val fragmentItem = viewPagerAdapter?.currentPrimaryItem
        if (fragmentItem is QuestionOptimFragment) {
            quizSessionId = fragmentItem.getQuizSessionId()
            questionId = fragmentItem.getQuestionId()
        }
        navigateTo(
            NavigableDestination.Course(
                chapterCategory,
                fromQuestionId = questionId,
                fromQuizSessionId = quizSessionId
            ),
            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        )
    }

    /**
     * Stores the flag, rebuilds the menu and pushes the flag into the current page if it is a
     * QuestionOptimFragment. Other pages receive it later when a paging or interaction callback
     * reapplies it.
     */
    override fun displayRelatedCourseButton(display: Boolean) {
        displayRelatedCourseButton = display
        supportInvalidateOptionsMenu()
        val fragmentItem = viewPagerAdapter?.currentPrimaryItem
        if (fragmentItem is QuestionOptimFragment) {
            fragmentItem.displayRelatedCourseButton(display)
        }
    }

    /**
     * Same logic and timing as displayNextQuestion. The direction flag, the 200 ms delay and
     * finishing on the last page all match.
     */
    override fun autoDisplayNextQuestion(currentQuestionItem: Fragment) {
        isSwipingToRight = true
        val currentItemIndex: Int = binding.quizQuestionsViewpager.getCurrentItem() + 1
        if (currentItemIndex < viewPagerAdapter?.count ?: 0) {
            // auto scroll to next question after 200ms delay
            val handler = Handler()
            handler.postDelayed({
                try {
                    binding.quizQuestionsViewpager.setCurrentItem(currentItemIndex, true)
                } catch (e: Exception) {
                    Timber.d("Could not auto swipe to next question")
                }
            }, 200)
        } else {
            // last question reached
            presenter?.onQuizFinished(true)
        }
    }

    /**
     * questionIndex is zero-based and displayed one-based. For example, index 2 of 10 shows "3",
     * "/10" and a bar at 3 of 10. A negative index or a total of 0 or 1 hides the counter instead.
     */
    override fun refreshQuestionCount(questionIndex: Int, total: Int) {
        if (questionIndex >= 0 && total > 1) {
            binding.groupCounter.questionQuizProgressionCurrentTextview.text =
                (questionIndex + 1).toString()
            binding.groupCounter.questionQuizProgressionTotalTextview.text = String.format("/%s", total.toString())
            binding.groupCounter.questionQuizProgressionProgressbar.max = total
            binding.groupCounter.questionQuizProgressionProgressbar.progress = questionIndex + 1
            binding.groupCounter.questionQuizProgressionProgressbar.visibility = View.VISIBLE
            binding.groupCounter.questionQuizProgressionTotalTextview.visibility = View.VISIBLE
            binding.groupCounter.questionQuizProgressionCurrentTextview.visibility = View.VISIBLE
        } else {
            hideQuestionCount()
        }
    }

    /**
     * INVISIBLE rather than GONE, so the counter keeps its space in the toolbar layout.
     */
    override fun hideQuestionCount() {
        binding.groupCounter.questionQuizProgressionProgressbar.visibility = View.INVISIBLE
        binding.groupCounter.questionQuizProgressionTotalTextview.visibility = View.INVISIBLE
        binding.groupCounter.questionQuizProgressionCurrentTextview.visibility = View.INVISIBLE
    }

    override fun finishScreen() {
        finish()
    }

    /**
     * The answer comes back through onPositiveButtonClicked or onNegativeButtonClicked with
     * CONFIRM_PAUSE_DIALOG_REQUEST_CODE.
     */
    override fun displayConfirmPauseExamDialog() {
        SimpleDialogFragment.newInstance(
            getLabel(SharedR.string.quizScreen_pausePopup_title),
            getLabel(SharedR.string.quizScreen_pausePopup_message),
            getLabel(SharedR.string.quizScreen_pausePopupValidateButton_title),
            getLabel(SharedR.string.quizScreen_pausePopupCancelButton_title),
            CONFIRM_PAUSE_DIALOG_REQUEST_CODE
        ).show(supportFragmentManager, "SimpleDialogFragment")
    }

    /**
     * The negative button is labelled with the review label, and maps to onValidateExamCanceled.
     */
    override fun displayConfirmValidateExamDialog() {
        SimpleDialogFragment.newInstance(
            getLabel(SharedR.string.quizScreen_validatePopup_title),
            getLabel(SharedR.string.quizScreen_validatePopup_message),
            getLabel(SharedR.string.quizScreen_validatePopupValidateButton_title),
            getLabel(SharedR.string.common_alert_review),
            CONFIRM_VALIDATE_DIALOG_REQUEST_CODE
        ).show(supportFragmentManager, "SimpleDialogFragment")
    }

    /**
     * Passes false to the fragment's enableInteraction as is, then reapplies the stored
     * related-course choice to the current page.
     */
    override fun enableInteractionWithCurrentQuestion() {
        val currentPageFragment = viewPagerAdapter?.currentPrimaryItem
        if (currentPageFragment is QuestionItemFragment) {
            currentPageFragment.enableInteraction(false)
        }
        displayRelatedCourseButton(this.displayRelatedCourseButton)
    }

    override fun disableInteractionWithCurrentQuestion() {
        val currentPageFragment = viewPagerAdapter?.currentPrimaryItem
        if (currentPageFragment is QuestionItemFragment) {
            currentPageFragment.disableInteraction(false)
        }
    }

    /**
     * Maps the failed ad to its page. When that page is at or before the current one, the pager
     * first steps back one page so the same content stays shown after removal. For example, with
     * the ad on page 2 and page 5 shown, the pager moves to 4, then the ad is removed and the
     * former page 5 becomes page 4. A negative position does nothing.
     */
    override fun onAdFailedToLoad(indexAd: Int) {
        val fragmentIndex = viewPagerAdapter?.getAdPosition(indexAd) ?: 0
        if (fragmentIndex >= 0) {
            var currentItem = binding.quizQuestionsViewpager.getCurrentItem()
            if (fragmentIndex <= currentItem) {
                // when removing an item at a lower position, move the indicator
                currentItem--
                binding.quizQuestionsViewpager.setCurrentItem(currentItem)
            }
            viewPagerAdapter?.removeAd(indexAd)
        }
    }

    override fun checkOnline(): Boolean {
        return ConnectivityUtils.isOnline(
            this
        )
    }

    /**
     * Reopens swiping in every direction and reapplies the stored related-course choice to the
     * current page.
     */
    override fun allowSwipingNextQuestion() {
        binding.quizQuestionsViewpager.setAllowedSwipeDirection(
            DirectionAllowedViewPager.SwipeDirection.ALL
        )
        displayRelatedCourseButton(this.displayRelatedCourseButton)
    }

    /**
     * A null stored title shows as empty. The right padding uses the regular navigation-icon size
     * while the menu is shown and the big size without it.
     */
    private fun toggleQuizTitleVisibility(visible: Boolean) {
        if (visible) {
            binding.quizToolbarTitleTextview.text = if (toolbarTitle != null) toolbarTitle else ""

            // change padding according to menu visibility
            if (displayToolbarMenu) {
                binding.quizToolbarTitleTextview.setPadding(
                    0, 0, resources.getDimensionPixelSize(SharedR.dimen.toolbar_navigation_icon), 0
                )
            } else {
                binding.quizToolbarTitleTextview.setPadding(
                    0,
                    0,
                    resources.getDimensionPixelSize(SharedR.dimen.toolbar_navigation_icon_big),
                    0
                )
            }
            binding.quizToolbarTitleTextview.visibility = View.VISIBLE
        } else {
            binding.quizToolbarTitleTextview.visibility = View.GONE
        }
    }

    /**
     * Removing the icon also removes the only close control, so ad pages can be left only by
     * swiping or through the ad's next button.
     */
    private fun toggleNavigationIconVisibility(visible: Boolean) {
        if (!visible) {
            binding.quizToolbar.navigationIcon = null
        } else {
            binding.quizToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        }
    }

    /**
     * Saves the displayed toolbar title so it can be restored on page change, then clears it.
     */
    override fun displayAdsNextButton() {
        // Only non-empty text is saved, so a call made while the title view is blank keeps the
        // previously saved title for onPageChanged to restore.
        if (!TextUtils.isEmpty(binding.quizToolbarTitleTextview.text)) {
            title = binding.quizToolbarTitleTextview.text.toString()
        }
        // Clears only the stored title. The text view changes the next time
        // toggleQuizTitleVisibility runs.
        setToolbarTitle("")
        binding.quizQuestionsViewpager.setAllowedSwipeDirection(
            DirectionAllowedViewPager.SwipeDirection.ALL
        )
    }

    override fun onDisplayEndQuizButton() {
        // Reapplies the stored related-course choice to the page now showing the end button.
        displayRelatedCourseButton(this.displayRelatedCourseButton)
    }

    override fun onQuestionAnswered(
        questionAnswered: Question?,
        isAnswerCorrect: Boolean
    ) {
        // Answers reported without a question are dropped.
        questionAnswered?.let { presenter?.onQuestionAnswered(it, isAnswerCorrect) }
    }

    /**
     * Back goes the close button's way: the presenter closes the screen, or asks first during an
     * exam.
     */
    override fun onBackPressed() {
        presenter?.onBackOrCloseClicked()
    }

    /**
     * Called when the ad page's next button is pressed. The presenter decides what follows.
     */
    override fun onInterstitialAdNextButtonClicked() {
        presenter?.onAdsNextButtonClicked()
    }

    /**
     * Goes straight to the confirmation dialog without asking the presenter. The presenter hears
     * only the dialog's answer.
     */
    override fun onValidateExamClicked() {
        displayConfirmValidateExamDialog()
    }

    /**
     * Without a test category nothing happens and the quiz screen stays open.
     */
    override fun startDimensionTestResultsScreen(
        dimensioNTestCategory: Category?,
        dimensioNTestResultCategory: Category?
    ) {
        if (dimensioNTestCategory != null) {
            navigateTo(NavigableDestination.QuizResultsDimensionTest(dimensioNTestCategory, dimensioNTestResultCategory))
        }
    }

    /**
     * The quiz activity finishes before the result screen opens. An EXAM training type wins over
     * the adventure flag. firstTime, secondaryQuizType and inParentTestMode reach only the generic
     * results destination.
     */
    override fun launchQuizResultsScreen(
        quizCategory: Category?,
        trainingType: TrainingType?,
        firstTime: Boolean,
        secondaryQuizType: ContentType?,
        quizIdForAppEvent: String?,
        isAdventureQuiz: Boolean,
        inParentTestMode: Boolean
    ) {
        finish()
        if (TrainingType.EXAM == trainingType) {
            navigateTo(NavigableDestination.QuizExamResults(quizCategory))
        } else if (isAdventureQuiz) {
            navigateTo(NavigableDestination.QuizResultsAdventure(quizCategory))
        } else {
            navigateTo(
                NavigableDestination.QuizResults(
                    quizCategory,
                    secondaryQuizType,
                    firstTime,
                    inParentTestMode = inParentTestMode
                )
            )
        }
    }

    /**
     * The category comes from the launch data, not from a parameter. It is null for the global
     * random quiz built by getGlobalRandomQuizStartingIntent.
     */
    override fun launchRandomQuizResultsScreen(quizIdForAppEvent: String?) {
        finish()
        navigateTo(NavigableDestination.QuizRandomResults(quizData?.parentCategory))
    }

    /**
     * Forwards the category, the quiz and the parent-test flag to the annals results screen.
     */
    override fun launchAnnalsQuizResultsScreen(
        annalsCategory: Category?,
        quiz: Quiz?,
        quizAnnalId: String?,
        inParentTestMode: Boolean
    ) {
        finish()

        navigateTo(
            NavigableDestination.QuizAnnalsResults(
                annalsCategory,
                quiz,
                inParentTestMode = inParentTestMode
            )
        )
    }

    /**
     * Forwards the challenge id and the badge value unchanged.
     */
    override fun launchChallengeQuizResultsScreen(challengeId: String?, challengeBadgeObtained: Int) {
        finish()
        navigateTo(NavigableDestination.QuizChallengeResults(challengeId, challengeBadgeObtained))
    }

    /**
     * A result is set only for non-empty content, as RESULT_OK with the content and the
     * external-browser flag. Otherwise the activity finishes with whatever result it already has,
     * which by default is RESULT_CANCELED.
     */
    override fun finishScreenWithoutResultPage(
        endOfQuizContent: String?,
        endOfQuizOpenUrlInExternalBrowser: Boolean
    ) {
        if (endOfQuizContent != null && endOfQuizContent.isNotEmpty()) {
            val resultIntent = Intent()
            resultIntent.putExtra(RESULT_END_OF_QUIZ_CONTENT, endOfQuizContent)
            resultIntent.putExtra(
                RESULT_END_OF_QUIZ_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER,
                endOfQuizOpenUrlInExternalBrowser
            )
            this.setResult(RESULT_OK, resultIntent)
        }
        finish()
    }

    override fun launchSurveyQuizResults(surveyCategory: Category?) {
        finish()
        navigateTo(NavigableDestination.SurveyQuizFinished(surveyCategory))
    }

    /**
     * No title. The positive button continues the exam and the negative button finishes it, routed
     * by EXAM_DURATION_ELAPSED_DIALOG_REQUEST_CODE.
     */
    override fun displayExamDurationElapsedDialog() {
        SimpleDialogFragment.newInstance(
            null,
            getLabel(SharedR.string.quizScreen_timerPopup_message),
            getLabel(SharedR.string.quizScreen_timerPopupContinueButton_title),
            getLabel(SharedR.string.quizScreen_timerPopupFinishButton_title),
            EXAM_DURATION_ELAPSED_DIALOG_REQUEST_CODE
        ).show(supportFragmentManager, "SimpleDialogFragment")
    }

    /**
     * Reuses the existing handler and runnable, resets the counter to the seconds already spent
     * and schedules the first tick one second later. Each call adds a post without removing
     * earlier ones, so the timer must be paused before it is started again.
     */
    override fun startTimer(timeAlreadyElapsed: Int) {
        if (timerHandler == null) {
            timerHandler = Handler()
        }
        if (timerRunnable == null) {
            timerRunnable = TimerRunnable()
        }
        timerRunnable!!.timeElapsed = timeAlreadyElapsed
        timerHandler!!.postDelayed(timerRunnable!!, 1000)
    }

    /**
     * Pausing an exam takes the same presenter path as the close button and back press.
     */
    override fun onPauseExamClicked() {
        presenter?.onBackOrCloseClicked()
    }

    /**
     * Removes any pending tick. The count kept in the runnable is overwritten by the next
     * startTimer call anyway.
     */
    override fun pauseTimer() {
        if (timerRunnable != null) {
            timerHandler?.removeCallbacks(timerRunnable!!)
        }
    }

    private fun playClickSound() {
        // Only adventure quizzes play the click sound. In every other mode the close button is
        // silent.
        if (QuizMode.ADVENTURE == quizData?.quizMode) {
            MediaPlayerManager.getInstance(
                this
            )?.playClickSound()
        }
    }

    /**
     * Runs each time the menu is invalidated. Every item lookup is null-checked because the menu
     * is not inflated in RANDOM or EXAM mode, or while the toolbar menu is hidden.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The add and remove favourite items are made mutually exclusive by isFavorite. When
        // favouriting is not possible, both are left as the menu resource declares them.
        if (presenter != null && presenter!!.canFavorite()) {
            val addFavoriteMenuItem = menu.findItem(R.id.common_add_favorite)
            if (addFavoriteMenuItem != null) {
                if (presenter?.isFavorite() != true) {
                    addFavoriteMenuItem.isVisible = true
                } else {
                    addFavoriteMenuItem.isVisible = false
                }
            }
            val removeFavoriteMenuItem = menu.findItem(R.id.common_remove_favorite)
            if (removeFavoriteMenuItem != null) {
                if (presenter?.isFavorite() == true) {
                    removeFavoriteMenuItem.isVisible = true
                } else {
                    removeFavoriteMenuItem.isVisible = false
                }
            }
        }

        // Report Content submenu
        val reportContentItem = menu.findItem(R.id.common_report_content)
        // Report is hidden on ad pages and whenever the presenter has no support email.
        reportContentItem?.isVisible = (presenter?.isCurrentItemAd() != true) && presenter?.isSupportEmailAvailable() == true

        // Share action: always visible except for SponsorInfo and multichoice survey :
        val shareMenuItem = menu.findItem(R.id.common_share_action)
        if (shareMenuItem != null) {
            // With null quiz data, both comparisons hold and share stays visible.
            val canShare = (QuizMode.SPONSORINFO != quizData?.quizMode) &&
                    (QuizMode.SURVEY_MULTICHOICE != quizData?.quizMode)
            shareMenuItem.isVisible = canShare
        }

        // Debug : finish DimensionTest quiz with a chosen answer pattern
        if (DebugModeManager.getInstance(this).isDebugModeAllowed()) {
            if (QuizMode.DIMENSION_TEST == quizData?.quizMode) {
                val quizDebugItem = menu.findItem(R.id.debug_skip_quiz)
                if (quizDebugItem != null) {
                    quizDebugItem.isVisible = true
                }
            }
        }

        // Debug : finish quiz with LOW/MEDIUM/HIGH result for Adaptive
        if (DebugModeManager.getInstance(this).isDebugModeAllowed()) {
            // The adaptive debug entry shows in every mode except the multichoice survey,
            // including when quiz data is null.
            if (QuizMode.SURVEY_MULTICHOICE != (quizData?.quizMode ?: null)) {
                val quizDebugItem = menu.findItem(R.id.debug_skip_quiz_adaptive)
                if (quizDebugItem != null) {
                    quizDebugItem.isVisible = true
                }
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        val itemId = item.itemId
        // Add and remove favourite both go to the same presenter toggle. Unknown ids, such as
        // those of the base class, fall back to super and return its answer.
        when (itemId) {
            R.id.common_add_favorite, R.id.common_remove_favorite -> presenter?.onFavoriteButtonClicked()
            R.id.common_report_content -> presenter?.onReportContentCliked()
            R.id.common_share_action -> presenter?.onShareButtonClicked()
            R.id.debug_skip_quiz -> onClickDebugFinishDimensionTestQuiz()
            R.id.debug_skip_quiz_adaptive -> onClickDebugFinishQuizForAdaptive()
            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

    /**
     * Re-run after each invalidate, so toggling displayToolbarMenu adds or removes the whole menu.
     * The menu is inflated only when it is displayed and the mode is neither RANDOM nor EXAM.
     * Without it, the counter's total label gets spacing_large right padding in place of the
     * menu's space. Returning false hides the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (displayToolbarMenu) {
            if (QuizMode.RANDOM == quizData?.quizMode || QuizMode.EXAM == quizData?.quizMode) {
                binding.groupCounter.questionQuizProgressionTotalTextview.setPadding(
                    0,
                    0,
                    resources.getDimensionPixelSize(SharedR.dimen.spacing_large),
                    0
                )
            } else {
                menuInflater.inflate(R.menu.menu_quiz, menu)
                binding.groupCounter.questionQuizProgressionTotalTextview.setPadding(0, 0, 0, 0)
            }
            return true
        } else {
            binding.groupCounter.questionQuizProgressionTotalTextview.setPadding(
                0,
                0,
                resources.getDimensionPixelSize(SharedR.dimen.spacing_large),
                0
            )
            return false
        }
    }

    /**
     * All three menu methods work only by invalidating, which makes the framework call
     * onCreateOptionsMenu and onPrepareOptionsMenu again.
     */
    override fun refreshOptionMenu() {
        supportInvalidateOptionsMenu()
    }

    override fun displayToolbarMenu() {
        displayToolbarMenu = true
        supportInvalidateOptionsMenu()
    }

    override fun hideToolbarMenu() {
        displayToolbarMenu = false
        supportInvalidateOptionsMenu()
    }

    /**
     * Annal and ordinary quizzes use different email templates filled with the same arguments in
     * the same order. Any exception, such as having no app to handle the email Intent, is logged
     * and the screen stays open.
     */
    override fun openEmailToReportContent(
        disciplineTitle: String?, chapterTitle: String?, quizTitle: String?,
        questionTitle: String?, libraryBookTitle: String?, userInfo: String?, isAnnalQuiz: Boolean
    ) {
        try {
            if (isAnnalQuiz) {
                val intentReportContent = IntentUtils.createReportContentEmailIntent(
                    this,
                    getLabel(
                        SharedR.string.errorReporting_email_annal_quiz_text,
                        questionTitle,
                        quizTitle,
                        chapterTitle,
                        disciplineTitle,
                        libraryBookTitle
                    ),
                    userInfo
                )
                startActivity(intentReportContent)
            } else {
                val intentReportContent = IntentUtils.createReportContentEmailIntent(
                    this,
                    getLabel(
                        SharedR.string.errorReporting_email_quiz_text,
                        questionTitle,
                        quizTitle,
                        chapterTitle,
                        disciplineTitle,
                        libraryBookTitle
                    ),
                    userInfo
                )
                startActivity(intentReportContent)
            }
        } catch (e: Exception) {
            Timber.e("Could not open Email app to report content")
        }
    }

    /**
     * Maps the chosen row to the presenter's arguments: rows 0 and 1 pass answer 0 or 1 with
     * false, rows 2 and 3 pass 0 or 1 with true, and row 4 passes -1 with false. It only works
     * when the presenter is a QuizPresenter.
     */
    private fun onClickDebugFinishDimensionTestQuiz() {
        val builder =
            AlertDialog.Builder(this)
        builder.setTitle("DEBUG : Répondre au quiz avec : ")
        builder.setSingleChoiceItems(
            arrayOf<CharSequence>(
                "Toujours la réponse 1", "Toujours la réponse 2", "Réponse 1 puis réponse 2",
                "Réponse 2 puis réponse 1", "Aléatoire"
            ), -1
        ) { dialogInterface, i ->
            dialogInterface.dismiss()
            val presenter = presenter
            if (presenter is QuizPresenter) {
                if (i < 2) {
                    presenter.debugFinishDimensionTestQuiz(if (i == 0) 0 else 1, false)
                } else if (i < 4) {
                    presenter.debugFinishDimensionTestQuiz(if (i == 2) 0 else 1, true)
                } else {
                    presenter.debugFinishDimensionTestQuiz(-1, false)
                }
            }
        }
        builder.create().show()
    }

    /**
     * The chosen row index goes straight to the presenter: 0 for LOW, 1 for MEDIUM, 2 for HIGH.
     */
    private fun onClickDebugFinishQuizForAdaptive() {
        val builder =
            AlertDialog.Builder(this)
        builder.setTitle("DEBUG : Répondre au quiz pour atteindre le niveau : ")
        builder.setSingleChoiceItems(
            arrayOf<CharSequence>(
                "LOW (100% incorrect)",
                "MEDIUM (Adaptive)",
                "HIGH (100% correct)"
            ), -1
        ) { dialogInterface, i ->
            dialogInterface.dismiss()
            val presenter = presenter
            if (presenter is QuizPresenter) {
                presenter.debugFinishQuizForAdaptive(i)
            }
        }
        builder.create().show()
    }

    /**
     * Marks this screen as one that requires a connected user.
     */
    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * The direction is computed against the old position before it is overwritten. For example,
     * going from 4 to 3 gives false.
     */
    override fun onPageSelected(position: Int) {
        isSwipingToRight = position > mCurrentFragmentPosition
        mCurrentFragmentPosition = position
    }

    /**
     * Only stores the title. It appears the next time toggleQuizTitleVisibility(true) runs, which
     * happens when a wording page is selected.
     */
    override fun setToolbarTitle(title: String?) {
        toolbarTitle = title
    }
}
