/*
 * Drives an exercise screen. It loads exercise items in one of several ways: from an id, from a
 * category's first exercise, as a random selection, as a battle, or through the challenge
 * delegate. It turns those items into an ordered page list with optional intro and ad pages, and
 * publishes both the list and a UIState for the view. Answers and page changes reported by the
 * per-page delegates move the current page, gate swiping, auto-advance in some modes and save the
 * member's progression. A TimeSpentTimer fills an elapsed-time buffer that is folded into the
 * progression on answer, leave or finish. Start, viewed, answered, left and finished events share
 * one session id set during loading, and loadData must run before any page, answer or finish
 * callback because pages and exerciseItems are lateinit.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createExerciseFinishedEvent
import com.jaldevan.balthazar.android.appEvents.service.createExerciseItemAnsweredAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createExerciseItemViewedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createExerciseLeftEvent
import com.jaldevan.balthazar.android.appEvents.service.createExerciseStartedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.getLastExerciseLeftEventSessionId
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.model.splitExerciseItemsInSequences
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdSkippedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.counter.TimeSpentTimer
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.CollectionsUtils
import com.jaldevan.balthazar.android.friends.service.BattleService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.AppRatingDialogManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.debugFillExerciseItemsAllCorrect
import com.jaldevan.balthazar.android.ui.debug.debugFillExerciseItemsAllInCorrect
import com.jaldevan.balthazar.android.ui.debug.debugFillExerciseItemsRandom
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads.AdsExerciseInterstitalDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.flashcard.ExerciseItemFlashcardDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.pairing.ExerciseItemPairingDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseItemQuizDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement.ExerciseItemStatementDelegate
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Implements TimeSpentTimerListener so the timer it creates reports ticks, pauses and stops back
 * to this class. The adaptive, push-notification and battle services are only reached through safe
 * calls, so their steps are skipped when those services are null.
 */
class ExerciseViewModel(
    val lbContentService: ILibraryBookContentDatasource,
    val progressionsService: ExerciseProgressionsService,
    val adsService: AdsService,
    val appConfigurationService: IAppConfigurationService,
    val appEventsService: AppEventsService,
    val libraryService: LibraryService,
    val userSessionManager: UserSessionManager,
    val contentLockedManager: ContentLockedManager,
    val debugModeManager: DebugModeManager,
    val challengeService: IChallengeService?,
    val mediaPlayerManager: MediaPlayerManager?,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val adaptiveService: IAdaptiveService?,
    private val pushNotificationService: PushNotificationService?,
    private val appRatingDialogManager: AppRatingDialogManager,
    private val battleService: BattleService?
) : BaseViewModel(), ContentScreenViewModel, TimeSpentTimer.TimeSpentTimerListener {

    /**
     * currentPageDisplayedIndex holds whatever index the last writer stored. onExerciseItemsLoaded
     * stores the item index it computed for analytics. onPageChanged, onPageAnswered and the
     * previous/next handlers store page indexes, which also count intro and ad pages.
     */
    data class UIState(
        val title: String?, // Screen title
        val currentPageDisplayedIndex: Int,
        val exerciseItemsToAnswerCount: Int, // Number of exercise items with progression
        val pagesCount: Int, // Number of exercise items
        val showCourseButton: Boolean = false,
        val allowSwipingPreviousItem: Boolean = true, // Enable/disable screen previous item swiping
        val allowSwipingNextItem: Boolean = false, // Enable/disable screen next item swiping
        val showFinishExamButton: Boolean = false // Whether exam finish button must be displayed or not
    )

    // State
    val viewModelDelegates = mutableMapOf<String, IExerciseViewModelDelegate>()
    /**
     * Built on first access, so the challenge delegate exists only once a challenge load or a
     * challenge callback touches it; it receives this view model and the possibly null
     * challengeService.
     */
    private val challengeViewModelDelegate by lazy { ExerciseViewModelChallengeDelegate(this, challengeService) }

    // Observable Data
    val exerciseState = MutableLiveData<DataState<UIState?>>()
    /**
     * Holds the same mutable list instance as pages, so addPage appends to that list and then
     * re-assigns it to notify observers.
     */
    val pagesState = MutableLiveData<List<PageInfo>>()
    /**
     * The single source for "current page" used by the swiping rules, answer handling, error
     * reporting and item-viewed tracking; it is null until a load sets it or when onPageChanged
     * receives an index outside pages.
     */
    val currentPageDisplayed = mutableStateOf<PageInfo?>(null)
    /**
     * Null when the exercise is not timed. Otherwise it holds remaining seconds while
     * durationMaxInSeconds is above 0, or elapsed seconds once the duration is 0.
     */
    val timerState = mutableStateOf<Int?>(null)
    /**
     * Set to true when the last exam item is answered, so the UI can ask for confirmation; both
     * confirm and cancel reset it to null.
     */
    val displayShowEndExamConfirm = mutableStateOf<Boolean?>(null)

    // Private data used to track AppEvents
    private var mode: ExerciseMode = ExerciseMode.NORMAL
    /**
     * Only loadData(exerciseId, …) assigns it, from exercise.parentId, so random and battle loads
     * keep whatever value it already had. Its title is the screen title outside RANDOM mode.
     */
    private var parentCategory: Category? = null // Classroom
    private var chapterCategory: Category? = null
    /**
     * Readable by the UI but written only here, from the exercise's discipline id with the parent
     * category's discipline id as fallback.
     */
    var disciplineCategory: Category? = null
        private set
    /**
     * Filled while pages are built. A non-null value turns off interstitial and banner ads and is
     * passed to every item page.
     */
    private var customerBannerCategory: Category? = null

    /**
     * Set once per load by initAppEventSessionId and attached to every tracked event and to the
     * course navigation, so all of them can be grouped.
     */
    private var appEventExerciseSessionId: String? = null
    /**
     * Latest total time reported by the timer, in milliseconds; sent with the left and finished
     * events.
     */
    private var appEventTimeSpentInMs: Float = 0f

    // Default values
    private val timer = TimeSpentTimer(this)
    /**
     * 0 means the timer counts up. Any positive value makes timerState count down from it.
     */
    private var durationMaxInSeconds = 0L
    /**
     * Effective retry mode for this load. A temporary mode from progressionsService wins over the
     * mode stored in the progression, and the value is copied into every item page.
     */
    private var retryMode: ExerciseRetryMode? = null
    /**
     * When true, isExerciseWithTemporaryProgressions may route progression reads and writes to the
     * temporary store.
     */
    private var isInParentTestMode = false
    /**
     * The four ad values come from app configuration in init and stay 0 when no configuration
     * exists. An interstitial interval of 0 disables interstitials through
     * isAdAvailableForExercise.
     */
    private var adInterstitialInterval = 0
    private var adInterstitialStartIndex = 0
    private var adExerciseItemStartIndex = 0
    private var adExerciseItemInterval = 0
    /**
     * True only when the configured support email is non-blank; isReportErrorEnabled uses it.
     */
    private var isSupportEmailAvailable = false
    /**
     * Milliseconds accumulated by timer ticks that have not yet been added to the progression;
     * doUpdateExerciseProgressionWithElapsedTime resets it to 0 each time it saves.
     */
    private var quizElapsedTimeToAdd: Float = 0f
    /**
     * Sum of maxPoints over the loaded items that carry a progression. getExerciseProgression uses
     * it as a fallback for progression.maxPoints, and checkExerciseProgressionFinished uses it as
     * the completion threshold.
     */
    private var exerciseMaxPointsComputed: Float = 0f

    // Current data
    private var exercise: Exercise? = null
    /**
     * exerciseItems is the list actually paged, possibly filtered or reordered by retry mode.
     * originalExerciseItems is the pool before that filtering; it feeds pooledItemIds and the
     * total item counts in events.
     */
    private lateinit var exerciseItems: List<ExerciseItem>
    private lateinit var originalExerciseItems: List<ExerciseItem>
    private var exerciseTitle: String? = null
    private var exerciseId: String? = null
    /**
     * Only written by getContentLockStatus in its non-random branch; it is read by the ad checks
     * and the started event.
     */
    private var exerciseLockStatus: ContentLockStatus? = null
    private var exerciseParams: ExerciseScreenParams? = null
    /**
     * Updated only by onPageChanged. onExerciseItemsLoaded computes its start page in a local
     * variable of the same name, so this field keeps its previous value until the first page
     * change.
     */
    private var currentPageIndex = 0
    /**
     * Built by buildPagesForExerciseItems and extended by addPage; any method that reads it before
     * a load has run throws, because the property is lateinit.
     */
    private lateinit var pages: MutableList<PageInfo>
    /**
     * First item page not yet answered. trackExerciseLeft reports it as the next item, and when it
     * is null no left event is sent.
     */
    private var nextPageToAnswer: ExerciseItemPageInfo? = null

    // Temporary data
    private var exerciseFinishedWithoutResultsScreen = false
    /**
     * Captured before the random exercise is played and passed to the random results destination.
     */
    private var randomExerciseProgressionAlreadyExistsForToday = false

    // Init
    init {
        // Without an app configuration, every ad interval and start index stays 0 and the support
        // email stays unavailable.
        appConfigurationService.getAppConfiguration()?.let { appConfig ->
            adInterstitialInterval = AdsUtils.getAdQuizInterstitialInterval(appConfig)
            adInterstitialStartIndex = AdsUtils.getAdQuizInterstitialStartIndex(appConfig)
            adExerciseItemStartIndex = AdsUtils.getAdQuizBannerStartIndex(appConfig)
            adExerciseItemInterval = AdsUtils.getAdQuizBannerInterval(appConfig)
            isSupportEmailAvailable = appConfig.emailSupport.isNullOrBlank().not()
        }
    }

    fun getCurrentPageDisplayed(): PageInfo? {
        return currentPageDisplayed.value
    }

    private fun getCurrentStateValue(): UIState? {
        exerciseState.value.let { dataState ->
            if (dataState is DataState.Completed) {
                return dataState.result
            }
        }
        return null
    }

    private fun updateUIStateValue(newUiState: UIState?) {
        exerciseState.value = DataState.Completed(newUiState)
    }

    /**
     * Returns one delegate per pageId, created on first request and cached in viewModelDelegates,
     * so swiping back to a page reuses its state. Intro pages reuse the statement delegate type.
     * Item types other than the four handled ones, and unknown page kinds, get null.
     */
    fun getViewModelDelegateForPage(pageInfo: PageInfo): IExerciseViewModelDelegate? {
        return when(pageInfo) {
            is ExerciseItemPageInfo -> {
                when (pageInfo.item.itemType) {
                    ExerciseItemType.STATEMENT -> viewModelDelegates.getOrPut(pageInfo.pageId) { ExerciseItemStatementDelegate(this) }
                    ExerciseItemType.QUIZ -> viewModelDelegates.getOrPut(pageInfo.pageId) { ExerciseItemQuizDelegate(this) }
                    ExerciseItemType.PAIRING -> viewModelDelegates.getOrPut(pageInfo.pageId) { ExerciseItemPairingDelegate(this) }
                    ExerciseItemType.FLASHCARD -> viewModelDelegates.getOrPut(pageInfo.pageId) { ExerciseItemFlashcardDelegate(this) }
                    else -> null
                }
            }
            is AdsPageInfo -> {
                viewModelDelegates.getOrPut(pageInfo.pageId) { AdsExerciseInterstitalDelegate(this) }
            }
            is ExerciseIntroPageInfo -> {
                viewModelDelegates.getOrPut(pageInfo.pageId) { ExerciseItemStatementDelegate(this) }
            }
            else -> null
        }
    }

    /**
     * Gives each cached delegate a chance to release its resources when the view model is cleared.
     */
    override fun onCleared() {
        viewModelDelegates.forEach { (_, delegate) ->
            delegate.onCleared()
        }
    }

    /**
     * Clears any temporary progression left over from a previous screen before loading. Dispatch
     * then depends on the mode: the listed modes (or no params at all) load a real exercise, while
     * RANDOM, CHALLENGE and BATTLE use their own loaders. A null params or a params with neither
     * an exercise id nor a parent category loads nothing.
     */
    fun loadData(params: ExerciseScreenParams?) {
        exerciseParams = params
        quizElapsedTimeToAdd = 0f
        progressionsService.updateTemporaryExerciseProgression(null)

        when {
            // Known exercise mode
            (params == null ||
                    params.mode == null ||
                    params.mode == ExerciseMode.NORMAL ||
                    params.mode == ExerciseMode.EXAM ||
                    params.mode == ExerciseMode.DIMENSIONS_TEST ||
                    params.mode == ExerciseMode.ADVENTURE ||
                    params.mode == ExerciseMode.SURVEY ||
                    params.mode == ExerciseMode.SPONSORINFO) -> {

                // Load exercise from id
                if (params != null && params.exerciseId != null) {
                    // An explicit exercise id takes priority over a parent category.
                    loadData(params.exerciseId!!, params.inParentTestMode)
                }
                // Load exercise from category
                else if (params != null && params.parentCategory != null) {
                    val category = params.parentCategory!!
                    // Only the category's first child exercise is opened. If the category has
                    // none, or that exercise has no id, nothing is loaded and the UI state stays
                    // unset.
                    val firstExercise = lbContentService.getCategoryExercisesChildren(category).firstOrNull()
                    firstExercise?.id?.let {
                        loadData(it, params.inParentTestMode)
                    }
                }
            }
            // Compute random exercise
            params.mode == ExerciseMode.RANDOM -> {
                // The two arguments are built here, although the random loader reads neither of
                // them in its body.
                loadDataForRandomExercise(
                    forDisciplineCategory = params.parentCategory,
                    rootContentType = if (params.trainingType != null) ContentType.TRAINING else ContentType.COURSE_AND_QUIZ
                )
            }
            // Load challenge
            params?.mode == ExerciseMode.CHALLENGE -> {
                // The challenge delegate performs the loading in this mode, using the challenge id
                // from the params.
                challengeViewModelDelegate.loadChallenge(params.challengeId)
            }
            // Load battle
            params?.mode == ExerciseMode.BATTLE -> {
                // A null battle id reaches the battle loader, which turns it into an empty string
                // before the lookup.
                loadDataForBattleExercise(params.battleId)
            }
        }
    }

    /**
     * Loads one exercise and prepares everything around it: mode, categories, filtered items,
     * pages, UI state and timer. The exercise is looked up in library content first and, failing
     * that, in the temporary sponsor-info exercises held by SharedSessionBundle. If neither has
     * it, the UI state is published as Completed(null).
     */
    private fun loadData(exerciseId: String, inParentTestMode: Boolean) {
        Timber.e("Exercise-  load $exerciseId")
        val exercise = lbContentService.getExercise(exerciseId, preloadChildrenItems = true)
            ?: SharedSessionBundle.tempSponsorInfoExercises?.get(exerciseId)

        if (exercise == null) {
            onExerciseNotFound()
            return
        }

        this.exercise = exercise
        exerciseTitle = exercise.title
        this.exerciseId = exercise.id
        // DIMENSIONS_TEST on the exercise always wins. Otherwise the screen params' mode is used,
        // then the exercise's own mode, then NORMAL. For example, an exercise marked EXAM opened
        // with params mode NORMAL runs as NORMAL.
        mode = if (ExerciseMode.DIMENSIONS_TEST == exercise.mode) ExerciseMode.DIMENSIONS_TEST
                else exerciseParams?.mode ?: exercise.mode ?: ExerciseMode.NORMAL
        isInParentTestMode = inParentTestMode
        // Read before the items are filtered. At this point getExerciseProgression only sets
        // pooledItemIds if originalExerciseItems was set by an earlier load.
        val progression = getExerciseProgression()
        parentCategory = lbContentService.getCategoryById(exercise.parentId)

        // Close activity if exercise progression finished and retryMode not set
        if (checkExerciseProgressionFinished(progression)
            && progressionsService.getTemporaryRetryMode() == null) {
            // A progression that is already complete, outside a temporary retry, goes straight to
            // the finish routing with wasFinishedBefore, which skips the rating-dialog
            // notification and marks the results as not just finished.
            onExerciseFinished(wasFinishedBefore = true)
        }

        // The exercise's own chapter and discipline ids win; the parent category's ids are the
        // fallback.
        chapterCategory = lbContentService.getCategoryById(exercise.chapterId)
            ?: lbContentService.getCategoryById(parentCategory?.chapterId)

        disciplineCategory = lbContentService.getCategoryById(exercise.disciplineId)
            ?: lbContentService.getCategoryById(parentCategory?.disciplineId)

        // The course button appears only when the exercise's course category can be resolved;
        // onCourseButtonClicked resolves it again when tapped.
        val showCourseButton = lbContentService.getCategoryById(exercise.courseCategoryId) != null

        // Must run before onExerciseItemsLoaded, because filtering sets retryMode,
        // originalExerciseItems and exerciseMaxPointsComputed, and page building reads
        // exerciseItems.
        exerciseItems = filterExerciseItems(exercise, progression)
        onExerciseItemsLoaded(exercise, progression, showCourseButton)

        // Initialize timer
        if (exercise.isTimed && (progression.status != ExerciseProgressionStatus.FINISHED
                    || progressionsService.getTemporaryRetryMode() != null)) {

            // Set timer values if exercise is TIMED
            durationMaxInSeconds = exercise.durationInSeconds
            // During a temporary retry the clock restarts from 0. Otherwise it resumes from the
            // saved elapsed seconds.
            val elapsedDurationInSeconds = if (progressionsService.getTemporaryRetryMode() == null)
                progression.elapsedDurationInSeconds ?: 0L
            else
                0L
            // Countdown example: a 600 s limit with 120 s already spent shows 480. If the duration
            // is 0 or less, the elapsed value is shown and later counts up, so 120 stays 120.
            timerState.value = durationMaxInSeconds
                .takeIf { it > 0 }?.let { max -> max - elapsedDurationInSeconds }?.toInt()
                ?: elapsedDurationInSeconds.toInt()
        }

        // Passes this.exerciseId, which was assigned above from the loaded exercise.
        adaptiveService?.onContentOpened(contentId = exerciseId, contentType = ContentType.EXERCISE)
    }

    /**
     * Publishing a null UI state is how a missing exercise is reported to the UI.
     */
    internal fun onExerciseNotFound() {
        updateUIStateValue(null)
    }

    /**
     * Random mode has no Exercise object, so exercise and exerciseId stay unchanged. Items come
     * from the current library book's best-success-rate selection, and no retry filtering is
     * applied, which is why originalExerciseItems equals exerciseItems.
     */
    private fun loadDataForRandomExercise(
        forDisciplineCategory: Category?,
        rootContentType: ContentType
    ) {
        mode = ExerciseMode.RANDOM
        exerciseItems = lbContentService.getRandomExerciseItemsBestSuccessRate(
            libraryBookId = libraryService.getCurrentLibraryBookDisplayed()
        )
        originalExerciseItems = exerciseItems
        // Maximum points for a random set are computed from its items, for example three questions
        // worth 1, 1 and 2 give 4.
        exerciseMaxPointsComputed = exerciseItems.filter { it.isExerciseItemWithProgression() }
            .sumOf { it.maxPoints.toDouble() }.toFloat()

        // Check if exercise already done if mode = RANDOM
        randomExerciseProgressionAlreadyExistsForToday = progressionsService.isRandomExerciseProgressionExistsForToday()
        // Passes no exercise, so no intro page is built and the course button is hidden.
        onExerciseItemsLoaded(null, getExerciseProgression(), false)
    }

    /**
     * Battle items are fetched by the ids stored in the battle, in the battle's library book. A
     * missing battle or service gives an empty id list.
     */
    private fun loadDataForBattleExercise(
        battleId: String?
    ) {
        mode = ExerciseMode.BATTLE
        val battle = battleService?.getBattle(battleId.orEmpty())
        val exerciseItemsIds = battle?.content?.exerciseItems?.map { it.id } ?: emptyList()
        exerciseItems = lbContentService.getExerciseItems(exerciseItemsIds, battle?.libraryBookId)
        originalExerciseItems = exerciseItems
        exerciseMaxPointsComputed = exerciseItems.filter { it.isExerciseItemWithProgression() }
            .sumOf { it.maxPoints.toDouble() }.toFloat()

        // If battle already done, then copy results in exercise progression for score display in results screen
        val progression = getExerciseProgression()
        // When the logged-in member already has results in this battle, they replace the item
        // progressions. The results screen can then show that score, and resuming starts after the
        // answered items.
        battle?.results?.get(userSessionManager.getLoggedMemberId())?.progressionsByItem?.let { battleProgressions ->
            if (battleProgressions.isNotEmpty()) {
                progression.itemsProgressions.clear()
                progression.itemsProgressions.putAll(battleProgressions)
            }
        }
        onExerciseItemsLoaded(null, progression, false)
    }

    /**
     * Builds and publishes pages, picks the start page, initializes the UI state, checks the
     * content lock, sets the event session id and tracks the start. Resuming applies only when
     * some items were answered and no temporary retry is active. For example, if the first two of
     * five question pages are answered, the start page is the third.
     */
    private fun onExerciseItemsLoaded(exercise: Exercise?, progression: ExerciseMemberProgression, showCourseButton: Boolean) {
        val exerciseItemsToAnswerCount = exerciseItems.filter { it.isExerciseItemWithProgression() }.size
        pages = buildPagesForExerciseItems(exercise, exerciseItems)
        pagesState.value = pages

        // If some questions are already answered, set the first page not answered as default
        var currentPageIndex = 0
        var currentItemIndexInExercise = 0
        if (progression.itemsProgressions.isNotEmpty() && progressionsService.getTemporaryRetryMode() == null) {
            val itemsIdsAnswered = progression.itemsProgressions.values.map { it.id }
            // Picks the first progression page whose item id is not among the answered ids; when
            // every item is answered, indexOfFirst returns -1 and the first page is used.
            currentPageIndex = pages.indexOfFirst {
                it.isPageWithProgression() && (it is ExerciseItemPageInfo && itemsIdsAnswered.contains(it.item.id).not())
            }.takeIf { it >= 0 } ?: 0

            // Set current item index not displayed in UI but used by analytics
            val pageBefore = pages.getOrNull(currentPageIndex - 1)
            // When the page before is missing or carries no progression, the analytics index is
            // taken from the previous position in exerciseItems whose item is a STATEMENT, falling
            // back to the page index.
            currentItemIndexInExercise = if (pageBefore == null || pageBefore.isPageWithProgression().not()) {
                with(CollectionsUtils) { exerciseItems.getPreviousPositionMatchingCondition(currentPageIndex) { exerciseItem ->
                    exerciseItem.itemType == ExerciseItemType.STATEMENT
                } } ?: currentPageIndex
            } else {
                currentPageIndex
            }
        }

        // Set current page and item index to 0 in case of intro page with content
        if (currentPageIndex == 1 && pages.any { it is ExerciseIntroPageInfo }) {
            currentPageIndex = 0
            currentItemIndexInExercise = 0
        }

        currentPageDisplayed.value = pages.getOrNull(currentPageIndex)

        // In RANDOM mode each page carries its own discipline title, so the first page's title is
        // used instead of a category or exercise title.
        val title = if (ExerciseMode.RANDOM == mode) {
            (currentPageDisplayed.value as? ExerciseItemPageInfo)?.customPageTitle
        } else {
            parentCategory?.title ?: exerciseTitle
        }

        // Init ui state
        updateUIStateValue(
            UIState(
                title = title,
                currentPageDisplayedIndex = currentItemIndexInExercise,
                exerciseItemsToAnswerCount = exerciseItemsToAnswerCount,
                pagesCount = exerciseItems.size,
                showFinishExamButton = ExerciseMode.EXAM == mode,
                allowSwipingPreviousItem = isAllowedSwipingLeft(),
                allowSwipingNextItem = isAllowedSwipingRight(),
                showCourseButton = showCourseButton
            )
        )

        // Show locked content popin if the content is locked
        val (savedContentLockStatus, config) = getContentLockStatus()
        val isLocked = ContentLockStatus.LOCKED == savedContentLockStatus
        if (isLocked) {
            val contentType = ContentType.EXERCISE
            val productVendorId = libraryService.getProductVendorIdForCategory(parentCategory)
            val exerciseId = exerciseId
            val contentId = config?.lockContentValue
                ?: exercise?.let { it.lockedContent ?: parentCategory?.lockedContent }
            postNavigationDestination(NavigableDestination.ContentLockedPopin(
                contentType = contentType,
                productVendorId = productVendorId,
                fromContentId = exerciseId,
                forLockedContentValue = contentId
            ))
        }

        // Init AppEvent session id
        initAppEventSessionId()

        // Track EXERCISE_STARTED event if screen start at first exercise item
        if (currentItemIndexInExercise == 0) {
            // Started and first-viewed events are sent only when the screen opens on the first
            // item, so resuming mid-exercise does not count as a new start.
            trackExerciseStarted()
            // Track first item viewed
            trackExerciseItemViewed()
        }

        // Reset nextPageToAnswer
        nextPageToAnswer = pages.getOrNull(currentPageIndex) as? ExerciseItemPageInfo

        // Start preloading ads if available
        if (isAdAvailableForExercise()) {
            // This check reads customerBannerCategory, which buildPagesForExerciseItems set
            // earlier in this method.
            adsService.preloadNextQuizInterstitialAd()
        }
    }

    /**
     * Chooses and orders the items for this run from the effective retry mode. NORMAL, or no mode,
     * keeps every item in order. RANDOM keeps statements and reorders questions inside each
     * statement sequence. The remaining modes keep only the targeted questions together with their
     * sequences' statements. Side effects: sets retryMode, originalExerciseItems and
     * exerciseMaxPointsComputed.
     */
    private fun filterExerciseItems(exercise: Exercise, progression: ExerciseMemberProgression?): List<ExerciseItem> {
        retryMode = progressionsService.getTemporaryRetryMode() ?: progression?.retryMode

        // If exercise with subset of items, get randomly exercise items
        // else, get all items from exercise
        val items = if (exercise.isExerciseWithSubsetItems())
            // Exercises with item subsets draw a random goal set, and that set is what later
            // counts as the original pool.
            lbContentService.getRandomGoalItemsForExercise(exercise, progressionsService, progressionsService.getTemporaryRetryMode())
        else
            exercise.getSafeItems()

        // Store original exercise items
        originalExerciseItems = items

        // Compute max points of items with progression
        exerciseMaxPointsComputed = items.filter { it.isExerciseItemWithProgression() }
            .sumOf { it.maxPoints.toDouble() }.toFloat()

        if (retryMode == null || retryMode == ExerciseRetryMode.NORMAL) {
            return items

        } else if (retryMode == ExerciseRetryMode.RANDOM) {
            // retry all questions and statements randomly
            // Start with questions seen
            val questionsSeen = if (ExerciseRetryMode.RANDOM == progressionsService.getTemporaryRetryMode()) {
                // For retry new random exercise, don't force order -> put new items first
                emptyList()
            } else {
                // For solve exercise or retry only not seen or retry only failed, put first items already answered
                exercise.getSafeItemIds().filter { progression?.itemsProgressions?.containsKey(it) == true }
            }
            val itemsFiltered = mutableListOf<ExerciseItem>()

            // Per sequence the output is statements, then seen questions, then unseen questions
            // shuffled. For example, S, Q1, Q2, Q3 with only Q2 seen can become S, Q2, Q3, Q1.
            splitExerciseItemsInSequences(items).forEach { itemSequence ->
                itemsFiltered.addAll(itemSequence.filterIsInstance<ExerciseItemStatement>())

                val otherItems = itemSequence.filter { it !is ExerciseItemStatement }
                val otherItemsSeen = otherItems.filter { otherItem -> questionsSeen.contains(otherItem.id) }
                itemsFiltered.addAll(otherItemsSeen)

                // Shuffle remaining items
                val remainingItems = otherItems - otherItemsSeen.toSet()
                itemsFiltered.addAll(remainingItems.shuffled())
            }
            return itemsFiltered

        } else {
            // retry only
            val questionsIdsForExercise = if (ExerciseRetryMode.ERRORS_ONLY == progressionsService.getTemporaryRetryMode())
                // Exercise is in retry mode temporary : just get failed items
                progression?.getItemsProgressionsIncorrect()?.keys ?: emptyList()
            else
                // Otherwise get items not answered yet
                exercise.getSafeItemIds().filter { progression?.itemsProgressions?.containsKey(it) != true }

            val itemsFiltered = mutableListOf<ExerciseItem>()
            // A sequence is kept only if it holds at least one targeted question, and then only
            // its statements plus those questions. For example, S, Q1, Q2 with only Q2 failed
            // gives S, Q2.
            splitExerciseItemsInSequences(items).forEach { itemSequence ->
                val questionsInSequence = itemSequence.filter { it.id in questionsIdsForExercise }
                if (questionsInSequence.isNotEmpty()) {
                    itemsFiltered.addAll(itemSequence.filterIsInstance<ExerciseItemStatement>())
                    itemsFiltered.addAll(questionsInSequence)
                }
            }

            // Return items sequence if not empty else all availables items of exercise
            return itemsFiltered.takeIf { it.isNotEmpty() } ?: items
        }
    }

    /**
     * Lays out the pages in display order: an optional intro page, then one page per item, with an
     * ad page inserted before each progression item whose index matches the interstitial schedule.
     * customerBannerCategory is assigned first, because the ad checks made during layout read it.
     */
    private fun buildPagesForExerciseItems(exercise: Exercise?, items: List<ExerciseItem>): MutableList<PageInfo> {
        customerBannerCategory = getCustomerBannerCategory()
        val pages = mutableListOf<PageInfo>()

        exercise?.let {
            // The intro page is added only for non-blank intro HTML, and each intro gets a new
            // random pageId.
            if (exercise.introductionHTML != null && exercise.introductionHTML!!.isNotBlank()) {
                pages.add(ExerciseIntroPageInfo(
                    pageId = UUID.randomUUID().toString(),
                    introHTML = it.introductionHTML,
                    introMediaId = exercise.introductionMediaId,
                    exercise = it
                ))
            }
        }

        // Starts at -1 so the first item carrying a progression gets index 0. Statements keep the
        // previous index and get null as their page index.
        var indexInExercise = -1
        val exerciseItemsCount = items.count { it.isExerciseItemWithProgression() }
        val firstItemFlashcard = items.firstOrNull { ExerciseItemType.FLASHCARD == it.itemType }

        items.forEach { item ->
            // Assign {indexInExercise} only if item has progression, because Ad pages and Statement pages have no progressions
            if (item.isExerciseItemWithProgression()) {
                indexInExercise++
            }

            // Check if exercise item needs Interstitial ad before
            if (indexInExercise >= 0 && item.isExerciseItemWithProgression()) {
                insertAdPageIfNeeded(pages, indexInExercise)
            }

            // Fill exercise item with statement object if exists
            item.linkedExerciseItemStatement = if (!item.statementId.isNullOrEmpty()) {
                items.firstOrNull { it.id == item.statementId } as? ExerciseItemStatement
            } else {
                null
            }

            // The item id doubles as the pageId. The second argument is true only for the very
            // first page, so it is false whenever an intro or ad page comes before it.
            val page = ExerciseItemPageInfo(
                item.id,
                pages.size == 0,
                mode,
                exercise,
                exercise?.fromLibraryBookId,
                item,
                if (item.isExerciseItemWithProgression()) indexInExercise else null,
                exerciseItemsCount,
                item.id == firstItemFlashcard?.id,
                this.retryMode,
                customerBannerCategory,
                isInParentTestMode,
                customPageTitle = if (ExerciseMode.RANDOM == mode) item.disciplineTitle else null
            )
            pages.add(page)
        }
        return pages
    }

    /**
     * Called when the UI moves to another page. The sign of the index difference from the previous
     * page tells the delegates whether the move went backward. An index outside pages leaves the
     * current page null, and the delegates then receive an empty pageId.
     */
    fun onPageChanged(newPageIndex: Int) {
        val delta = newPageIndex - currentPageIndex
        val goBackward = delta < 0

        val newPage = pages.getOrNull(newPageIndex)
        currentPageDisplayed.value = newPage
        currentPageIndex = newPageIndex

        // Keeps the existing title unless the new item page has its own title, as pages do in
        // RANDOM mode.
        var newTitle = getCurrentStateValue()?.title
        if (newPage is ExerciseItemPageInfo) {
            newPage.customPageTitle?.let { newTitle = it}
        }

         // Stores the page index, which counts intro and ad pages, and recomputes both swipe flags
         // for the new page.
         updateUIStateValue(getCurrentStateValue()?.copy(
            title = newTitle,
            currentPageDisplayedIndex = newPageIndex,
            allowSwipingPreviousItem = isAllowedSwipingLeft(),
            allowSwipingNextItem = isAllowedSwipingRight()
        ))

        // Forward callback to delegates
        viewModelDelegates.forEach { (_, delegate) ->
            delegate.onPageChanged(newPageIndex, newPage?.pageId ?: "", goBackward)
        }

        trackExerciseItemViewed()
    }

    /**
     * Appends to the live page list and re-publishes it; the local alias points to the same list
     * as the field.
     */
    fun addPage(newPage: PageInfo) {
        val pages = pages
        pages.add(newPage)
        pagesState.value = pages
    }

    private fun isAllowedSwipingRight(): Boolean {
        val currentPage = getCurrentPageDisplayed()
        // Flashcards never allow forward swiping; other items allow it when they carry no
        // progression, in exam mode, or once answered. Non-item pages such as ads and intro always
        // allow it.
        return when {
            currentPage !is ExerciseItemPageInfo -> true
            ExerciseItemType.FLASHCARD == currentPage.item.itemType -> false
            currentPage.item.isExerciseItemWithProgression().not() -> true
            ExerciseMode.EXAM == mode -> true
            isPageWithExerciseItemAnswered(currentPage) -> true
            else -> false
        }
    }

    /**
     * During a temporary retry, items always count as unanswered, so forward swiping on them
     * follows the other rules only.
     */
    private fun isPageWithExerciseItemAnswered(page: PageInfo): Boolean {
        if (page is ExerciseItemPageInfo && progressionsService.getTemporaryRetryMode() == null) {
            return getExerciseProgression().itemsProgressions[page.item.id]?.isAnswered ?: false
        }
        return false
    }

    /**
     * Backward swiping is blocked only on flashcard item pages.
     */
    private fun isAllowedSwipingLeft(): Boolean {
        val currentPage = getCurrentPageDisplayed()
        return if (currentPage !is ExerciseItemPageInfo)
            true
        else
            ExerciseItemType.FLASHCARD != currentPage.item.itemType
    }

    /**
     * Returns the end HTML and whether to open links externally. It does so only when the exercise
     * ended without a results screen, or when in SPONSORINFO mode, and only when non-empty HTML
     * exists. The flag is set in onExerciseFinished for SPONSORINFO exercises that were already
     * finished.
     */
    fun getEndOfExerciseConfiguration(): Pair<String, Boolean>? {
        return if ((exerciseFinishedWithoutResultsScreen || ExerciseMode.SPONSORINFO == mode)
            && exercise != null
            && exercise!!.endOfExerciceHTML != null
            && exercise!!.endOfExerciceHTML!!.isNotEmpty()) {
            Pair(exercise!!.endOfExerciceHTML!!, exercise!!.endOfExerciceOpenUrlInExternalWebBrowser == true)
        } else {
            null
        }
    }

    /**
     * Reported by a page delegate after an answer. UI effects (unlocking swiping, auto-advance,
     * exam confirmation, auto-finish) apply only if that page is still the one displayed. The
     * progression save, challenge scoring and next-page bookkeeping run for every call.
     */
    fun onPageAnswered(
        fromPageId: String,
        isCorrect: Boolean = false,
        itemType: ExerciseItemType,
        isLastItemInExercise: Boolean
    ) {
        val isCurrentPageDisplayed = fromPageId == currentPageDisplayed.value?.pageId

        if (isCurrentPageDisplayed) {
            // Allow swiping once a non flashcard item is answered
            if (ExerciseItemType.FLASHCARD != itemType) {
                updateUIStateValue(getCurrentStateValue()?.copy(
                    allowSwipingPreviousItem = true, allowSwipingNextItem = true))
            }

            // Move to next question automatically if item type is {ExerciseItemType.FLASHCARD}
            // OR mode is {ExerciseMode.SURVEY} or {ExerciseMode.EXAM}
            if (ExerciseItemType.FLASHCARD == itemType || ExerciseMode.SURVEY == mode || (ExerciseMode.EXAM == mode)) {
                // Auto-advance waits 300 ms in EXAM mode and 800 ms otherwise. It then stores the
                // answered page's index plus one, which is a page index.
                if (!isLastItemInExercise) {
                    // Force next page
                    val pageIndex = pages.indexOfFirst { it.pageId == fromPageId }
                    viewModelScope.launch {
                        // Small delay to move next question
                        delay(if (ExerciseMode.EXAM == mode) 300 else 800)
                        pageIndex.takeIf { it >= 0 }?.let { pageIndex ->
                            updateUIStateValue(getCurrentStateValue()?.copy(currentPageDisplayedIndex = pageIndex + 1))
                        }
                    }

                } else if (ExerciseMode.EXAM == mode) {
                    displayShowEndExamConfirm.value = true
                } else {
                    viewModelScope.launch {
                        delay(1000)
                        onFinishExerciseButtonClicked()
                    }
                }
            }
        }

        // Saves accumulated time without finishing and without forcing a sync; nothing is written
        // if no time has accumulated since the last save.
        doUpdateExerciseProgressionWithElapsedTime(false, false)

        // Inform challenge delegate for updating score & question index
        if (ExerciseMode.CHALLENGE == mode) {
            challengeViewModelDelegate.onChallengeQuestionAnswered(isCorrect)
        }

        // Save next page to answer for later use on content left analytics
        pages.indexOfFirst { it.pageId == fromPageId }.takeIf { it >= 0 }?.let {
            nextPageToAnswer = pages
                .subList(it + 1, pages.size)
                .firstOrNull { it is ExerciseItemPageInfo } as? ExerciseItemPageInfo
        }
    }

    /**
     * Opens the exercise's course category, with an optional default post. The source question and
     * the event session id are passed so the course screen can link back. Nothing happens if the
     * course category cannot be resolved.
     */
    fun onCourseButtonClicked(exerciseItemId: String) {
        val course = lbContentService.getCategoryById(exercise?.courseCategoryId)
        course?.let {
            val post = exercise?.coursePostId?.let { postId ->
                lbContentService.getPost(postId)
            }

            postNavigationDestination(NavigableDestination.Course(
                chapterCategory = course,
                defaultPost = post,
                fromQuestionId = exerciseItemId,
                fromQuizSessionId = appEventExerciseSessionId
            ))
        }
    }

    /**
     * Moves the stored index by one; with no UI state the base is 0 and copy on null publishes
     * Completed(null).
     */
    fun onPreviousItemButtonClicked() {
        val newPage = (getCurrentStateValue()?.currentPageDisplayedIndex ?: 0) - 1
        updateUIStateValue(getCurrentStateValue()?.copy(currentPageDisplayedIndex = newPage))
    }

    fun onNextItemButtonClicked() {
        val newPage = (getCurrentStateValue()?.currentPageDisplayedIndex ?: 0) + 1
        updateUIStateValue(getCurrentStateValue()?.copy(currentPageDisplayedIndex = newPage))
    }

    /**
     * Saving with finished status comes first, so the finished event and results screen read the
     * final progression.
     */
    fun onFinishExerciseButtonClicked() {
        doUpdateExerciseProgressionWithElapsedTime(true, true)
        onExerciseFinished()
    }

    /**
     * Routes the end of the exercise by mode. DIMENSIONS_TEST goes to category results, CHALLENGE
     * to the challenge delegate, SURVEY to a survey-finished screen, RANDOM to random results, and
     * the remaining modes to exercise results. SPONSORINFO posts no destination and only records
     * whether the exercise had already been finished. Every branch except RANDOM then closes the
     * screen.
     */
    private fun onExerciseFinished(wasFinishedBefore: Boolean = false) {
        trackExerciseEnded()

        // Notify rating dialog manager only for newly finished content
        if (!wasFinishedBefore) {
            appRatingDialogManager.onContentFinished()
        }

        if (ExerciseMode.DIMENSIONS_TEST == mode) {
            onDimensionTestExerciseFinished()

        } else if (ExerciseMode.CHALLENGE == mode) {
            challengeViewModelDelegate.onChallengeFinished()

        } else if (ExerciseMode.SURVEY == mode) {
            postNavigationDestination(NavigableDestination.SurveyFinished(
                parentCategory = parentCategory,
                exerciseId = exerciseId,
                withEndOfExerciseHTML = exercise?.endOfExerciceHTML,
                withEndOfExerciseOpenInExternalBrowser = exercise?.endOfExerciceOpenUrlInExternalWebBrowser == true
            ))

        } else if (ExerciseMode.RANDOM == mode) {
            // The RANDOM branch returns before finishCurrentScreen is reached.
            viewModelScope.launch {
                postNavigationDestination(NavigableDestination.ExerciseRandomResults(
                    progressionExistsForToday = randomExerciseProgressionAlreadyExistsForToday
                ))
            }
            return

        } else if (ExerciseMode.SPONSORINFO == mode) {
            exerciseFinishedWithoutResultsScreen = wasFinishedBefore

        } else {
            postNavigationDestination(NavigableDestination.ExerciseResults(
                exerciseId = exerciseId,
                parentCategory = parentCategory,
                forceExerciseMode = mode,
                forParentTestMode = isInParentTestMode,
                withEndOfExerciseHTML = exercise?.endOfExerciceHTML,
                withEndOfExerciseOpenInExternalBrowser = exercise?.endOfExerciceOpenUrlInExternalWebBrowser == true,
                // Track event exercise_finished only if exercise progression was not already finished
                exerciseWasJustFinished = wasFinishedBefore.not()
            ))
        }
        finishCurrentScreen()
    }

    /**
     * Pausing an exam counts as leaving: progression is saved with sync, the timer stops and a
     * left event is sent.
     */
    fun onPauseExamConfirmed() {
        onExerciseLeftByUser()
    }

    fun onValidateExamCanceled() {
        displayShowEndExamConfirm.value = null
    }

    /**
     * Used both by the exam confirmation and by stopping after the time limit. The timer is
     * stopped before the final save, then the exercise is finished.
     */
    fun onValidateExamConfirmed() {
        displayShowEndExamConfirm.value = null
        timer.stopTimer()
        doUpdateExerciseProgressionWithElapsedTime(true, true)
        onExerciseFinished()
    }

    /**
     * Returns the progression that answers and time are written into. It uses the temporary store
     * or the persisted progression for the current exercise id, and creates one when none exists.
     * maxPoints is recomputed on every call. For example, an exercise with maxPoints 0 and
     * computed points 4 gets 4, while a subset exercise always uses the computed sum.
     */
    fun getExerciseProgression(): ExerciseMemberProgression {
        val exercise = this.exercise
        val progression = if (isExerciseWithTemporaryProgressions()) {
            progressionsService.getTemporaryExerciseProgression()
        } else {
            progressionsService.getExerciseProgression(exerciceId = this.exerciseId.orEmpty(), forMemberId = null)
        } ?: progressionsService.createExerciseProgression(
            exercice = exercise,
            forMemberId = null,
            libraryBookId = exercise?.fromLibraryBookId
        )


        progression.maxPoints = if (exercise?.isExerciseWithSubsetItems() == true) {
            exerciseMaxPointsComputed
        } else {
            exercise?.maxPoints?.takeIf { it > 0}?.toFloat()
                ?: exerciseMaxPointsComputed
        }

        // Assign exercise item ids to progression keyPath pooledItemIds value
        if (this::originalExerciseItems.isInitialized) {
            progression.pooledItemIds = originalExerciseItems.map { it.id }
        }
        return progression
    }

    /**
     * The decision belongs to progressionsService, based on the current mode and parent-test flag.
     */
    fun isExerciseWithTemporaryProgressions(): Boolean {
        return progressionsService.isExerciseWithTemporaryProgression(mode, isInParentTestMode)
    }

    /**
     * Folds buffered milliseconds into the progression as whole seconds. It marks the progression
     * FINISHED when asked, and writes only if status or duration changed. Finishing always clears
     * the temporary retry mode first. Example: 2500 ms adds 2 s, and the remaining 500 ms is
     * dropped because the buffer is reset to 0.
     */
    private fun doUpdateExerciseProgressionWithElapsedTime(exerciseFinished: Boolean, syncProgression: Boolean) {
        if (exerciseFinished) {
            progressionsService.clearTemporaryRetryMode()
        }

        // Nothing is saved when no time has accumulated, unless the exercise is being finished,
        // so a finish with a zero buffer still marks the progression FINISHED here.
        if (debugModeManager.isQuizReadOnlyModeEnabled() || (quizElapsedTimeToAdd<=0f && !exerciseFinished)) return

        val tmpQuizElapsedTimeToAddInMillis = quizElapsedTimeToAdd.toLong()
        val tmpQuizElapsedTimeToAddInSeconds =
            TimeUnit.MILLISECONDS.toSeconds(tmpQuizElapsedTimeToAddInMillis)
        quizElapsedTimeToAdd = 0f

        val progression = getExerciseProgression()
        val originalStatus = progression.status
        val originalElapsedDurationInSeconds = progression.elapsedDurationInSeconds

        // Add duration only if current status is IN_PROGRESS or FINISHED
        if (ExerciseProgressionStatus.IN_PROGRESS == progression.status
            || ExerciseProgressionStatus.FINISHED == progression.status) {
            progression.elapsedDurationInSeconds = if (progression.elapsedDurationInSeconds != null)
                (progression.elapsedDurationInSeconds!! + tmpQuizElapsedTimeToAddInSeconds)
            else
                tmpQuizElapsedTimeToAddInSeconds
        }
        if (exerciseFinished) {
            progression.status = ExerciseProgressionStatus.FINISHED
        }

        // Update only if exercise progress has changed
        if (originalStatus != progression.status || originalElapsedDurationInSeconds != progression.elapsedDurationInSeconds) {
            // Temporary progressions are only stored temporarily. Two cases are also written
            // elsewhere: a finished RANDOM run is persisted under the same content id that
            // getExerciseIdForAppEvent uses, and a BATTLE run with a battle id sends its item
            // results to the battle service.
            if (isExerciseWithTemporaryProgressions()) {
                // Update exercise progression
                progressionsService.updateTemporaryExerciseProgression(progression)

                if (ExerciseMode.RANDOM == mode && ExerciseProgressionStatus.FINISHED == progression.status) {
                    // Content id used for random exercises
                    progression.contentId = "000000000000000000000010"
                    // Update exercise progression and let's ExerciseProgressionService handle sync
                    progressionsService.updateExerciseProgression(progression, syncProgression)

                } else if (ExerciseMode.BATTLE == mode && !exerciseParams?.battleId.isNullOrBlank()) {
                    val itemResults = progression.itemsProgressions.values.toList()
                    viewModelScope.launch {
                        battleService?.updateExerciseResultsForBattle(exerciseParams?.battleId.orEmpty(), itemResults)
                    }
                }
            } else {
                // Update exercise progression and let's ExerciseProgressionService handle sync
                progressionsService.updateExerciseProgression(progression, syncProgression || (ExerciseProgressionStatus.FINISHED == progression.status))
            }
        }
    }

    /**
     * FINISHED always counts as finished. An IN_PROGRESS progression also counts once its items'
     * max points reach the computed maximum, for example 10 of 10. A computed maximum of 0 never
     * counts, so an exercise without scored items is not finished this way.
     */
    fun checkExerciseProgressionFinished(exerciseProgression: ExerciseMemberProgression): Boolean {
        return if (ExerciseProgressionStatus.FINISHED == exerciseProgression.status)
            true
        else if (ExerciseProgressionStatus.IN_PROGRESS == exerciseProgression.status
            // Return false if exercise progression is not answered at all, exerciseMaxPoints=0
            && exerciseMaxPointsComputed>0
            && exerciseProgression.getItemsProgressionsMaxPointsSum()>= exerciseMaxPointsComputed)
            true
        else
            false
    }

    /**
     * All conditions must hold. Ads must be enabled for revisions and interstitials configured,
     * and the run must not be a sponsor-info or survey run. There must be no customer banner, the
     * displayed library book must be the main content, and the exercise must not be locked. The
     * interval check comes before any modulo on it.
     */
    private fun isAdAvailableForExercise(): Boolean {
        return adsService.isAdsEnabledInRevisions()
                && adInterstitialInterval > 0
                && ExerciseMode.SPONSORINFO != mode
                && exerciseParams?.sponsorInfoId.isNullOrEmpty()
                && ExerciseMode.SURVEY != mode
                && customerBannerCategory == null
                && libraryService.isCurrentLibraryBookDisplayedMainContent()
                && ContentLockStatus.LOCKED != exerciseLockStatus
                && contentLockedManager.getLockedContentConfiguration(exercise?.lockedContent) == false
    }

    /**
     * Appends an ad page when the given progression index falls on the interstitial schedule. With
     * start 2 and interval 3, indexes 2, 5 and 8 get an ad page, inserted before that item by
     * buildPagesForExerciseItems. The default list is pages, which must already be initialized.
     */
    internal fun insertAdPageIfNeeded(
        pagesList: MutableList<PageInfo> = pages,
        lastItemAnsweredIndexInExercise: Int
    ): Boolean {
        // The availability check runs first and short-circuits, so a 0 interval never reaches the
        // modulo.
        if (isAdAvailableForExercise() &&
            lastItemAnsweredIndexInExercise >= adInterstitialStartIndex &&
            (lastItemAnsweredIndexInExercise - adInterstitialStartIndex) % adInterstitialInterval == 0
        ) {
            // Add ad page
            val adPageInfo = AdsPageInfo(UUID.randomUUID().toString(), null)
            pagesList.add(adPageInfo)
            return true
        }
        return false
    }

    /**
     * Ads without their own type are reported as QUIZ. The click event is tracked before
     * navigating to the ad destination.
     */
    fun onAdClicked(ad: INomadAd) {
        appEventsService.trackAppEvent(appEventsService.createAdClickedAppEvent(
            ad = ad,
            adType = ad.getAdType() ?: AdType.QUIZ
        ))

        postNavigationDestination(NavigableDestination.AdClick(ad))
    }

    fun onAdVisible(ad: INomadAd?) {
        ad?.let {
            appEventsService.trackAppEvent(appEventsService.createAdDisplayedAppEvent(
                ad = ad,
                adType = ad.getAdType() ?: AdType.QUIZ
            ))
        }
    }

    fun onAdSkipped(ad: INomadAd?) {
        ad?.let { appEventsService.trackAppEvent(appEventsService.createAdSkippedAppEvent(
            ad = it,
            adType = it.getAdType() ?: AdType.QUIZ
        )) }
    }

    /**
     * Shows a bottom banner on item pages whose 1-based progression position matches the banner
     * schedule. With start 3 and interval 2, positions 3, 5, 7 match, which are indexes 2, 4, 6.
     * checkNotNull throws for pages without a progression index, so this is only for progression
     * items. An existing banner is reused instead of loading a new one.
     */
    fun loadAdForExerciseItem(
        exerciseItemInfo: ExerciseItemPageInfo,
        currentAdBottomBanner: INomadAd?,
        onAdLoaded: (INomadAd) -> Unit
    ) {
        if (isAdAvailableForExercise()
            && customerBannerCategory == null
            // Check if position for ad match config
            && checkNotNull(exerciseItemInfo.indexInExercise) + 1 >= adExerciseItemStartIndex
            && (checkNotNull(exerciseItemInfo.indexInExercise) + 1 - adExerciseItemStartIndex) % adExerciseItemInterval == 0
        ) {
            // Don't preload next ad if close to the end of exercise
            val preloadNextAdIfAvailable = checkNotNull(exerciseItemInfo.indexInExercise) + 1 + adExerciseItemInterval <= (exerciseItemInfo.exerciseItemsCount ?: 0)

            if (currentAdBottomBanner == null) {
                adsService.loadQuizBannerAd(onAdLoaded = { loadedAd -> loadedAd?.let(onAdLoaded) }, onAdFailedToLoad = null, preloadNextAd = preloadNextAdIfAvailable)
            } else {
                onAdLoaded(currentAdBottomBanner)
            }
        }
    }

    /**
     * Reporting is enabled either by the remote feature flag or by an available support email
     * outside survey mode.
     */
    fun isReportErrorEnabled(): Boolean {
        return isReportErrorToAdamEnabled() ||
                (isSupportEmailAvailable && ExerciseMode.SURVEY != mode)
    }

    fun isReportErrorToAdamEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.REPORT_CONTENT_ERROR)
    }

    /**
     * Builds report data for the displayed item. The exercise and discipline are resolved lazily
     * when the fields are empty, which can happen in random and battle runs. Each id falls back
     * from the loaded categories to the exercise, and the library book id falls back from the
     * chapter to the exercise to the discipline. An intro or ad page gives an empty content id.
     */
    fun getReportErrorInfo(): ReportContentErrorInfo {
        val currentPage = getCurrentPageDisplayed() as? ExerciseItemPageInfo
        val currentExerciseItem = currentPage?.item

        val exerciseIdReported = currentExerciseItem?.fromExerciseId ?: exercise?.id
        val reportExercise = if (exercise == null && exerciseIdReported.isNullOrBlank().not()) {
            lbContentService.getExercise(exerciseIdReported!!, false)
        } else {
            exercise
        }
        val reportDisciplineCategory = if (disciplineCategory == null && exercise?.disciplineId.isNullOrBlank().not()) {
            lbContentService.getCategoryById(exercise?.disciplineId)
        } else {
            disciplineCategory
        }

        return ReportContentErrorInfo(
            contentId = (currentExerciseItem?.id) ?: "",
            contentType = ContentChildType.EXERCISE_ITEM,
            chapterId = chapterCategory?.id ?: reportExercise?.chapterId,
            disciplineId = reportDisciplineCategory?.id ?: reportExercise?.disciplineId,
            exerciseId = currentExerciseItem?.fromExerciseId ?: reportExercise?.id,
            libraryBookId = chapterCategory?.appId ?: reportExercise?.fromLibraryBookId ?: reportDisciplineCategory?.appId,
        )
    }

    /**
     * Collects titles for a support email, each defaulting to an empty string. The exercise title
     * falls back to the title of the item's source exercise, and the discipline title falls back
     * to the item's discipline title.
     */
    fun onReportErrorEmailClicked() {
        val currentPage = getCurrentPageDisplayed() as? ExerciseItemPageInfo
        val currentExerciseItem = currentPage?.item

        val libraryBookTitle = libraryService.getLibraryTitleForCategory(parentCategory) ?: ""
        val classroomTitle = chapterCategory?.title ?: ""
        val quizTitle = exerciseTitle
            ?: if (currentExerciseItem?.fromExerciseId.isNullOrBlank()) ""
                else lbContentService.getExercise(currentExerciseItem?.fromExerciseId ?: "", false)?.title ?: ""
        val userInfo = UserProfileUtils.extractUserInfoForReportingContent(userSessionManager)

        postNavigationDestination(NavigableDestination.ReportErrorEmail(
            exerciseItemTitle = currentExerciseItem?.id ?: "",
            exerciseTitle = quizTitle,
            chapterTitle = classroomTitle,
            disciplineTitle = disciplineCategory?.title ?: currentExerciseItem?.disciplineTitle ?: "",
            libraryBookTitle = libraryBookTitle,
            userInfos = userInfo
        ))

    }

    /**
     * Reuses the session id of the last left event for this exercise, so a resumed run is grouped
     * with the earlier one. Otherwise a new random id is used.
     */
    private fun initAppEventSessionId() {
        val exerciseId = getExerciseIdForAppEvent()
        appEventExerciseSessionId = appEventsService.getLastExerciseLeftEventSessionId(exerciseId)
            ?: UUID.randomUUID().toString()
    }

    /**
     * Random runs have no exercise id, so they use the fixed id that
     * doUpdateExerciseProgressionWithElapsedTime also assigns to finished random progressions.
     */
    private fun getExerciseIdForAppEvent(): String? {
        var exerciseId = this.exerciseId
        if (exerciseId == null && ExerciseMode.RANDOM == mode) {
            // Content id used for random exercises
            exerciseId = "000000000000000000000010"
        }
        return exerciseId
    }

    /**
     * Item count comes from the pool before retry filtering, and the lock state is added only when
     * getContentLockStatus has set exerciseLockStatus.
     */
    private fun trackExerciseStarted() {
        doTrackAppEvent(appEventsService.createExerciseStartedAppEvent(
            exerciseId = getExerciseIdForAppEvent(),
            exerciseSessionId = appEventExerciseSessionId,
            parentCategory = parentCategory,
            parentDiscipline = disciplineCategory,
            itemsCount = originalExerciseItems.filter { it.isExerciseItemWithProgression() }.size,
            retryMode = retryMode,
            customerSponsorId = customerBannerCategory?.customerInfo?.sponsorId,
            sponsorinfoId = exerciseParams?.sponsorInfoId,
            lockContentState = exerciseLockStatus?.let { ContentLockStatus.toAppEventValue(it) },
            aiGenerated = exercise?.isAIGenerated() == true
        ))
    }

    /**
     * Sent only when an unanswered item page is known. It is synced immediately, since it usually
     * fires while the screen goes to the background or closes.
     */
    private fun trackExerciseLeft() {
        nextPageToAnswer?.let { nextPageToAnswer ->
            doTrackAppEvent(appEventsService.createExerciseLeftEvent(
                exerciseId = getExerciseIdForAppEvent(),
                parentCategory = parentCategory,
                parentDiscipline = disciplineCategory,
                exerciseSessionId = appEventExerciseSessionId,
                nextExerciseItemId = nextPageToAnswer.item.id,
                nextExerciseItemIndex = nextPageToAnswer.indexInExercise ?: 0,
                correctItemsCount = getExerciseProgression().getItemsProgressionsCorrect().size,
                totalItemsCount = originalExerciseItems.filter { it.isExerciseItemWithProgression() }.size,
                timeSpentInMs = appEventTimeSpentInMs,
                sponsorInfoId = exerciseParams?.sponsorInfoId,
                customerSponsorId = customerBannerCategory?.customerInfo?.sponsorId,
                aiGenerated = exercise?.isAIGenerated() == true
            ), forceSyncNow = true)
        }
    }

    /**
     * The finished event needs a non-blank session id, but the push-notification profile is
     * updated either way.
     */
    private fun trackExerciseEnded() {
        if (appEventExerciseSessionId.isNullOrBlank().not()) {
            doTrackAppEvent(appEventsService.createExerciseFinishedEvent(
                exerciseId = getExerciseIdForAppEvent(),
                parentCategory = parentCategory,
                parentDiscipline = disciplineCategory,
                exerciseSessionId = appEventExerciseSessionId,
                correctItemsCount = getExerciseProgression().getItemsProgressionsCorrect().size,
                totalItemsCount = originalExerciseItems.filter { it.isExerciseItemWithProgression() }.size,
                timeSpentInMs = appEventTimeSpentInMs,
                retryMode = retryMode,
                sponsorInfoId = exerciseParams?.sponsorInfoId,
                customerSponsorId = customerBannerCategory?.customerInfo?.sponsorId,
                customerInfoId = customerBannerCategory?.customerInfo?.id,
                aiGenerated = exercise?.isAIGenerated() == true
            ), forceSyncNow = true)
        }

        // Track in PushNotificationService profile
        pushNotificationService?.trackExerciseFinishedEvent()
    }

    /**
     * Only item pages are tracked; intro and ad pages send no viewed event.
     */
    private fun trackExerciseItemViewed() {
        (getCurrentPageDisplayed() as? ExerciseItemPageInfo)?.let {
            doTrackAppEvent(appEventsService.createExerciseItemViewedAppEvent(
                exerciseItemId = it.item?.id,
                exerciseId = getExerciseIdForAppEvent(),
                exerciseSessionId = appEventExerciseSessionId,
                parentCategory = parentCategory,
                sponsorInfoId = exerciseParams?.sponsorInfoId
            ))
        }
    }

    /**
     * Called by item delegates with the chosen answer ids and whether the answer was correct.
     */
    internal fun trackExerciseItemAnswered(exerciseItemId: String,
                                  answeredChoicesIds: List<String>,
                                  isCorrect: Boolean
    ) {
        doTrackAppEvent(appEventsService.createExerciseItemAnsweredAppEvent(
            exerciseItemId = exerciseItemId,
            exerciseId = getExerciseIdForAppEvent(),
            exerciseSessionId = appEventExerciseSessionId,
            parentCategory = parentCategory,
            answersIds = answeredChoicesIds,
            isCorrect = isCorrect,
            sponsorInfoId = exerciseParams?.sponsorInfoId
        ))
    }

    /**
     * Every event passes through here. Nothing is tracked in quiz read-only debug mode or in
     * SURVEY mode.
     */
    internal fun doTrackAppEvent(appEvent: AppEvent?, forceSyncNow: Boolean = false) {
        if (debugModeManager.isQuizReadOnlyModeEnabled() || (ExerciseMode.SURVEY == mode)) return
        appEventsService.trackAppEvent(appEvent, forceSyncNow)
    }

    /**
     * True when there is no parent category; otherwise the negation of
     * isInChildrenContentLibraryBook for that category.
     */
    fun isCoachingTrackable(): Boolean {
        return parentCategory?.let { !isInChildrenContentLibraryBook(it) } ?: true
    }

    fun onActivityBecameForeground() {
        trackExerciseItemViewed()
    }

    /**
     * Going to the background is handled like leaving: time is saved with sync, the timer stops
     * and the left or challenge-left step runs.
     */
    fun onActivityBecameBackground() {
        onExerciseLeftByUser()
    }

    /**
     * EXAM mode ignores the request entirely, and onCloseHandled is not called, so the screen
     * stays open.
     */
    fun onBackOrCloseClicked(onCloseHandled: () -> Unit) {
        when (mode) {
            ExerciseMode.EXAM -> {
                // Ignore close request on exam
            }
            else -> {
                onExerciseLeftByUser()
                onCloseHandled.invoke()
            }
        }
    }

    /**
     * Order matters: buffered time is saved before the timer stops, and challenges report leaving
     * to their delegate instead of sending a left event.
     */
    private fun onExerciseLeftByUser() {
        doUpdateExerciseProgressionWithElapsedTime(false, true)
        timer.stopTimer()
        if (ExerciseMode.CHALLENGE == mode) {
            challengeViewModelDelegate.onChallengeLeft()
        } else {
            trackExerciseLeft()
        }
    }

    /**
     * The timer runs only while the screen is resumed, so time spent paused is neither buffered
     * nor added to the progression.
     */
    fun onScreenResumed() {
        timer.startTimer()
    }

    fun onScreenPaused() {
        timer.pauseTimer()
    }

    /**
     * Removes the timer listener, clears any temporary retry mode so it does not carry over to the
     * next exercise, and releases quiz ads.
     */
    fun onScreenDestroyed() {
        timer.stopTimerAndRemoveListener()
        progressionsService.clearTemporaryRetryMode()
        adsService.releaseQuizAds()
    }

    /**
     * Each tick adds its interval to the time buffer and moves a visible timer by the interval in
     * seconds. Example: 480 with a 1000 ms tick becomes 479 while counting down, or 481 once the
     * duration is 0.
     */
    override fun onTimeSpentTimerTick(totalTimeInMs: Float, intervalInMs: Long) {
        appEventTimeSpentInMs = totalTimeInMs
        quizElapsedTimeToAdd += intervalInMs.toFloat()
        timerState.value?.let {
            if (durationMaxInSeconds > 0) {
                timerState.value = (it - (intervalInMs.toFloat() / 1000f)).toInt()
            } else {
                timerState.value = (it + (intervalInMs.toFloat() / 1000f)).toInt()
            }
        }
    }

    override fun onTimeSpentTimerStopped(timeInMs: Float) {
        appEventTimeSpentInMs = timeInMs
    }

    override fun onTimeSpentTimerPaused(timeInMs: Float) {
        appEventTimeSpentInMs = timeInMs
    }

    /**
     * Switches a timed run to counting up from the full duration, for example showing 600 and then
     * 601, 602. The zero tick refreshes the state without adding time to the buffer.
     */
    fun onKeepGoingAfterMaxDurationElapsed() {
        timerState.value = durationMaxInSeconds.toInt()
        durationMaxInSeconds = 0
        onTimeSpentTimerTick(0f,0)
    }

    /**
     * Shows 0 and then finalizes the run as if the exam had been confirmed.
     */
    fun onStopAfterMaxDurationElapsed() {
        timerState.value = 0
        onValidateExamConfirmed()
    }

    /**
     * RANDOM runs are checked against the parent category, or the displayed library book when
     * there is none, and they leave exerciseLockStatus unset. Other runs are checked only when
     * both chapter and parent category are known. Without them the exercise is treated as
     * UNLOCKED_ALWAYS_FREE.
     */
    private fun getContentLockStatus(): Pair<ContentLockStatus, ContentLockConfig?> {
        if (ExerciseMode.RANDOM == mode) {
            val status = if (parentCategory != null) {
                contentLockedManager.getRandomQuizLockStatus(parentCategory!!)
            } else {
                contentLockedManager.getRandomQuizLockStatus(libraryService.getCurrentLibraryBookDisplayed())
            }
            return Pair(status, null)

        } else if (chapterCategory != null && parentCategory != null) {
            val lockedStatus = contentLockedManager.getExerciseLockedStatus(parentCategory!!, chapterCategory!!, exerciseId)
            exerciseLockStatus = lockedStatus.first
            return lockedStatus
        }
        return Pair(ContentLockStatus.UNLOCKED_ALWAYS_FREE, null)
    }

    /**
     * Video-recorder tests look for their results category under the discipline category. Other
     * tests look under the parent discipline of the parent category. In both cases a missing
     * results category is passed on as null.
     */
    private fun onDimensionTestExerciseFinished() {
        // Check if video recorder category
        if (ContentType.VIDEO_RECORDER == parentCategory?.contentType) {
            val resultCategory = lbContentService.getCategorySubcategories(disciplineCategory)
                .firstOrNull { ContentType.VIDEO_RECORDER_RESULT == it.contentType }
            postNavigationDestination(NavigableDestination.DimensionTestCategoryResults(
                dimensionTestCategory = parentCategory,
                dimensionTestResultsCategory = resultCategory
            ))
            return
        }

        // Regular category test
        val disciplineParent = lbContentService.getParentDiscipline(parentCategory)
        val resultCategory = lbContentService.getCategorySubcategories(disciplineParent)
            .firstOrNull { ContentType.RESULTS == it.contentType }

        postNavigationDestination(NavigableDestination.DimensionTestCategoryResults(
            dimensionTestCategory = parentCategory,
            dimensionTestResultsCategory = resultCategory
        ))
    }

    /**
     * Searches upward from the parent category for the nearest category with customer sponsor
     * data, returning null for random runs that have no parent.
     */
    private fun getCustomerBannerCategory(): Category? {
        return ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, lbContentService)
    }

    // Called from UI - Tap on banner default
    fun onCustomerBannerClicked(customerCategory: Category?) {
        // Navigation and the click event happen only when a category is given.
        customerCategory?.let {
            postNavigationDestination(NavigableDestination.CustomerBanner(customerCategory.customerInfo))
            appEventsService.trackAppEvent(appEventsService.createCustomerBannerClicked(it))
        }
    }

    /**
     * Fetches the media file from the item's library book. The callback runs only when a file was
     * obtained, so a failed fetch calls nothing.
     */
    fun loadExerciseItemAssociatedMedia(
        exerciseItemInfo: ExerciseItemPageInfo,
        mediaId: String,
        onMediaLoaded: (MediaWithFile) -> Unit
    ) {
        lbContentService.fetchMediaFile(mediaId, exerciseItemInfo.libraryBookId, SynchroSource.EXERCISES) { mediaWithFile ->
            mediaWithFile?.let { onMediaLoaded(it) }
        }
    }

    fun checkMustSignupBeforeContinuingExercise(): Boolean {
        return FlavorUtils.checkMustSignupBeforeContinuingQuiz(0, null, sharedPreferencesUtils)
    }

    // # DEBUG TOOLS
    fun isDebugMenuAllowed(): Boolean {
        return debugModeManager.isDebugModeAllowed()
    }

    /**
     * Each debug finisher fills the progression for every displayed item through a debug helper,
     * then runs the normal finish path, so progression saving, events and navigation behave as
     * they do in a real run.
     */
    fun onDebugFinishWithAllCorrectClicked() {
        debugFillExerciseItemsAllCorrect(
            exerciseItems = exerciseItems,
            exerciseProgression = getExerciseProgression(),
            progressionsService = progressionsService,
            isTemporaryProgression = isExerciseWithTemporaryProgressions()
        )
        onFinishExerciseButtonClicked()
    }

    fun onDebugFinishWithAllIncorrectClicked() {
        debugFillExerciseItemsAllInCorrect(
            exerciseItems = exerciseItems,
            exerciseProgression = getExerciseProgression(),
            progressionsService = progressionsService,
            isTemporaryProgression = isExerciseWithTemporaryProgressions()
        )
        onFinishExerciseButtonClicked()
    }

    fun onDebugFinishWithRandomCorrectClicked() {
        debugFillExerciseItemsRandom(
            exerciseItems = exerciseItems,
            exerciseProgression = getExerciseProgression(),
            progressionsService = progressionsService,
            isTemporaryProgression = isExerciseWithTemporaryProgressions()
        )
        onFinishExerciseButtonClicked()
    }
    // # END DEBUG TOOLS
}
