/*
 * Holds the results screen's state and its click handling. loadData picks one of three loaders by
 * mode. Each loader reads the progression and content services, fills private fields (exercise,
 * progression, parentCategory, scoreOver100, nextExerciseId) and posts a UIState to dataState, and
 * a sponsor lookup then runs in the background. Later handlers build navigation destinations,
 * share texts and app events from those fields, so they depend on loadData having run first. A
 * coroutine countdown of about ten seconds feeds progressAutoStartNextExercise and opens the next
 * exercise unless it is paused. Session flags in SharedSessionBundle limit the parents popin and
 * the paywall to one automatic display per session.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.appEvents.createSendParentEmailOpenedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createSendParentEmailSentAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.exercise.answers.ExerciseCorrectionUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Key of this screen's sub-map inside the "actionPopups" profile config, also used as the
 * send-to-parents source location. getActionsPopupConfigForExerciseResults repeats the same string
 * as a literal.
 */
private const val ACTION_POPUPS_CONFIG_FOR_EXERCISE_RESULTS = "exerciseResults"
/**
 * Scores are out of 100. At 60 or more the result counts as good for the send-to-parents flow.
 */
const val SEND_PARENTS_EMAIL_FROM_EXERCISE_RESULTS_GOOD_THRESHOLD = 60
const val SEND_PARENTS_EMAIL_FROM_EXERCISE_RESULTS_SOURCE_LOCATION = ACTION_POPUPS_CONFIG_FOR_EXERCISE_RESULTS

/**
 * The challenge service and the push notification service may be null. Without the first,
 * challenge results never load. Without the second, the exit is not tracked.
 */
class ExerciseResultsViewModel(
    private val lbContentService: ILibraryBookContentDatasource,
    private val progressionService: ExerciseProgressionsService,
    private val challengeService: IChallengeService?,
    private val appEventService: AppEventsService,
    private val nomadPlusService: INomadPlusManager,
    private val userSessionManager: UserSessionManager,
    private val pushNotificationService: PushNotificationService?
) : BaseViewModel(), ContentScreenViewModel, ViewModelWithCategoryNavigation {

    //Navigation
    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * The two shapes of the screen. dataState holds at most one of them, or null before loading.
     */
    sealed class UIState() {
        // score is out of 100. showSendToParentsButton and showParentNomadPlusCard come from
        // different sources; see doLoadExerciseResults.
        data class ExerciseResults(
            val title: String?,
            val score: Float,
            val timeInSeconds: Long?,
            val showNextButton: Boolean,
            val itemsCount: Int,
            val displayAsSingleQuestionWithNoScore: Boolean,
            val showDailyQuizButton: Boolean,
            val showParentNomadPlusCard: Boolean,
            val showSendToParentsButton: Boolean,
            val showSendToParentsPopinImmediately: Boolean,
            val showShareToFriendsButton: Boolean,
            val displayPageAsParent: Boolean,
            val showRetryButtonForExerciseWithSubsetItems: Boolean,
            val exerciseParams: ExerciseScreenParams?,
            val exerciseProgression: ExerciseMemberProgression
        ) : UIState()

        data class ChallengeResults(
            val title: String?,
            val correctAnswersCount: Int,
            val badgeObtained: Int,
            val challengeIconMediaId: String?,
            val exerciseParams: ExerciseScreenParams?
        ) : UIState()
    }

    /**
     * Null until a loader posts a state. It stays null when loading returns early.
     */
    private val _dataState = MutableLiveData<UIState?>()
    val dataState: MutableLiveData<UIState?>
        get() = _dataState

    /**
     * Set only by loadCustomerData, and only for a sponsor category whose customer info has a
     * non-empty baseline.
     */
    private val _customerBannerState = MutableLiveData<Category?>()
    val customerBannerState: MutableLiveData<Category?>
        get() = _customerBannerState

    /**
     * True from a pause until the next resume. The countdown loop and resumeAutoStartNextExercise
     * both read it.
     */
    private val _autoStartNextExerciseIsPaused = MutableStateFlow(false)

    /**
     * Countdown progress from 0 to 1, exposed read-only for the next button's fill.
     */
    private val _progressAutoStartNextExercise = MutableStateFlow(0f)
    val progressAutoStartNextExercise = _progressAutoStartNextExercise.asStateFlow()

    private var exerciseParams: ExerciseScreenParams? = null
    private var exerciseProgression: ExerciseMemberProgression? = null
    private var exercise: Exercise? = null
    private var nextExerciseId: String? = null
    private var parentCategory: Category? = null
    private var disciplineCategory: Category? = null
    private var customerSharingTexts: String? = null
    private var categoryInterdisciplineDailyQuiz: Category? = null
    /**
     * Score out of 100. The share texts, the parents-email rules and the displayed score all read
     * it.
     */
    private var scoreOver100: Float = 0f

    //Auto start next exercise
    private var job: Job? = null
    /**
     * Last countdown step reached. It is kept when the countdown is paused, so a resume continues
     * from there instead of from 1.
     */
    private var currentAutoStartNextExerciseStage: Long = 1

    //Challenge
    private var challenge: Challenge? = null

    override fun onCleared() {
        super.onCleared()
        // Stops a running countdown so it cannot navigate after the view model is gone.
        job?.cancel()
    }

    fun loadData(params: ExerciseScreenParams?) {

        // Without params nothing is loaded, and no state or banner is posted.
        if (params == null) {
            return
        }
        exerciseParams = params

        // A null mode loads like a normal exercise. Any mode not listed loads nothing, and the
        // loading that follows sees only an earlier parentCategory.
        when (params.mode) {
            null, ExerciseMode.NORMAL, ExerciseMode.EXAM, ExerciseMode.ADVENTURE, ExerciseMode.SPONSORINFO -> doLoadExerciseResults(params = params)
            ExerciseMode.RANDOM -> doLoadRandomExerciseResults(params = params)
            ExerciseMode.CHALLENGE -> doLoadChallengeExerciseResults(params = params)
            else -> { //Dismiss
            }
        }

        // This reads parentCategory as set during loading. Only doLoadExerciseResults and
        // doLoadRandomExerciseResults set it, so the challenge mode passes null and gets no customer banner.
        loadCustomerData(parentCategory)
    }

    private fun doLoadExerciseResults(params: ExerciseScreenParams) {
        val exerciseId = params.exerciseId ?: return
        val mode = params.mode ?: ExerciseMode.NORMAL
        // Some modes, such as parent test mode, keep the progression in temporary storage instead
        // of the member's stored progression.
        val isExerciseWithTemporaryProgression = progressionService.isExerciseWithTemporaryProgression(
            mode, inParentTestMode = params.inParentTestMode
        )
        var progression: ExerciseMemberProgression? = if (!isExerciseWithTemporaryProgression) {
            progressionService.getExerciseProgression(exerciseId, forMemberId = null)
        } else {
            progressionService.getTemporaryExerciseProgression()
        }
        // Stored before the null check, so the parents email and the correction read exactly what
        // was found, even null.
        exerciseProgression = progression
        if (progression == null) {
            return
        }

        val exercise = lbContentService.getExercise(exerciseId, true) ?: return
        this.exercise = exercise
        // A missing mode in the params is filled from the exercise, so later checks and the retry
        // sheet see the exercise's own mode.
        exerciseParams = params.copy(mode = params.mode ?: exercise.mode)
        var showNextButton = false

        // The next exercise is the sibling after this one in the parent category's list of
        // exercises.
        this.lbContentService.getCategoryById(exercise.parentId)?.let {
            parentCategory = it

            //Look for next exercise
            val categoryExercisesIds = lbContentService.getCategoryExercisesChildren(it).map { it.id }
            if (categoryExercisesIds.size > 1) {
                val index = categoryExercisesIds.indexOf(exerciseId)
                // The check leaves out both "not found" (-1) and the last position. For example,
                // with ids [a, b, c], b at index 1 gets c as next, while c at index 2, the
                // lastIndex, gets no next button.
                if (index in 0 until categoryExercisesIds.lastIndex) {
                    nextExerciseId = categoryExercisesIds.getOrNull(index + 1)
                    showNextButton = true
                }
            }

        }

        //Score
        scoreOver100 = progression.getScoreOver100()
        val itemsCount = exercise.getSafeItemsCount()
        // True only for exactly one item that is a quiz question. all() on that one-item list
        // checks its type.
        val containsOnlyQuizItem = itemsCount == 1 && exercise.getSafeItems().all { it.itemType == ExerciseItemType.QUIZ }
        // Only timed exercises report a time. Otherwise the layout shows a spacer.
        val timeInSeconds = if (exercise.isTimed) {
            progression.elapsedDurationInSeconds
        } else {
            null
        }

        // This value drives the send-to-parents button. The state's showParentNomadPlusCard is
        // taken from params.inParentTestMode instead.
        val showParentNomadPlusCard = isSendParentsEmailButtonEnabled()
        val showSendParentsEmailPopinImmediately = showParentNomadPlusCard && shouldDisplaySentParentEmailImmediately()
        // Exercises made of a subset of items get no share-to-friends button.
        val showShareToFriendsButton = !exercise.isExerciseWithSubsetItems()
        // Building showDailyQuizButton also stores categoryInterdisciplineDailyQuiz for
        // onDailyQuizButtonClicked. Because of the && short-circuit, that lookup only runs when
        // the exercise has exactly one item.
        _dataState.value = UIState.ExerciseResults(
            title = exercise.title ?: "",
            score = scoreOver100,
            timeInSeconds = timeInSeconds,
            showNextButton = showNextButton,
            itemsCount = itemsCount,
            displayAsSingleQuestionWithNoScore = containsOnlyQuizItem,
            showDailyQuizButton = itemsCount == 1 && run {
                // We fetch the first Quiz Category for corresponding book ID
                categoryInterdisciplineDailyQuiz = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(
                    ContentType.INTERDISCIPLINE_DAILY_QUIZ,
                    parentCategory?.fromLibraryBookId
                )
                categoryInterdisciplineDailyQuiz != null
            },
            showParentNomadPlusCard = params.inParentTestMode,
            showSendToParentsButton = showParentNomadPlusCard,
            showSendToParentsPopinImmediately = showSendParentsEmailPopinImmediately,
            showShareToFriendsButton = showShareToFriendsButton,
            displayPageAsParent = userSessionManager.isParentAccessType(),
            showRetryButtonForExerciseWithSubsetItems = exercise.isExerciseWithSubsetItems(),
            exerciseParams = exerciseParams,
            exerciseProgression = progression)

        //Auto start
        val displayPaywallAfterExerciseFinished = shouldDisplayPaywallAfterExerciseFinished()
        // Auto-start and the paywall exclude each other. The countdown runs only when a next
        // exercise exists and the paywall is not going to show.
        if (showNextButton && !displayPaywallAfterExerciseFinished) {
            //Auto start next exercise
            autoStartNextExerciseWithDelay()
        }

        //Display paywall
        if (displayPaywallAfterExerciseFinished) {
            doDisplayPaywallAfterExerciseFinished()
        }
    }

    private fun doLoadRandomExerciseResults(params: ExerciseScreenParams) {
        // Random results come from the temporary progression. The title comes from the category in
        // the params, and there is no next button, timer, daily quiz or unlock card.
        parentCategory = params.parentCategory
        val progression = progressionService.getTemporaryExerciseProgression()
        exerciseProgression = progression
        if (progression == null) {
            return
        }
        scoreOver100 = progression.getScoreOver100()
        val showParentNomadPlusCard = isSendParentsEmailButtonEnabled()
        val showSendParentsEmailPopinImmediately = showParentNomadPlusCard && shouldDisplaySentParentEmailImmediately()

        _dataState.value = UIState.ExerciseResults(
            title = exerciseParams?.parentCategory?.title ?: "", //Label for title
            score = scoreOver100,
            itemsCount = progression.itemsProgressions.size,
            timeInSeconds = null,
            showNextButton = false,
            displayAsSingleQuestionWithNoScore = false,
            showDailyQuizButton = false,
            showParentNomadPlusCard = false,
            showSendToParentsButton = showParentNomadPlusCard,
            showSendToParentsPopinImmediately = showSendParentsEmailPopinImmediately,
            showShareToFriendsButton = true,
            displayPageAsParent = userSessionManager.isParentAccessType(),
            showRetryButtonForExerciseWithSubsetItems = false,
            exerciseParams = exerciseParams,
            exerciseProgression = progression)
    }

    private fun doLoadChallengeExerciseResults(params: ExerciseScreenParams) {
        val challengeService = challengeService ?: return
        // A state is posted only when both the challenge and the member's progression on it are
        // found.
        challengeService.getChallenge(params.challengeId)?.let { challenge ->
            this.challenge = challenge
            exerciseProgression = progressionService.getTemporaryExerciseProgression()
            challengeService.getMemberChallengeProgression(challenge.id)?.let { challengeMemberProgression ->
                _dataState.value = UIState.ChallengeResults(
                    title = challenge.title,
                    correctAnswersCount = exerciseProgression
                        ?.itemsProgressions
                        ?.values
                        ?.filterIsInstance<ExerciseItemQuizProgression>()
                        ?.count { it.isAnswerCorrect } ?: 0,
                    badgeObtained = challengeMemberProgression.badgeObtained,
                    challengeIconMediaId = challenge.iconId,
                    exerciseParams = params
                )
            }
        }
    }

    private fun getChallengeStarsByQuestionId(questions: List<ExerciseItemQuiz>): Map<String, Int> {
        // Stars only apply in challenge mode. Otherwise the correction gets an empty map.
        if (exerciseParams?.mode != ExerciseMode.CHALLENGE) {
            return emptyMap()
        }
        return buildMap {
            questions.forEach {
                // Each question id maps to the stars of the challenge question with the same id,
                // or 0 when the challenge has no such question.
                put(it.id(), challenge?.questions?.firstOrNull { question -> question.id == it.id }?.numberStars ?: 0)
            }
        }
    }

    fun onRetryButtonClicked() {
        //Do nothing
    }

    fun onRetryButtonClickedForSingleQuestion() {
        // A single question restarts in normal retry mode. The screen finishes first and then
        // opens the same exercise again under the same parent category.
        progressionService.setTemporaryRetryMode(ExerciseRetryMode.NORMAL)
        finishCurrentScreen()
        postNavigationDestination(
            NavigableDestination.Exercise(
                exerciseId = exercise?.id,
                parentCategory = parentCategory
            )
        )
    }

    fun onNextButtonClicked() {
        // Does nothing when loading found no next exercise. Otherwise it opens the next exercise
        // with the parent category and the parent test flag from the params.
        if (nextExerciseId != null) {
            finishCurrentScreen()
            postNavigationDestination(
                NavigableDestination.Exercise(
                    exerciseId = nextExerciseId,
                    parentCategory = exerciseParams?.parentCategory,
                    forParentTestMode = exerciseParams?.inParentTestMode == true
                )
            )
        }
    }

    fun getCorrectionMustacheData(labelExerciseItemPairingHeader: String?): BaseMustacheData? {
        // Three ways to build the correction. A known exercise uses either its subset items or all
        // its items. Without an exercise (random or challenge), the items are fetched by the ids
        // found in the progression. The result is null when neither path applies.
        exercise?.let { exercise ->
            return if (exercise.isExerciseWithSubsetItems()) {
                /**
                 * Exercise with subset of items data
                 * Only display items from the subset
                 */
                val itemProgressionsIds = exerciseProgression?.itemsProgressions?.keys
                // Keeps only the items that have a progression entry, so a subset exercise
                // corrects just the questions that were asked.
                val itemsFromSubset = exercise.items.filter {
                    itemProgressionsIds?.contains(it.id) ?: false
                }
                ExerciseCorrectionUtils.buildExerciseCorrectionMustacheData(
                    exerciseItems = itemsFromSubset,
                    exerciseProgression = exerciseProgression,
                    labelExerciseItemPairingHeader = labelExerciseItemPairingHeader
                )
            } else {
                /**
                 * Classic exercise data
                 */
                ExerciseCorrectionUtils.buildExerciseCorrectionMustacheData(
                    exerciseItems = exercise.items,
                    exerciseProgression = exerciseProgression,
                    labelExerciseItemPairingHeader = labelExerciseItemPairingHeader
                )
            }
        } ?: run {
            exerciseProgression?.let {
                val questionsIds = it.itemsProgressions?.values?.map { it.id }.orEmpty()
                if (questionsIds.isNotEmpty()) {
                    // Loads the answered items from the library book in the params, in the order
                    // of the progression's entries.
                    val exerciseItems = lbContentService.getExerciseItems(
                        questionsIds,
                        exerciseParams?.forLibraryBookId
                    )
                    return ExerciseCorrectionUtils.buildExerciseCorrectionMustacheData(
                        exerciseItems = exerciseItems,
                        exerciseProgression = it,
                        challengStarsByQuestionId = getChallengeStarsByQuestionId(exerciseItems.filterIsInstance<ExerciseItemQuiz>()),
                        labelExerciseItemPairingHeader = labelExerciseItemPairingHeader
                    )
                }
            }

        }
        return null
    }

    fun onRetryChallengeButtonClicked() {
        //Redirect to exercise
        exerciseParams?.challengeId?.let {
            // Needs a challenge id in the params; without one the click does nothing.
            postNavigationDestination(NavigableDestination.ChallengeExercise(challengeId = it))
        }
    }

    fun onDailyQuizButtonClicked() {
        // The category was found while loading a one-item exercise. Otherwise it is null and the
        // click does nothing.
        categoryInterdisciplineDailyQuiz?.let {category ->
            getNavigableDestinationForCategory(category) {
                it?.let { postNavigationDestination(it) }
            }
        }
    }

    /****************** AUTO START NEXT EXERCISE ******************/

    private fun autoStartNextExerciseWithDelay() {
        job = viewModelScope.launch {
            val delayInMillis = 10_000L //10s
            // 10,000 ms divided into 1,000 steps of one 10 ms delay each, so the full countdown
            // takes at least ten seconds.
            val totalNumberOfSteps = delayInMillis / 10
            // Starts from the stored stage, so a countdown paused at step 400 resumes at 400, that
            // is a progress of 0.4, instead of restarting at 0.
            for (i in currentAutoStartNextExerciseStage..totalNumberOfSteps) {
                delay(10)
                if (!_autoStartNextExerciseIsPaused.value) {
                    _progressAutoStartNextExercise.value = i.toFloat() / totalNumberOfSteps.toFloat()
                    currentAutoStartNextExerciseStage = i
                }
            }
            // After the last step the next exercise opens only if nothing paused the countdown in
            // the meantime.
            if (!_autoStartNextExerciseIsPaused.value) {
                onNextButtonClicked()
            }
        }
    }

    fun pauseAutoStartNextExercise() {
        // The flag is set before the job is cancelled, so a step already running skips its update
        // and the end-of-countdown navigation.
        _autoStartNextExerciseIsPaused.value = true
        job?.cancel()
    }

    fun resumeAutoStartNextExercise() {
        // Only a paused countdown is restarted, so repeated resume calls do not launch parallel
        // jobs. A resume starts a countdown even when loading did not start one. When it ends,
        // onNextButtonClicked does nothing if no next exercise is known.
        if (_autoStartNextExerciseIsPaused.value) {
            _autoStartNextExerciseIsPaused.value = false
            autoStartNextExerciseWithDelay()
        }
    }

    /****************** NOMAD PLUS ******************/

    fun isUserWithNomadPlus(): Boolean {
        return nomadPlusService.isUserSubscribed()
    }

    /****************** SEND PARENTS EMAIL ******************/

    private fun isSendParentsEmailButtonEnabled(): Boolean {
        // Only the app flavor checked by isAppUnique, and only student sessions, can see the
        // button. A missing or empty config hides it as well.
        if (!FlavorUtils.isAppUnique()
            || !userSessionManager.isStudentAccessType()) {
            //Parents can't have access to this button
            return false
        }
        val config = getActionsPopupConfigForExerciseResults()
        if (config.isNullOrEmpty()) {
            return false
        }
        // At 60 or more the button always shows. Below 60 it shows only without a subscription.
        // For example, 45 without a subscription shows it, and 45 with one hides it.
        return if (scoreOver100 >= SEND_PARENTS_EMAIL_FROM_EXERCISE_RESULTS_GOOD_THRESHOLD) {
            //Score >= 60: Display button
            true
        } else if (!isUserWithNomadPlus()) {
            //Score < 60 & user isn't pro: Display button
            true
        } else {
            //Score < 60 & user is pro: Don't show button
            false
        }
    }

    private fun shouldDisplaySentParentEmailImmediately(): Boolean {
        val popUpConfig = getActionsPopupConfigForExerciseResults()

        // The popin opens by itself at most once per session. After that, or when "enabled" is
        // anything other than the Boolean true, it does not.
        if (!SharedSessionBundle.sendParentEmailFromExerciseResultsDisplayedInSession) {
            //To skip popin, remove the "enabled" key from the config
            return popUpConfig?.get("enabled") == true
        }
        return false
    }

    private fun getActionsPopupConfigForExerciseResults(): Map<*,*>? {
        // Reads the user's "actionPopups" profile field and takes its "exerciseResults" entry. A
        // missing entry or one that is not a map gives null.
        val remoteConfig = UserProfileUtils.getValueForField(
                userSessionManager.getLoggedUser(), "actionPopups"
            ) as? Map<*, *>

        return remoteConfig?.get("exerciseResults") as? Map<*, *>
    }

    fun onSendParentEmailOpened(isForced: Boolean) {
        //Mark as displayed so user won't have to close it to display it again and again
        SharedSessionBundle.sendParentEmailFromExerciseResultsDisplayedInSession = true
        //Send app event for main category and discipline
        appEventService.trackAppEvent(
            appEventService.createSendParentEmailOpenedAppEvent(
                exercise?.id,
                SharingType.RESULT_EXERCISE,
                parentCategory,
                disciplineCategory,
                isForced
            )
        )
    }

    /**
     * Returns whatever loadData stored, or null before loading or when no progression was found.
     */
    fun getProgressionDataForSendParentEmail(): ExerciseMemberProgression? {
        return exerciseProgression
    }

    fun onSendParentEmailClosed() {
        //Do nothing
    }

    fun onSendParentEmailValidated() {
        // Records a successful send with the same exercise and categories as the opening event.
        appEventService.trackAppEvent(
                appEventService.createSendParentEmailSentAppEvent(
                        exercise?.id, SharingType.RESULT_EXERCISE, parentCategory, disciplineCategory
                )
        )
    }

    fun onShareMessageToParentsButtonClicked(shareMessage: String) {
        val shareAppEvent = appEventService.createShareAppEvent(contentId = null, shareType = SharingType.RESULT_EXERCISE_TO_PARENTS, parentCategory = null, parentDiscipline = null)
        val completedShareAppEvent = appEventService.getCompletedShareAppEvent(shareAppEvent)
        val sharingType = SharingType.RESULT_EXERCISE_TO_PARENTS
        // The message is set on the SharingType value itself before it is passed to the sharing
        // destination.
        sharingType.customSharingText = shareMessage
        postNavigationDestination(
                NavigableDestination.Sharing(
                        sharingType = sharingType,
                        contentId = null,
                        onDoneAppEvent = completedShareAppEvent,
                        contentInfos = null
                )
        )
        // The event is tracked after the navigation is posted. The completed event goes with the
        // destination, to be sent when sharing finishes.
        appEventService.trackAppEvent(shareAppEvent)
    }

    /****************** SHARE ******************/

    fun onShareButtonClicked() {
        // Parent sessions use the parent share type. Student sessions in random mode use the
        // discipline type when a parent category exists and the global type otherwise. Every other
        // mode uses the plain exercise type.
        val sharingType = if (userSessionManager.isParentAccessType()) {
            SharingType.RESULT_EXERCISE_AS_PARENT.completedSharingType(customerSharingTexts)
        } else {
            when (exerciseParams?.mode) {
                ExerciseMode.RANDOM -> if (parentCategory != null) {
                    SharingType.RESULT_EXERCISE_RANDOM_FOR_DISCIPLINE
                } else {
                    SharingType.RESULT_EXERCISE_RANDOM_GLOABAL
                }
                else -> SharingType.RESULT_EXERCISE
            }.completedSharingType(customerSharingTexts)
        }
        val shareAppEvent = appEventService.createShareAppEvent(contentId = exercise?.id, shareType = sharingType, parentCategory = parentCategory, parentDiscipline = disciplineCategory)
        val completedShareAppEvent = appEventService.getCompletedShareAppEvent(shareAppEvent)
        // Random shares carry the category id and only the score. Other shares carry the exercise
        // id, a title (falling back to the category title, then to empty) and the score.
        if (SharingType.RESULT_EXERCISE_RANDOM_FOR_DISCIPLINE == sharingType
            || SharingType.RESULT_EXERCISE_RANDOM_GLOABAL == sharingType) {
            postNavigationDestination(
                NavigableDestination.Sharing(
                    sharingType = sharingType,
                    contentId = parentCategory?.id,
                    onDoneAppEvent = completedShareAppEvent,
                    contentInfos = listOf(
                        FlavorUtils.getDisplayScore(scoreOver100)
                    )
                )
            )
        } else {
            postNavigationDestination(
                NavigableDestination.Sharing(
                    sharingType = sharingType,
                    contentId = exercise?.id,
                    onDoneAppEvent = completedShareAppEvent,
                    contentInfos = listOf(
                        exercise?.title ?: parentCategory?.title ?: "",
                        FlavorUtils.getDisplayScore(scoreOver100)
                    )
                )
            )
        }
        appEventService.trackAppEvent(shareAppEvent)
    }

    private fun SharingType.completedSharingType(matchingCustomerSharingText: String?): SharingType {
        // Replaces the placeholders without regard to case, on the receiver itself, which is then
        // returned. For example, "Got <quizGrade> on <QuizName>" gets the display score and the
        // exercise title. A null text sets customSharingText to null.
        this.customSharingText = matchingCustomerSharingText?.replace(
                "<chapterName>",
                parentCategory?.title ?: "",
                ignoreCase = true)
                ?.replace(
                        "<quizName>",
                        exercise?.title ?: parentCategory?.title ?: "",
                        ignoreCase = true
                )
                ?.replace(
                        "<quizGrade>",
                        FlavorUtils.getDisplayScore(scoreOver100),
                        ignoreCase = true
                )

        return this
    }

    private fun loadCustomerData(category: Category?) {
        // A null category, as in challenge mode, means no banner and no customer share texts.
        if (category == null) return

        viewModelScope.launch {
            // The search up the category's parents for sponsor data runs inside inBackground, and
            // the result is applied back in viewModelScope.
            val sponsorCategory = inBackground {
                ContentUtils.getClosestCategoryParentWithCustomerSponsorData(category, lbContentService)
            }

            sponsorCategory?.customerInfo?.let {
                // Without a baseline the sponsor is ignored entirely: no banner and no custom
                // share text.
                if (!it.baseline.isNullOrEmpty()) {
                    customerSharingTexts = it.shareQuizResultForFriends
                    _customerBannerState.value = sponsorCategory
                }
            }
        }
    }

    fun onCustomerBannerClicked(customerCategory: Category?) {
        // Tracks the click and opens the sponsor destination. A null category sends null customer
        // info.
        appEventService.trackAppEvent(
            appEventService.createCustomerBannerClicked(customerCategory)
        )
        postNavigationDestination(
            NavigableDestination.CustomerBanner(
                customerInfo = customerCategory?.customerInfo
            )
        )
    }

    /****************** DISPLAY PAYWALL AFTER EXERCISE FINISHED ******************/

    private fun shouldDisplayPaywallAfterExerciseFinished(): Boolean {
        // The paywall needs all of these: not yet shown in this session, a student session,
        // NomadPlus purchasable and the user not subscribed.
        if (SharedSessionBundle.placementAfterExerciseFinishedAlreadyDisplayedInSession
            || !userSessionManager.isStudentAccessType()
            || !nomadPlusService.isNomadPlusPurchasable()
            || nomadPlusService.isUserSubscribed()) {
            return false
        }

        exerciseParams?.let {
            // It also needs an exercise that was just finished, and no parents popin opening by
            // itself at the same time.
            if (!it.exerciseWasJustFinished
                || shouldDisplaySentParentEmailImmediately()
            ) {
                return false
            }
            return true
        }

        // Without loaded params the paywall is not shown.
        return false
    }

    private fun doDisplayPaywallAfterExerciseFinished() {
        // No paywall while the customer banner state already holds a sponsor category.
        if (_customerBannerState.value != null) {
            //A customer banner is displayed in this screen
            return
        }

        viewModelScope.launch {
            // The session flag is set only when the delayed navigation actually runs, one second
            // later.
            delay(1000)
            SharedSessionBundle.placementAfterExerciseFinishedAlreadyDisplayedInSession = true
            postNavigationDestination(
                NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.AFTER_EXERCISE_FINISHED)
            )
        }
    }

    /**
     * Push notification events
     */

    fun onScreenClosedByUser() {
        // Without a push notification service the exit is not tracked.
        pushNotificationService?.trackExerciseResultsLeft()
    }

    /**
     * Navigation
     */

    override fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        // Navigation lookups are passed unchanged to the shared category navigation delegate.
        navigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(contentId: String?, chapterId: String?, subChapterChildrenType: String?, opensFromSearchResult: Boolean, onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean {
        return navigationDelegate.isValidCategory(categoryToCheck)
    }

}
