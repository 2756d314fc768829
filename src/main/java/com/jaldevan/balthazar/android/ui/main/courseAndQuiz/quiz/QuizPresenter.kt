/*
 * Runs a quiz screen: it loads questions for the quiz mode in quizData, turns them into one
 * ordered list of wording, question and ad items, and uses saved progression to choose the first
 * page to show. loadData must run first, because nearly every method reads the lateinit quizData
 * and the firstQuizId key that loading settles. Answers go through onQuestionAnswered, which moves
 * the next-question pointers and writes timer time into the member progression. Leaving, pausing
 * or validating also flushes that time and sends app events under a shared session id.
 * onQuizFinished then picks the results screen for the mode.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import android.os.Handler

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.challenge.ChallengeNextItem
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createQuizFinishedEvent
import com.jaldevan.balthazar.android.appEvents.service.createQuizLeftEvent
import com.jaldevan.balthazar.android.appEvents.service.createQuizStartEvent
import com.jaldevan.balthazar.android.appEvents.service.getLastQuizLeftEventSessionId
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CompleteQuiz
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizContent
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.IQuestionProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuestionMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.SurveyQuizMemberProgression
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.counter.TimeSpentTimer
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.DebugQuizUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad.QuestionAdItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question.QuestionItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording.QuizWordingItem
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.math.min

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Presenter for the quiz view. The view reports pager, timer and button events back through the
 * overridden callbacks. TimeSpentTimer ticks feed both the app-event total and the time still owed
 * to the progression.
 */
class QuizPresenter(
    internal val lbContentDataSource: ILibraryBookContentDatasource,
    internal val quizProgressionService: QuizProgressionsService,
    private val adsService: AdsService,
    private val analyticsManager: IAnalyticsManager,
    private val counterManager: CounterManager,
    private val favoriteService: IFavoriteService,
    private val userSessionManager: UserSessionManager,
    private val appEventManager: AppEventsService,
    private val sharedPrefencesUtils: SharedPreferencesUtils,
    internal val libraryService: LibraryService,
    private val contentLockedManager: ContentLockedManager,
    private val adaptiveService: IAdaptiveService?,
    private val challengeService: IChallengeService?,
    private val appConfigurationService: IAppConfigurationService,
    private val pushNotificationService: PushNotificationService?,
    private val debugModeManager: DebugModeManager,
) : BaseCoroutinePresenter<QuizMvp.IView>(), QuizMvp.IQuizPresenter,
    TimeSpentTimer.TimeSpentTimerListener,
    ContentScreenViewModel {

    /**
     * Set only by loadData. Reading it earlier throws, and isExam, isSurveyQuiz paths and the item
     * builders all read it.
     */
    internal lateinit var quizData: QuizData
    private var disciplineCategory: Category? = null
    private var parentCategory: Category? = null
    /**
     * Question the user is expected to answer next. It is seeded after loading and advanced by
     * onQuestionAnswered. The quit handlers compare it with lastQuestionAnswered to tell a
     * finished quiz from one that was left.
     */
    private var nextQuestionToAnswer: Question? = null
    /**
     * Zero-based question index (not item position) of nextQuestionToAnswer. It feeds the 1-based
     * unanswered position in the quiz-left event.
     */
    private var nextQuestionPosition: Int = 0
    /**
     * Number of real questions across every kept quiz, without wording or ad items. It is set at
     * the end of toQuestionsItemList.
     */
    private var questionsCount: Int = 0
    /**
     * Exam seconds elapsed. It is restored from progression by initExamTimer and then overwritten
     * on each onTimerTick.
     */
    private var timeElapsed = 0
    /**
     * Ad spacing and first ad position, read once from app configuration in init. An interval of
     * zero or less turns quiz ads off.
     */
    private var adInterval: Int = 0
    private var adStartIndex: Int = 0
    /**
     * Pager position last reported by onPageSelected. It is -1 until the first page is selected,
     * and onReportContentCliked checks the bounds before indexing with it.
     */
    private var currentItemPosition: Int = -1
    private var isCurrentItemAd: Boolean = false
    /**
     * Items handed to the view pager. Every position passed to focusQuestion,
     * setFirstUnansweredQuestionIndex and onPageSelected is an index in this list, so inserts here
     * shift later positions.
     */
    private var questionItemList: MutableList<IQuestionItem> = arrayListOf()
    private var hasWordingExercise: Boolean = false
    /**
     * Flat list of questions from every kept quiz, in display order. It is used for the counts,
     * for the good-answer count in retry mode and by the debug fill helpers.
     */
    private var questionsLists: MutableList<Question> = arrayListOf()
    /**
     * Stays 0 until the first answer, then becomes FIRST_ANSWER_ADDITIONAL_STUDY_TIME_IN_SECONDES.
     * It is reported by getMinimalDurationForCoachingStatsInSec.
     */
    private var minimalStudyTimeInSeconds: Int = 0
    private var questionIndexToFocus: Int = 0
    private var isFavorite: Boolean = false
    private var chapterCategory: Category? = null
    /**
     * Session id shared by the start, left and finished events of one quiz run. It must be set
     * before items are built, because each QuestionItem copies it.
     */
    private var appEventSessionId: String? = null
    /**
     * Key for the member progression and the events. It starts as quizData.quizId and is then
     * replaced by the first quiz with questions, or by a fixed id in random mode.
     */
    internal var firstQuizId: String? = null
    internal var quizRetryMode: QuizRetryMode? = null
    /**
     * Ids of every complete quiz grouped into this screen, sent with the start event.
     */
    private var quizRegroupedIds: MutableList<String> = arrayListOf()
    private var customerSharingText: String? = null
    private var customerSponsorId: String? = null
    private val appEventTimer = TimeSpentTimer(this)
    /**
     * Total time spent as last reported by the timer. It is sent as-is in the left, finished and
     * challenge events.
     */
    private var appEventTimeSpentInMs: Float = 0f
    /**
     * Milliseconds counted since the last progression write. It is reset to zero each time
     * doUpdateQuizProgressionWithElapsedTime takes it.
     */
    private var quizElapsedTimeToAdd: Float = 0f
    private var quizMode: QuizMode = QuizMode.NORMAL
    private var challenge: Challenge? = null
    private var lastChallengeQuestion: ChallengeQuestion? = null
    /**
     * Badge result from the challenge service. Once it is non-null, onQuizFinished takes the
     * challenge results path and returns early.
     */
    private var challengeBadgeObtained: ChallengeNextItem.ChallengeBadgeResult? = null
    private var challengeId: String? = null
    /**
     * One entry per answered challenge question, true when the answer was correct. Its size is the
     * index given to the next challenge QuestionItem.
     */
    private var challengeAnswers: MutableList<Boolean> = arrayListOf()
    private var lastQuestionAnswered: Question? = null
    internal var annalsQuiz: Quiz? = null
    /**
     * Exam time limit. It stays null until loadExamDuration sets it from the category's annals
     * info; while it is null the timer shows elapsed time instead of remaining time.
     */
    private var examCategoryMaxDuration: Int? = null
    /**
     * First grouped quiz that has at least one question. Its end-of-quiz content and title are
     * used when finishing, sharing and for dimension analytics.
     */
    private var firstQuiz: Quiz? = null
    internal var quizContentType: ContentType? = null
    /**
     * Set when a sponsor-info quiz is a dimension test. The progression is then restored and the
     * start event marks it as recommended.
     */
    private var isSponsorInfoJobTestQuiz: Boolean = false

    /**
     * Member id passed to every progression lookup, computed in loadQuizByCategory from the
     * category and parent test mode.
     */
    internal var memberIdForProgressions: String? = null

    /**
     * Ad settings are read at construction, so they stay fixed for the presenter's lifetime.
     */
    init {
        adInterval = AdsUtils.getAdQuizInterstitialInterval(
            appConfigurationService.getAppConfiguration()
        )
        adStartIndex = AdsUtils.getAdQuizInterstitialStartIndex(
            appConfigurationService.getAppConfiguration()
        )
    }

    /**
     * Entry point. It stores quizData before dispatching, because each loader reads it. The else
     * branch covers every other mode, such as NORMAL, ADVENTURE and TESTING, through the category
     * loader.
     */
    override fun loadData(quizData: QuizData) {
        this.quizData = quizData
        this.quizMode = quizData.quizMode
        quizContentType = quizData.quizType
        this.firstQuizId = quizData.quizId
        // Flavors that cannot save progressions start from an empty temporary progression every
        // time.
        if (!FlavorUtils.canSaveProgressions()) {
            quizProgressionService.clearTemporaryQuizProgression()
        }
        when (this.quizMode) {
            QuizMode.RANDOM -> {
                loadRandomQuestions(quizData.parentCategory)
            }
            QuizMode.SPONSORINFO -> {
                loadSponsorInfoQuiz(quizData.quizId, quizData.sponsorInfoId)
            }
            QuizMode.CHALLENGE -> {
                loadChallenge(quizData.challengeId)
            }
            QuizMode.EXAM -> {
                loadExamQuiz()
            }
            QuizMode.ANNALS -> {
                loadAnnalsQuiz()
            }
            QuizMode.DIMENSION_TEST -> {
                loadDimensionTestQuiz()
            }
            QuizMode.SURVEY_MULTICHOICE -> {
                loadSurveyMultichoiceQuiz(quizData.parentCategory, quizData.quizId)
            }
            else -> {
                loadQuizByCategory()
            }
        }
    }

    /**
     * Same flow as a category quiz, but with the content-type filter cleared before
     * QuizContentListProvider runs.
     */
    private fun loadDimensionTestQuiz() {
        // No quiz content type restriction for dimension tests
        this.quizContentType = null

        this.loadQuizByCategory()
    }

    /**
     * Challenges show one question at a time: only the first item is built here, and later ones
     * are appended by onChallengeQuestionAnswered. The pager is told there are 10 questions in
     * all. Time counters and temporary progression are reset so no earlier run leaks in.
     */
    private fun loadChallenge(challengeId: String?) {
        appEventTimeSpentInMs = 0f
        quizElapsedTimeToAdd = 0f
        this.challengeId = challengeId
        view?.hideToolbarMenu()
        // reset quiz progression
        quizProgressionService.clearTemporaryQuizProgression()

        val firstChallengeQuestion = challengeService?.getFirstQuestionForChallenge(challengeId)
        this.challenge = challengeService?.getChallenge(challengeId)
        this.challengeAnswers = arrayListOf()
        firstChallengeQuestion?.run {
            lastChallengeQuestion = this
            questionItemList = arrayListOf()
            // challengeQuestionToQuestionItem returns a non-null item whenever its argument is
            // non-null, which holds inside this run block.
            questionItemList.add(challengeQuestionToQuestionItem(this)!!)

            view?.fillViewPagerWithQuestionList(
                parentCategory = null,
                questionList = questionItemList,
                nbQuestions = 10,
                displayLocked = false,
                productVendorId = libraryService.getProductVendorIdForCategory(parentCategory),
                firstQuizId = firstQuizId,
            )
            // Create and send appEvent
            doTrackAppEvent(challengeService?.createChallengeStartedEvent(challenge, ""))
        } ?: run {
            // Reached when the challenge service is absent or has no first question.
            view?.displayNoQuestionsErrorView()
        }
    }

    /**
     * Random quizzes come in two kinds: a personal quiz limited to one discipline, or a quiz
     * across everything when no discipline is given. Analytics differ between them, and the
     * related-course button is only evaluated when a discipline exists.
     */
    private fun loadRandomQuestions(forDisciplineCategory: Category?) {
        if (forDisciplineCategory != null) {
            this.parentCategory = forDisciplineCategory
            analyticsManager.sendPage(AnalyticsPage.QUIZ_PERSO, forDisciplineCategory.title ?: "")
            AnalyticsUtils.trackQuizPersoEvent(analyticsManager, forDisciplineCategory)
        } else {
            analyticsManager.sendPage(AnalyticsPage.RANDOM_QUIZ)
            AnalyticsUtils.trackRandomQuizEvent(analyticsManager)
        }
        quizProgressionService.clearTemporaryQuizProgression()
        loadRandomQuestionsList(forDisciplineCategory)
        forDisciplineCategory?.run {
            onCourseAvailabilityRetrieved(lbContentDataSource.areCourseAndExerciseAvailable(this).first)
        }
        view?.hideToolbarMenu()
    }

    /**
     * A single sponsor-info quiz. If the quiz or its complete form cannot be loaded, nothing is
     * shown.
     */
    private fun loadSponsorInfoQuiz(quizId: String?, parentSponsorInfoId: String?) {
        val quiz = lbContentDataSource.getQuiz(quizId)
        quizProgressionService.clearTemporaryQuizProgression()
        quiz?.also {
            lbContentDataSource.getCompleteQuizWithQuestions(it)?.also { completeQuiz ->
                quizRetryMode = quizProgressionService.getSavedQuizRetryMode(quizId)
                // Must run before onQuizContentListLoaded: it sets firstQuizId and firstQuiz,
                // which the progression lookup and focus logic read.
                extractRealFirstQuizAndContatenatedIds(listOf(completeQuiz))
                onQuizContentListLoaded(listOf(completeQuiz))
                val quizTitle = completeQuiz.quiz?.title ?: ""
                view?.setToolbarTitle(quizTitle)
            }
        }
    }

    /**
     * Keeps the annals quiz, tagged with the library book id of its parent category. A non-null
     * annalsQuiz later changes empty-list handling, finish routing and sharing.
     */
    private fun loadAnnalsQuiz() {
        annalsQuiz = lbContentDataSource.getQuiz(quizData.quizId)?.apply {
            fromLibraryBookId = this@QuizPresenter.quizData.parentCategory?.fromLibraryBookId
        }
        loadQuizByCategory()
    }

    private fun loadExamQuiz() {
        loadQuizByCategory()
    }

    /**
     * Resolves the category from quizData, or else by id. For a sub-chapter, chapterCategory moves
     * up to its parent, which favorites then use. A missing category shows the error view and
     * stops; otherwise loading goes on asynchronously in doLoadQuiz.
     */
    private fun loadQuizByCategory() {
        val category = quizData.parentCategory
            ?: lbContentDataSource.getCategoryById(quizData.parentCategoryId)
        this.parentCategory = category
        this.chapterCategory = category
        if (ContentType.SUB_CHAPTER == this.parentCategory?.contentType) {
            lbContentDataSource.getParentCategory(this.parentCategory as Content)?.run {
                this@QuizPresenter.chapterCategory = this
            }
        }

        // Computed before any progression read, since getQuizMemberProgression passes this id.
        this.memberIdForProgressions =
            getMemberIdForQuizProgressions(category, quizData.inParentTestMode)

        appEventTimeSpentInMs = 0f
        quizElapsedTimeToAdd = 0f

        if (category == null) {
            view?.setToolbarTitle(null)
            view?.hideToolbarMenu()
            view?.hideContentView()
            view?.disableSwipingNextQuestion()
            view?.displayNoCategoryErrorView()
        } else {
            analyticsManager.sendPage(AnalyticsPage.VIEW_QUIZ, category.title ?: "")

            disciplineCategory = lbContentDataSource.getParentDiscipline(parentCategory)
            view?.hideContentView()
            view?.hideErrorView()
            view?.displayToolbarMenu()
            view?.setToolbarTitle(category.title)
            getFavoriteStatus()
            doLoadQuiz(category)
            // The course button needs both course availability and at least one POST child in the
            // category.
            val hasAvailableCourse =
                lbContentDataSource.areCourseAndExerciseAvailable(category).first &&
                    category.childList.any { it.type == ContentChildType.POST }
            onCourseAvailabilityRetrieved(hasAvailableCourse)
        }
    }

    /**
     * Survey quizzes always use NORMAL retry mode, so exercise wording items are inserted. An
     * empty question list shows the error view.
     */
    private fun loadSurveyMultichoiceQuiz(surveyCategory: Category?, quizId: String?) {
        this.parentCategory = surveyCategory
        lbContentDataSource.getQuiz(quizId)?.also { quiz ->
            lbContentDataSource.getCompleteQuizWithQuestions(quiz)?.also { completeQuiz ->
                quizRetryMode = QuizRetryMode.NORMAL
                if (completeQuiz.questionList.isNotEmpty()) {
                    extractRealFirstQuizAndContatenatedIds(listOf(completeQuiz))
                    onQuizContentListLoaded(listOf(completeQuiz))
                    val quizTitle = completeQuiz.quiz?.title ?: ""
                    view?.setToolbarTitle(quizTitle)
                } else {
                    view?.displayNoQuestionsErrorView()
                }
            }
        }
    }

    /**
     * Loads questions off the UI thread, then builds items on it. The training type picks which
     * content type the random provider draws from.
     */
    private fun loadRandomQuestionsList(disciplineForQuizPerso: Category?) {
        val quizType =
            if (quizData.trainingType != null) {
                ContentType.TRAINING
            } else {
                ContentType.COURSE_AND_QUIZ
            }
        uiScope?.launch {
            val questions: List<QuizContent> = inBackground {
                randomQuestions(disciplineForQuizPerso, lbContentDataSource = lbContentDataSource, quizContentType = quizType)
            }
            if (questions.isEmpty()) {
                view?.displayNoQuestionsErrorView()
            } else {
                // The session id and the fixed quiz id are set before the items are built, because
                // every QuestionItem copies both.
                appEventSessionId = UUID.randomUUID().toString()
                firstQuizId = "quizDuJour"

                val isQuizLocked = ContentLockStatus.LOCKED == getContentLockStatus(this@QuizPresenter.parentCategory)
                // Wording items are never inserted for random questions, and no saved progression
                // is read: focus always starts at item 0.
                toQuestionsItemList(questions, false, isQuizLocked)

                appEventManager.createQuizStartEvent(
                    firstQuizId, parentCategory, parentCategory, appEventSessionId, questionsCount, emptyList(),
                    quizData.sponsorInfoId,
                    quizRetryMode,
                    getTotalQuestionsForAppEvent(),
                    true,
                    getAdaptiveRecommendationViewedIdForAppEvent(),
                    customerSponsorId,
                    lockContentStateForAppEvent = getLockContentStateForAppEvent()
                )?.let {
                    doTrackAppEvent(it)
                }

                view?.fillViewPagerWithQuestionList(
                    parentCategory = parentCategory,
                    questionList = questionItemList,
                    nbQuestions = questionsCount,
                    displayLocked = isQuizLocked,
                    productVendorId = libraryService.getProductVendorIdForCategory(parentCategory),
                    firstQuizId = firstQuiz?.id()
                )
                view?.hideToolbarMenu()
                view?.setFirstUnansweredQuestionIndex(0)
                view?.focusQuestion(0)
            }
        }
    }

    /**
     * Temporary progression is cleared for parent test mode and for quizzes directly under a
     * customer discipline, so those runs always start fresh. Sponsor id and sharing text come from
     * the nearest parent that carries sponsor data.
     */
    private fun doLoadQuiz(category: Category) {
        if (!ContentUtils.isDirectQuizUnderCustomerDiscipline(chapterCategory)) {
            if (quizData.inParentTestMode) {
                quizProgressionService.clearTemporaryQuizProgression()
            }
        } else {
            // Always reset quiz progressions for quizzes directly under a customer discipline
            quizProgressionService.clearTemporaryQuizProgression()
        }
        ContentUtils.getClosestCategoryParentWithCustomerSponsorData(category, lbContentDataSource)?.run {
            this@QuizPresenter.customerSponsorId = customerSponsorId
            this@QuizPresenter.customerSharingText = customerSharingTexts?.content
        }
        uiScope?.launch {
            val questions = inBackground {
                quizContentListToDisplay(lbContentDataSource = lbContentDataSource, parentCategory = category)
            }
            onQuizContentListLoaded(questions)
        }
    }

    /**
     * Delegates to QuizContentListProvider, which receives this presenter and the category.
     */
    private fun quizContentListToDisplay(lbContentDataSource: ILibraryBookContentDatasource, parentCategory: Category): List<QuizContent> =
        QuizContentListProvider(this, parentCategory).invoke()

    /**
     * Delegates to QuizRandomQuestionsProvider with the optional discipline and content type.
     */
    private fun randomQuestions(discipline: Category?, lbContentDataSource: ILibraryBookContentDatasource, quizContentType: ContentType): List<QuizContent> =
        QuizRandomQuestionsProvider(discipline, this, quizContentType).invoke()

    /**
     * Builds items, then chooses the page to focus from progression, then fills the pager. Wording
     * items are shown only when there is no retry mode or it is NORMAL.
     */
    private fun onQuizContentListLoaded(quizList: List<QuizContent>) {
        val showWordingQuestion = QuizRetryMode.NORMAL == quizRetryMode || quizRetryMode == null
        val isQuizLocked = ContentLockStatus.LOCKED == getContentLockStatus(this.parentCategory)
        toQuestionsItemList(quizList, showWordingQuestion, isQuizLocked)

        if (questionItemList.isNotEmpty()) {
            if (isSurveyQuiz()) {
                getSurveyQuizProgression().let { quizProgression ->
                    questionIndexToFocus = findQuestionToFocus(quizProgression?.questionsProgressions ?: mapOf(), quizProgression?.status)
                }
            } else {
                val progression = getQuizMemberProgression()
                if (quizData.sponsorInfoId == null) {
                    // The map may come back emptied or trimmed by retry-mode rules, which moves
                    // the focus accordingly.
                    questionIndexToFocus = findQuestionToFocus(progression.getQuestionProgressionsMap(), progression?.status)
                } else if (ContentType.DIMENSION_TEST_QUIZ == firstQuiz?.contentType) {
                    isSponsorInfoJobTestQuiz = true
                    questionIndexToFocus = findQuestionToFocus(progression.getQuestionProgressionsMap(), progression?.status)
                } else if (quizData.sponsorInfoId != null) {
                    // Other sponsor-info quizzes ignore saved answers: an empty map focuses the
                    // first question and counts as a fresh start.
                    questionIndexToFocus = findQuestionToFocus(mapOf(), null)
                }

                // Exam timer setup needs the progression already fetched above, because it carries
                // the elapsed seconds.
                if (QuizMode.EXAM == this.quizMode) {
                    loadExamDuration(progression)
                }
            }

            AnalyticsUtils.trackStartQuizEvent(
                analyticsManager,
                disciplineCategory,
                parentCategory
            )

            view?.fillViewPagerWithQuestionList(
                parentCategory = parentCategory,
                questionList = questionItemList,
                nbQuestions = questionsCount,
                displayLocked = isQuizLocked,
                productVendorId = libraryService.getProductVendorIdForCategory(parentCategory),
                firstQuizId = firstQuiz?.id(),
            )
            view?.focusQuestion(questionIndexToFocus)
            try {
                // Only a QuestionItem at the focused position seeds nextQuestionToAnswer. When the
                // focus is on a wording item, the initial null and 0 are kept.
                val itemToFocus = questionItemList[questionIndexToFocus]
                if (itemToFocus is QuestionItem) {
                    nextQuestionToAnswer = itemToFocus.question
                    nextQuestionPosition = itemToFocus.questionIndex
                }
            } catch (e: Exception) {
                Timber.e("Error initializing nextQuestionToAnswer")
            }
        } else {
            view?.hideContentView()
            // An annals quiz with nothing left to show but a finished progression goes straight to
            // its results instead of the error view.
            if (annalsQuiz != null && QuizProgressionStatus.FINISHED == getQuizMemberProgression()?.status) {
                onQuizFinished(false)
            } else {
                view?.displayNoQuestionsErrorView()
            }
        }
    }

    /**
     * Rebuilds both lists from scratch. Only CompleteQuiz entries count, and in annals mode only
     * the one whose id equals quizData.quizId. Question indexes run on across quizzes: quizzes of
     * 3 and 2 questions, the second with wording and no duration, give [Q0,Q1,Q2,W,Q3,Q4], and
     * questionsCount is 5.
     */
    private fun toQuestionsItemList(quizList: List<QuizContent>, insertExerciseWording: Boolean, isQuizLocked: Boolean) {
        questionItemList = arrayListOf()
        questionsLists = arrayListOf()
        val examCategoryMaxDurationInMin =
            this.examCategoryMaxDuration ?: parentCategory?.annalsInfo?.duration
        val wordingContent = parentCategory?.content
        // A leading wording item carrying the category content is added when an exam duration
        // exists and the category has content. It uses the first complete quiz as its quiz.
        val wordingItemAlreadyAdded = if (examCategoryMaxDurationInMin != null && parentCategory != null && !wordingContent.isNullOrEmpty()) {
            val completeQuiz =
                quizList.firstOrNull { it is CompleteQuiz } as? CompleteQuiz
            val quizForWordingItem = completeQuiz?.quiz

            questionItemList.add(
                QuizWordingItem(
                    quizForWordingItem,
                    this.examCategoryMaxDuration ?: parentCategory?.annalsInfo?.duration,
                    parentCategory?.content
                )
            )
            true
        } else {
            false
        }
        var globalIndex = 0
        quizList.forEachIndexed { positionList, content ->
            if (content is CompleteQuiz) {
                val skipQuizInAnnalsMode = QuizMode.ANNALS == this.quizMode &&
                        this.quizData.quizId != content.id()
                if (!skipQuizInAnnalsMode) {
                    val (quiz, questionsList) = content
                    val hasWording = content.quiz?.content?.isNotEmpty() == true

                    if (hasWording && insertExerciseWording) {
                        // Only the quiz at list position 0 can carry the duration. Its own wording
                        // is skipped when the leading category wording already holds that
                        // duration.
                        val durationValue = if (positionList == 0) {
                            this@QuizPresenter.examCategoryMaxDuration
                                ?: parentCategory?.annalsInfo?.duration
                        } else {
                            null
                        }
                        if (durationValue != null) {
                            if (!wordingItemAlreadyAdded) {
                                questionItemList.add(QuizWordingItem(quiz, durationValue, null))
                            }
                        } else {
                            questionItemList.add(QuizWordingItem(quiz, null, null))
                        }
                    }

                    questionsList.forEachIndexed { _, question ->
                        globalIndex += 1
                        questionItemList.add(
                            QuestionItem(
                                firstQuizId = firstQuizId,
                                question = question,
                                questionIndex = globalIndex - 1,
                                parentQuiz = quiz,
                                quizData = quizData,
                                appEventQuizSessionId = appEventSessionId,
                                hasQuizWording = hasWording,
                                questionIndexInExercice = question.indexInQuiz ?: 0,
                                totalQuestionsInExercice = questionsList.size,
                                exerciceIndex = positionList,
                                totalExercicesCount = quizList.size,
                                isQuizLocked = isQuizLocked,
                                inQuizRetryMode = this.quizRetryMode,
                            )
                        )
                    }
                    questionsLists.addAll(questionsList)
                }
            }
        }
        // Ads are inserted only after the count is known, since ad availability depends on the
        // number of questions.
        questionsCount = questionsLists.size
        if (isAdAvailableForQuiz(questionsCount)) {
            addAdsToItemList()
        }
        // Records the flag that was passed in, not whether any wording item was actually added.
        this.hasWordingExercise = insertExerciseWording
    }

    /**
     * Looked up by firstQuizId, so call it only after the loaders have settled that id.
     */
    private fun getQuizMemberProgression(): QuizMemberProgression? {
        return quizProgressionService.getQuizProgression(firstQuizId ?: "", memberIdForProgressions)
    }

    /**
     * When the progression is finished or every question is answered, retry rules apply. NORMAL
     * and SHUFFLED zero the elapsed time and return an empty map, so the quiz restarts.
     * INCORRECT_ANSWERS_ONLY zeroes the time and removes the wrong answers from the progression's
     * own map. With no retry mode the map is returned unchanged.
     */
    private fun QuizMemberProgression?.getQuestionProgressionsMap(): Map<String, QuestionMemberProgression> {
        val questionProgressionsMap = this?.questionsProgressions
        this?.run {
            val totalQuestions = this.totalQuestions
            val nbQuestionsAnswered =
                if (this.questionsProgressions.isNotEmpty()) this.questionsProgressions.count { it.value.isAnswered() } else 0
            if (QuizProgressionStatus.FINISHED == this.status || totalQuestions == nbQuestionsAnswered) {
                if (QuizRetryMode.NORMAL == this@QuizPresenter.quizRetryMode || QuizRetryMode.SHUFFLED == this@QuizPresenter.quizRetryMode) {
                    this.elapsedDurationInSeconds = 0L
                    return emptyMap()
                } else if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == this@QuizPresenter.quizRetryMode) {
                    this.elapsedDurationInSeconds = 0L
                    // Example: 4 answered questions with 1 wrong leave 3 entries, so focus later
                    // lands on the wrong one.
                    val badQuestionsIds = questionProgressionsMap?.filter {
                        it.value.isAnswered() && false == it.value.isCorrect
                    }?.map {
                        it.value.id
                    }
                    // Forget the incorrectly answered questions so that they are asked again
                    questionProgressionsMap?.keys?.removeAll(badQuestionsIds?.toSet() ?: setOf())
                }
            }
        }
        return questionProgressionsMap ?: emptyMap()
    }

    /**
     * Walks the items, counting questions and answered ones, and remembers the first unanswered
     * question. If every question is answered, the position stays 0. It also sends the start event
     * and may finish the quiz at once.
     */
    private fun findQuestionToFocus(progressionsByQuestionId: Map<String, IQuestionProgression>, quizStatus: QuizProgressionStatus?): Int {
        var questionPosition = 0
        var nbQuestions = 0
        var nbAnsweredQuestions = 0

        var hasQuestionToAnswer = false
        questionItemList.forEachIndexed { index, questionItem ->
            if (questionItem is QuestionItem) {
                val question = questionItem.question
                if (question != null) {
                    nbQuestions++
                    val answerFound = progressionsByQuestionId[question.id]
                    if (answerFound != null && answerFound.isAnswered()) {
                        nbAnsweredQuestions++
                    } else if (!hasQuestionToAnswer) {
                        var itemPosition = index
                        if (questionItemList.getOrNull(index - 1) is QuizWordingItem) {
                            // Focus the wording item preceding the question
                            itemPosition -= 1
                        }
                        // A first question at item 1 with no wording before it, such as one placed
                        // after an ad, is focused from item 0 instead.
                        questionPosition = if (nbQuestions == 1 && itemPosition == 1) {
                            0
                        } else {
                            itemPosition
                        }
                        hasQuestionToAnswer = true
                    }
                }
            }
        }
        if (isExam()) {
            // Exams let the user reach every page, so the limit is the last item.
            view?.setFirstUnansweredQuestionIndex(questionItemList.size - 1)
        } else {
            view?.setFirstUnansweredQuestionIndex(questionPosition)
        }

        // Nothing answered means a new run and a new session id. Otherwise, or when no start event
        // is created, the session id of the last left event is reused so events stay grouped.
        if (nbAnsweredQuestions == 0) {
            appEventSessionId = UUID.randomUUID().toString()
            appEventManager.createQuizStartEvent(
                firstQuizId,
                parentCategory,
                getParentDiscipline(),
                appEventSessionId,
                questionsCount,
                quizRegroupedIds,
                quizData.sponsorInfoId,
                quizRetryMode,
                getTotalQuestionsForAppEvent(),
                // Recommended should be set to false if quiz is from name/sponsor info mode
                (quizData.sponsorInfoId != null && !isSponsorInfoJobTestQuiz),
                getAdaptiveRecommendationViewedIdForAppEvent(),
                customerSponsorId,
                lockContentStateForAppEvent = getLockContentStateForAppEvent()
            )?.let {
                doTrackAppEvent(it)
            } ?: run {
                initAppEventSessionIdForQuizAlreadyStarted(firstQuizId)
            }
        } else {
            initAppEventSessionIdForQuizAlreadyStarted(firstQuizId)
        }

        // All questions answered, or a finished status with no retry mode, ends the quiz at once
        // unless it sits directly under a customer discipline. firstTime is false, so
        // first-finish-only steps are skipped.
        if ((nbQuestions == nbAnsweredQuestions && nbQuestions > 0 ||
                    (QuizProgressionStatus.FINISHED == quizStatus && quizRetryMode == null)) &&
            !ContentUtils.isDirectQuizUnderCustomerDiscipline(parentCategory)
        ) {
            onQuizFinished(false)
        }
        return questionPosition
    }

    /**
     * Both are disabled while dragging; onQuestionFocused turns interaction back on once a page
     * settles.
     */
    override fun onStartDraggingQuestion() {
        view?.disableSwipingNextQuestion()
        view?.disableInteractionWithCurrentQuestion()
    }

    /**
     * Ignores positions outside the item list. The signup gate can replace the page with the
     * mandatory signup screen before the page counts as selected.
     */
    override fun onQuestionFocused(position: Int) {
        if (position >= 0 && position < questionItemList.size) {
            if (FlavorUtils.checkMustSignupBeforeContinuingQuiz(
                    position,
                    quizData.trainingType,
                    sharedPrefencesUtils
                )
            ) {
                view?.showSignupMandatoryPage()
            } else {
                view?.refreshBottomButton()
                view?.enableInteractionWithCurrentQuestion()

                onPageSelected(position)
            }
        }
    }

    /**
     * In random mode each question belongs to its own category, so the title and course button are
     * refreshed when the position changes.
     */
    override fun onPageSelected(position: Int) {
        if (QuizMode.RANDOM == this.quizMode &&
            currentItemPosition != position
        ) {
            refreshTitleForRandomQuestion(position)
            currentItemPosition = position
        }

        currentItemPosition = position
        if (position < questionItemList.size) {
            // Drives the option menu, which differs on ad pages.
            isCurrentItemAd = questionItemList[currentItemPosition] is QuestionAdItem
            view?.refreshOptionMenu()
        }
    }

    /**
     * The challenge step runs first, because it can append the next item before the next position
     * is searched. Then the next page is worked out and the progression is saved without syncing.
     */
    override fun onQuestionAnswered(questionAnswered: Question, isAnswerCorrect: Boolean) {
        if (minimalStudyTimeInSeconds == 0) {
            minimalStudyTimeInSeconds = FIRST_ANSWER_ADDITIONAL_STUDY_TIME_IN_SECONDES
        }

        // Challenge management
        if (challengeId != null) {
            onChallengeQuestionAnswered(isAnswerCorrect)
        }
        lastQuestionAnswered = questionAnswered
        val listSize = questionItemList.size
        // Position of the answered question. If it is not found this is -1, which the >= 0 check
        // below guards.
        var nextItemPosition = questionItemList.indexOfFirst {
            it is QuestionItem && it.question?.id == questionAnswered.id
        }
        val followingPosition = nextItemPosition + 1
        val nextItem = questionItemList.getOrNull(followingPosition)
        // A following question is next. An ad is skipped when a question follows it: with [Q0, Ad,
        // Q1], answering Q0 gives 2. With [Q0, Ad], 2 is past the end, so the ad at 1 is used.
        // Otherwise, such as at the end or before a wording item, the answered item itself stays
        // current.
        if (nextItem is QuestionItem) {
            nextItemPosition = followingPosition
        } else if (nextItem is QuestionAdItem) {
            // Skip the ad item when a question follows it
            nextItemPosition += 2
            if (listSize <= nextItemPosition) {
                nextItemPosition = followingPosition
            }
        }

        if (!isExam()) {
            view?.setFirstUnansweredQuestionIndex(nextItemPosition)
        }
        // Store next question for app event question left
        if (nextItemPosition >= 0) {
            // When the position stays on the answered question, nextQuestionToAnswer becomes that
            // question, which the quit handlers read as finished.
            try {
                val itemToAnswer = questionItemList[nextItemPosition]
                if (itemToAnswer is QuestionItem) {
                    this.nextQuestionToAnswer = itemToAnswer.question
                    this.nextQuestionPosition = itemToAnswer.questionIndex
                }
            } catch (e: Exception) {
                Timber.e("Error computing nextQuestionToAnswer")
            }
        }
        doUpdateQuizProgressionWithElapsedTime(false, false)
    }

    /**
     * Surveys only sync remotely when asked. Other quizzes write only outside read-only debug
     * mode, and only when there is time to add or the quiz is finishing. The pending time is
     * cleared before the lookup, so it is dropped when no progression exists. Example: 2,500 ms
     * adds 2 s and the counter restarts at zero.
     */
    private fun doUpdateQuizProgressionWithElapsedTime(quizFinished: Boolean, syncProgression: Boolean) {
        if (isSurveyQuiz()) {
            doUpdateSurveyQuizProgression(syncProgression)
        } else {
            // Progress is written only in normal mode with time accumulated since the last flush.
            // A finish transition is saved even without new time.
            if (!debugModeManager.isQuizReadOnlyModeEnabled() && (quizElapsedTimeToAdd > 0 || quizFinished)) {
                val elapsedTime = TimeUnit.MILLISECONDS.toSeconds(quizElapsedTimeToAdd.toLong())
                quizElapsedTimeToAdd = 0f

                getQuizMemberProgression()?.run {
                    val oldStatus = this.status
                    val oldTimeElapsed = this.elapsedDurationInSeconds
                    // Time is added only to progressions already in progress or finished.
                    if (QuizProgressionStatus.IN_PROGRESS == oldStatus
                                || QuizProgressionStatus.FINISHED == oldStatus
                    ) {
                        if (this.elapsedDurationInSeconds != null) {
                            this.elapsedDurationInSeconds = this.elapsedDurationInSeconds?.plus(
                                elapsedTime
                            )
                        } else {
                            this.elapsedDurationInSeconds = elapsedTime
                        }
                    }

                    if (quizFinished) {
                        this.status = QuizProgressionStatus.FINISHED
                    }

                    // Saves only on a real change, and syncs at once when the caller asks or the
                    // quiz is finished.
                    if (oldStatus != this.status
                                || oldTimeElapsed != this.elapsedDurationInSeconds
                    ) {
                        quizProgressionService.updateQuizProgression(
                            quizMemberProgression = this,
                            syncImmediately = syncProgression || QuizProgressionStatus.FINISHED == this.status
                        )
                    }
                }
            }
        }
    }

    /**
     * The order matters: retry mode is cleared on the first finish, then challenges with a badge
     * and surveys leave early. The finished event and first-time tracking follow, then exam or
     * dimension handling, then a results screen chosen by sponsor, annals, random or challenge, or
     * the default.
     */
    override fun onQuizFinished(firstTime: Boolean) {
        if (quizRetryMode != null && firstTime) {
            quizProgressionService.clearTemporaryQuizRetryMode()
            quizProgressionService.removeQuizRetryMode(firstQuizId)
        }
        val challengeBadge = challengeBadgeObtained

        if (challengeBadge != null) {
            val nbGoodAnswers = challengeAnswers.count { it }
            doTrackAppEvent(
                challengeService?.createChallengeEndedEvent(
                    challenge,
                    nbGoodAnswers,
                    challengeBadgeObtained,
                    appEventTimeSpentInMs
                )
            )

            view?.launchChallengeQuizResultsScreen(challengeId, challengeBadge.badgeObtained)
            return
        }

        if (isSurveyQuiz()) {
            onSurveyQuizFinished()
            return
        }

        counterManager.addQuizFinished()
        // Exams skip the finished event here; it is sent below only once the progression is saved
        // as finished.
        trackAppEventQuizFinished(firstTime && !isExam())
        if (firstTime) {
            pushNotificationService?.trackExerciseFinishedEvent()
            if (QuizMode.NORMAL == this.quizMode
                || QuizMode.CHALLENGE == this.quizMode
                || QuizMode.ANNALS == this.quizMode
                || QuizMode.TESTING == this.quizMode
            ) {
                doTrackAppEvent(adaptiveService?.createAdaptiveIRTQuizEnded(parentCategory, this.quizData.quizType))
            }
            AdaptiveSessionNavigationHelper.onQuizFinishedInChapterPathSession(this.parentCategory)
        }

        // First finish of an exam: a progression already saved as finished, as after
        // doValidateExam, opens the results. Otherwise the user is asked to confirm, and
        // confirming leads back here through doValidateExam.
        if (isExam() && firstTime) {
            if (QuizProgressionStatus.FINISHED == getQuizMemberProgression()?.status
            ) {
                // On the exam path, the finished event is sent here, once the progression is
                // saved as finished.
                trackAppEventQuizFinished(firstTime)
                view?.launchQuizResultsScreen(
                    parentCategory,
                    quizData.trainingType,
                    firstTime,
                    this.quizContentType,
                    this.firstQuizId,
                    QuizMode.ADVENTURE == this.quizMode,
                    quizData.inParentTestMode
                )
            } else {
                view?.displayConfirmValidateExamDialog()
            }
            return
        } else if (QuizMode.DIMENSION_TEST == this.quizMode) {
            if (ContentUtils.isDimensionTestOrientation(
                    lbContentDataSource,
                    appConfigurationService,
                    parentCategory
                )
            ) {
                AnalyticsUtils.trackFinishQuizTestOrientationEvent(
                    analyticsManager,
                    firstQuiz?.title
                )
            } else {
                AnalyticsUtils.trackFinishDimensionTestQuizEvent(
                    analyticsManager,
                    parentCategory,
                    firstQuiz?.title
                )
            }
        } else if (disciplineCategory != null && firstTime) {
            AnalyticsUtils.trackFinishQuizEvent(
                analyticsManager,
                disciplineCategory,
                parentCategory
            )
        }

        // Sponsor-info quizzes close without a results page. End-of-quiz content is passed only on
        // the first finish.
        if (quizData.sponsorInfoId != null) {
            val endOfQuizContent =
                if (firstTime) {
                    firstQuiz?.endOfQuizContent
                } else {
                    null
                }
            view?.finishScreenWithoutResultPage(
                endOfQuizContent,
                firstQuiz?.endOfQuizContentOpenUrlInExternalBrowser == true
            )
        } else if (annalsQuiz != null) {
            view?.launchAnnalsQuizResultsScreen(
                parentCategory,
                this.annalsQuiz,
                quizData.quizId,
                quizData.inParentTestMode
            )
            AnalyticsUtils.trackFinishAnnalQuizEvent(
                analyticsManager,
                disciplineCategory,
                parentCategory
            )
        } else if (QuizMode.RANDOM == this.quizMode || QuizMode.CHALLENGE == this.quizMode) {
            // A challenge without a badge also ends here, on the random results screen.
            view?.launchRandomQuizResultsScreen(firstQuizId)
            if (parentCategory == null) {
                AnalyticsUtils.trackFinishRandomQuizEvent(analyticsManager)
            }
        } else {
            adaptiveService?.onQuizFinishedInChapter(parentCategory)
            // A single-question quiz directly under a customer discipline closes like a sponsor
            // quiz instead of opening results.
            if (questionsCount == 1 && ContentUtils.isDirectQuizUnderCustomerDiscipline(parentCategory)) {
                view?.finishScreenWithoutResultPage(
                    if (firstTime) {
                        firstQuiz?.endOfQuizContent
                    } else {
                        null
                    },
                    firstQuiz?.endOfQuizContentOpenUrlInExternalBrowser == true
                )
            } else {
                if (QuizMode.DIMENSION_TEST == this.quizMode) {
                    onDimensionTestQuizFinished()
                } else {
                    view?.launchQuizResultsScreen(
                        parentCategory,
                        quizData.trainingType,
                        firstTime,
                        this.quizContentType,
                        this.firstQuizId,
                        QuizMode.ADVENTURE == this.quizMode,
                        quizData.inParentTestMode
                    )
                }
            }
        }
    }

    override fun onActivityBecameForeground() {
        // Do nothing
    }

    /**
     * Going to the background counts as leaving: the progression is synced and a left event is
     * sent.
     */
    override fun onActivityBecameBackground() {
        onQuizLeftByUser()
    }

    /**
     * Exam timers restart from the stored seconds only while the exam is unfinished. pauseTimer
     * comes first so no second timer runs. The time-spent timer restarts on every resume.
     */
    override fun onScreenResumed() {
        if (parentCategory != null && isExam() && QuizProgressionStatus.FINISHED != getQuizMemberProgression()?.status) {
            view?.pauseTimer()
            view?.startTimer(timeElapsed)
        }
        appEventTimer.startTimer()
    }

    override fun onScreenPaused() {
        if (parentCategory != null && isExam()) {
            view?.pauseTimer()
            FlavorUtils.checkMustSignupBeforeContinuingQuiz(
                currentItemPosition,
                quizData.trainingType,
                sharedPrefencesUtils
            )
        }
    }

    /**
     * Retry mode is cleared, quiz ads are released after 1 s on a Handler of the calling thread's
     * looper, and the timer listener is detached so no further ticks reach this presenter.
     */
    override fun onScreenDestroyed() {
        quizProgressionService.clearTemporaryQuizRetryMode()
        try {
            Handler().postDelayed({
                try {
                    adsService.releaseQuizAds()
                } catch (e: Exception) {
                    Timber.e("Error releasing Ads resources")
                }
            }, 1000)
        } catch (e: Exception) {
            Timber.e("Error releasing Ads resources")
        }
        appEventTimer.stopTimerAndRemoveListener()
    }

    /**
     * Exams ask before pausing and keep the screen open. Other quizzes record the quit, then
     * close. Any exception is logged and the screen stays.
     */
    override fun onBackOrCloseClicked() {
        try {
            if (parentCategory == null) {
                handleQuitWithoutCategory()
                view?.finishScreen()
            } else if (isExam()) {
                view?.displayConfirmPauseExamDialog()
            } else {
                handleQuitWithCategory()
                view?.finishScreen()
            }
        } catch (e: Exception) {
            Timber.e("Error when user left the quiz immediately")
        }
    }

    /**
     * When the last answered question is still the next one (ids compared ignoring case), no later
     * question was found after it, so the quit counts as a finish. Any other case sends a left
     * event; exams always do.
     */
    private fun handleQuitWithoutCategory() {
        if (!isExam() && lastQuestionAnswered != null && nextQuestionToAnswer != null) {
            if (lastQuestionAnswered?.id()?.equals(nextQuestionToAnswer?.id(), true) == true) {
                trackAppEventQuizFinished(true)
                Timber.w("Quit after last question answer. Track as finished quiz")
            } else {
                onQuizLeftByUser()
            }
        } else {
            onQuizLeftByUser()
        }
    }

    /**
     * Same rule as handleQuitWithoutCategory, but exams reach it too because they are not excluded
     * here.
     */
    private fun handleQuitWithCategory() {
        if (lastQuestionAnswered != null && nextQuestionToAnswer != null) {
            if (lastQuestionAnswered?.id()?.equals(nextQuestionToAnswer?.id(), true) == true) {
                trackAppEventQuizFinished(true)
                Timber.w("Quit after last question answer. Track as finished quiz")
            } else {
                onQuizLeftByUser()
            }
        } else {
            onQuizLeftByUser()
        }
    }

    /**
     * Closes the quiz and opens results. Video-recorder tests look for a VIDEO_RECORDER_RESULT
     * subcategory of the discipline and stop if there is none. Other tests pass the discipline's
     * first RESULTS subcategory, which may be null.
     */
    private fun onDimensionTestQuizFinished() {
        view?.finishScreen()

        if (ContentType.VIDEO_RECORDER == parentCategory?.contentType) {
            AnalyticsUtils.trackSimpleAction(
                analyticsManager,
                AnalyticsAction.NOMAD_PLUS_ORAL_DIMENSION_TEST_FINISHED
            )

            val videoRecorderCategories =
                lbContentDataSource.getCategorySubcategories(this.disciplineCategory)

            val videoRecordResultCategory = videoRecorderCategories.firstOrNull {
                ContentType.VIDEO_RECORDER_RESULT == it.contentType
            } ?: return

            view?.startDimensionTestResultsScreen(this.parentCategory, videoRecordResultCategory)
        } else {
            val resultsCategories =
                lbContentDataSource.getParentDiscipline(this.parentCategory).run {
                    lbContentDataSource.getCategorySubcategories(this)
                }
            val resultsCategory =
                resultsCategories.firstOrNull { ContentType.RESULTS == it.contentType }
            view?.startDimensionTestResultsScreen(this.parentCategory, resultsCategory)
        }
    }

    /**
     * Wraps a challenge question in a QuestionItem. Its index is the number of answers so far and
     * the total is fixed at 10, matching loadChallenge.
     */
    private fun challengeQuestionToQuestionItem(challengeQuestion: ChallengeQuestion?): QuestionItem? {
        return challengeQuestion?.run {
            val question = lbContentDataSource.getQuestion(id)
            val (quiz, _) = CompleteQuiz(
                null,
                listOfNotNull(question),
                null
            )
            QuestionItem(
                firstQuizId = null,
                question = question,
                questionIndex = challengeAnswers.size,
                totalQuestionsCount = 10,
                parentQuiz = quiz,
                quizData = quizData,
                appEventQuizSessionId = appEventSessionId,
                hasQuizWording = false,
                inQuizRetryMode = null,
            )
        }
    }

    /**
     * Records the answer, then asks the service for what comes next. A new question gets a
     * possible ad first, then is appended to both the list and the view; an id equal to the last
     * one adds nothing. A badge result is stored so onQuizFinished takes the challenge path.
     */
    private fun onChallengeQuestionAnswered(isAnswerCorrect: Boolean) {
        challengeAnswers.add(isAnswerCorrect)

        // lastChallengeQuestion is set in loadChallenge before any answer can arrive.
        when (val item = challengeService?.getNextQuestionOrBadgeForChallenge(lastChallengeQuestion!!, isAnswerCorrect)) {
            is ChallengeNextItem.ChallengeNextQuestion -> {
                val challengeQuestion = item.challengeQuestion
                if (this.lastChallengeQuestion?.id != challengeQuestion.id) {
                    challengeQuestionToQuestionItem(challengeQuestion)?.run {
                        insertNextAdItemIfNeeded(challengeAnswers.size, 10)

                        questionItemList.add(this)
                        view?.addQuestionItemToList(this)

                        this@QuizPresenter.lastChallengeQuestion = challengeQuestion
                    }
                }
            }
            is ChallengeNextItem.ChallengeBadgeResult -> {
                this.challengeBadgeObtained = item
            }
            else -> {
                // no more question and no badges returned
            }
        }
    }

    private fun isSurveyQuiz(): Boolean {
        return QuizMode.SURVEY_MULTICHOICE == this.quizMode
    }

    private fun getSurveyQuizProgression(): SurveyQuizMemberProgression? {
        return quizProgressionService.getSurveyQuizProgression(quizData.quizId ?: "")
    }

    /**
     * Only pushes the stored survey progression remotely; nothing is written locally here.
     */
    private fun doUpdateSurveyQuizProgression(saveOnRemote: Boolean) {
        if (saveOnRemote) {
            val quizProgression = getSurveyQuizProgression()
            if (quizProgression != null) {
                quizProgressionService.updateSurveyQuizProgression(quizProgression, true)
            }
        }
    }

    private fun onSurveyQuizFinished() {
        view?.launchSurveyQuizResults(this.parentCategory)
    }

    // Exam management
    private fun isExam(): Boolean {
        // A quiz counts as an exam either by training type or by quiz mode.
        return TrainingType.EXAM == quizData.trainingType || QuizMode.EXAM == this.quizMode
    }

    /**
     * Pauses, saves the progression as FINISHED with sync, then finishes. The save must come
     * first, because onQuizFinished checks for that status before opening exam results.
     */
    private fun doValidateExam() {
        view?.pauseTimer()
        doUpdateQuizProgressionWithElapsedTime(true, true)
        onQuizFinished(true)
    }

    /**
     * Restores the seconds already spent from the progression so the exam timer continues where it
     * stopped.
     */
    private fun loadExamDuration(quizProgression: QuizMemberProgression?) {
        if (QuizMode.EXAM == this.quizMode) {
            val examCategoryMaxDurationInMin = parentCategory?.annalsInfo?.duration
            this.examCategoryMaxDuration = examCategoryMaxDurationInMin

            val timeAlreadyElapsed = quizProgression?.elapsedDurationInSeconds?.toInt() ?: 0

            initExamTimer(timeAlreadyElapsed)
        }
    }

    /**
     * Shows remaining time when a limit exists: a limit of 3600 with 1200 elapsed shows 2400 and
     * starts from 1200. If time is already used up, the expiry dialog opens instead of a running
     * timer.
     */
    private fun initExamTimer(timeAlreadyElapsed: Int) {
        timeElapsed = timeAlreadyElapsed
        view?.pauseTimer()
        if (this.examCategoryMaxDuration != null) {
            view?.updateTimerView(this.examCategoryMaxDuration!! - timeElapsed)
        } else {
            view?.updateTimerView(timeElapsed)
        }
        if (this.examCategoryMaxDuration != null && timeElapsed >= this.examCategoryMaxDuration!!) {
            view?.displayExamDurationElapsedDialog()
        } else {
            view?.startTimer(timeElapsed)
        }
    }

    /**
     * Returns false only on the tick where elapsed equals the limit, after showing the expiry
     * dialog. After keep-going, later ticks pass the limit without matching, so the dialog does
     * not repeat.
     */
    override fun onTimerTick(timeElapsed: Int): Boolean {
        this.timeElapsed = timeElapsed
        if (this.examCategoryMaxDuration != null) {
            view?.updateTimerView(this.examCategoryMaxDuration!! - this.timeElapsed)
            if (this.examCategoryMaxDuration == this.timeElapsed) {
                view?.displayExamDurationElapsedDialog()
                return false
            }
        }
        return true
    }

    override fun onValidateExamConfirmed() {
        doValidateExam()
    }

    override fun onValidateExamCanceled() {
        // Do nothing
    }

    /**
     * Resumes counting past the limit from the stored seconds.
     */
    override fun onKeepGoingAfterExamDurationElapsed() {
        view?.pauseTimer()
        view?.startTimer(timeElapsed)
    }

    override fun onStopAfterExamDurationElapsed() {
        doValidateExam()
    }

    /**
     * Leaving an exam keeps it unfinished: the timer stops and a synced left event is recorded.
     */
    override fun onPauseExamConfirmed() {
        view?.pauseTimer()
        view?.finishScreen()
        onQuizLeftByUser()
    }

    override fun onPauseExamCanceled() {
        // Do nothing
    }

    /* ***************************************************************
                                Other actions
     *************************************************************** */
    private fun refreshTitleForRandomQuestion(position: Int) {
        // Caller keeps position inside the list. Non-question items clear the title.
        val associatedItem = this.questionItemList[position]
        if (associatedItem is QuestionItem) {
            associatedItem.parentCategory?.run category@{
                val hasCoursesAvailable = lbContentDataSource.areCourseAndExerciseAvailable(this).first
                view?.run {
                    displayRelatedCourseButton(hasCoursesAvailable)
                    setToolbarTitle(this@category.title)
                }
            }
        } else {
            view?.setToolbarTitle("")
        }
    }

    /**
     * Random mode opens the course of the current question's own category; other modes use the
     * quiz category.
     */
    override fun onRelatedCourseButtonClicked() {
        if (QuizMode.RANDOM != this.quizMode) {
            view?.launchCourseScreen(this.parentCategory)
        } else {
            val associatedItem = this.questionItemList[currentItemPosition]
            if (associatedItem is QuestionItem) {
                view?.launchCourseScreen(
                    associatedItem.parentCategory
                )
            }
        }
    }

    /**
     * Callers pass a non-null Boolean. Quizzes directly under a customer discipline never show the
     * button.
     */
    private fun onCourseAvailabilityRetrieved(hasCoursesAvailable: Boolean?) {
        view?.displayRelatedCourseButton(
            hasCoursesAvailable!! && !ContentUtils.isDirectQuizUnderCustomerDiscipline(parentCategory)
        )
    }

    /**
     * Collects the ids of all complete quizzes. The first quiz that has questions becomes
     * firstQuiz and firstQuizId, which are null when every quiz is empty.
     */
    internal fun extractRealFirstQuizAndContatenatedIds(quizList: List<QuizContent>) {
        val completeQuizzes = quizList.filterIsInstance<CompleteQuiz>()
        val ids = completeQuizzes.mapNotNull { it.quiz?.id }
        this.quizRegroupedIds = ArrayList(ids)
        // When the quiz list contains complete quizzes with no questions in it
        // we set the firstQuiz with the first non-empty quiz in it
        this.firstQuiz =
            completeQuizzes.firstOrNull { it.questionList.isNotEmpty() }?.quiz
        this.firstQuizId = this.firstQuiz?.id()
    }

    /**
     * Flushes and syncs progression, stops the time-spent timer, then sends a challenge left event
     * or a quiz left event built from the current counters.
     */
    private fun onQuizLeftByUser() {
        doUpdateQuizProgressionWithElapsedTime(false, true)
        appEventTimer.stopTimer()

        // handle challenge
        if (QuizMode.CHALLENGE == this.quizMode) {
            val nbGoodAnswers = challengeAnswers.count { it }
            doTrackAppEvent(
                challengeService?.createChallengeLeftEvent(
                    challenge,
                    nbGoodAnswers,
                    challengeAnswers.size,
                    lastChallengeQuestion
                )
            )
        } else {
            // Create and send appEvent
            doTrackAppEvent(
                appEventManager.createQuizLeftEvent(
                    firstQuizId,
                    parentCategory,
                    quizData.sponsorInfoId,
                    appEventSessionId,
                    lastQuestionAnswered = nextQuestionToAnswer,
                    lastQuestionUnansweredPosition = getFirstQuestionUnansweredForAppEventLeft(),
                    nbQuestionsTotal = getTotalQuestionsForAppEvent(),
                    nbQuestionsAnsweredCorrectly = getGoodAnswersCountForAppEvent(),
                    totalTimeSpentInMs = appEventTimeSpentInMs,
                    recommendationViewedId = getAdaptiveRecommendationViewedIdForAppEvent(),
                    customerSponsorId = customerSponsorId
                )
            )
        }
    }

    /**
     * Continues the session of the last left event for this quiz, or starts a new id.
     */
    private fun initAppEventSessionIdForQuizAlreadyStarted(idQuiz: String?) {
        val lastAppEventLeft = appEventManager.getLastQuizLeftEventSessionId(idQuiz)
        appEventSessionId = lastAppEventLeft ?: UUID.randomUUID().toString()
    }

    /**
     * Sends nothing unless firstTime. Retry counts are filled only in INCORRECT_ANSWERS_ONLY mode,
     * with 0 when no progression exists.
     */
    private fun trackAppEventQuizFinished(firstTime: Boolean) {
        // track quiz finished
        if (firstTime) {
            val quizProgression = getQuizMemberProgression()
            doTrackAppEvent(
                appEventManager.createQuizFinishedEvent(
                    quizId = firstQuizId,
                    parentCategory = parentCategory,
                    discipline = disciplineCategory,
                    sponsorInfoId = quizData.sponsorInfoId,
                    appEventSessionId = appEventSessionId,
                    totalQuestionsCount = getTotalQuestionsForAppEvent(),
                    goodAnswersCount = getGoodAnswersCountForAppEvent(),
                    quizRetryMode = this.quizRetryMode,
                    quizRetryNewCorrectAnswers = if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == quizRetryMode) quizProgression?.correctAnswers
                        ?: 0 else null,
                    quizRetryTotalCorrectAnswers = if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == quizRetryMode) quizProgression?.totalQuestions
                        ?: 0 else null,
                    totalTimeSpentInMs = appEventTimeSpentInMs,
                    recommendationViewedId = getAdaptiveRecommendationViewedIdForAppEvent(),
                    customerSponsorId = customerSponsorId
                )
            )
        }
    }

    private fun getAdaptiveRecommendationViewedIdForAppEvent(): String? {
        return AdaptiveSessionNavigationHelper.getCurrentRecommendationViewedId()
    }

    /**
     * In INCORRECT_ANSWERS_ONLY mode only correct answers among the questions now shown are
     * counted. Otherwise the progression's stored correct count is used, or 0.
     */
    private fun getGoodAnswersCountForAppEvent(): Int {
        return if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == quizRetryMode) {
            val questionIds = questionsLists.mapNotNull { it.id }

            getQuizMemberProgression()?.run {
                return this.questionsProgressions?.filterKeys {
                    questionIds.contains(it)
                }?.run {
                    if (isNotEmpty()) {
                        filterValues { it.isCorrect == true }.size
                    } else {
                        0
                    }
                } ?: 0
            } ?: 0
        } else {
            getQuizMemberProgression()?.correctAnswers ?: 0
        }
    }

    /**
     * One-based position capped at the count: 10 questions with next index 9 gives 10.
     */
    private fun getFirstQuestionUnansweredForAppEventLeft(): Int {
        return min(questionsCount, nextQuestionPosition + 1)
    }

    private fun getLockContentStateForAppEvent(): String? {
        return ContentLockStatus.toAppEventValue(getContentLockStatus(parentCategory))
    }

    /**
     * Read-only debug mode and survey quizzes send no app events at all.
     */
    private fun doTrackAppEvent(appEvent: AppEvent?) {
        if (!debugModeManager.isQuizReadOnlyModeEnabled() && !isSurveyQuiz()) {
            appEventManager.trackAppEvent(appEvent)
        }
    }

    private fun onFavoriteStatusReceived(favoriteExists: Boolean) {
        isFavorite = favoriteExists
        view?.refreshOptionMenu()
    }

    /**
     * Only NORMAL mode outside customer disciplines and children's library books can be favorited.
     */
    override fun canFavorite(): Boolean {
        return QuizMode.NORMAL == this.quizMode &&
                !ContentUtils.isDirectQuizUnderCustomerDiscipline(parentCategory) &&
                !isInChildrenContentLibraryBook(parentCategory)
    }

    /**
     * Favorites always target the chapter, so sub-chapter quizzes favorite their parent chapter.
     */
    private fun categoryToFavorite(category: Category?): Favorite {
        return Favorite(null, category?.id(), "chapter")
    }

    private fun getFavoriteStatus() {
        val category = chapterCategory ?: return
        onFavoriteStatusReceived(favoriteService.isFavorite(category))
    }

    /**
     * Toggles locally after calling the service, so the menu reflects the new state at once.
     */
    override fun onFavoriteButtonClicked() {
        if (parentCategory == null) {
            return
        }
        if (isFavorite) {
            favoriteService.removeFavorite(categoryToFavorite(chapterCategory))
        } else {
            favoriteService.addFavorite(categoryToFavorite(chapterCategory))
        }
        isFavorite = !isFavorite
        view?.refreshOptionMenu()
    }

    /**
     * Ads need ads enabled, a non-sponsor non-survey quiz, a positive interval no larger than the
     * question count, a connection, the main library content and a discipline with no customer
     * baseline. Example: interval 5 with 4 questions gives no ads.
     */
    private fun isAdAvailableForQuiz(nbQuestions: Int): Boolean {
        return if (adsService.isAdsEnabled()) {
            if (quizData.sponsorInfoId != null || isSurveyQuiz() ||
                adInterval <= 0 ||
                view?.checkOnline() != true ||
                adInterval > nbQuestions || false == libraryService.isCurrentLibraryBookDisplayedMainContent()
            ) {
                false
            } else {
                disciplineCategory?.run {
                    if (!TextUtils.isEmpty(customerBaseline)) {
                        return false
                    }
                }
                true
            }
        } else {
            false
        }
    }

    /**
     * Wording items other than the first customer one are removed first, then ads are inserted.
     * Example: 12 items, interval 5, start 5 gives (12-1)/5 = 2 ads, at positions 5 and 11. The
     * first interstitial is preloaded 3 s later.
     */
    private fun addAdsToItemList() {
        questionItemList.removeAll { it is QuizWordingItem && !it.isFirstWordingItemForCustomer }

        val questionsListSize = questionItemList.size
        if (adInterval > 0) {
            val nbAds = (questionsListSize - 1) / adInterval
            for (index in 0 until nbAds) {
                // Each earlier insert shifts later items by one, hence the stride of interval + 1.
                // Example: start index 5 and interval 5 put ads at 5 and 11. Positions past the
                // list end are not used.
                val position = adStartIndex + index * (adInterval + 1)
                // Adding at exactly the list size appends at the end; anything beyond that is
                // skipped.
                if (position > questionItemList.size) break
                questionItemList.add(
                    position,
                    QuestionAdItem(
                        index = index
                    )
                )
            }
        }
        try {
            Handler().postDelayed({
                try {
                    adsService.preloadNextQuizInterstitialAd()
                } catch (e: Exception) {
                    Timber.e("Error preloading first interstial Ad resource")
                }
            }, 3000)
        } catch (e: Exception) {
            Timber.e("Error preloading first interstial Ad resource")
        }
    }

    private fun onAdFailedToLoad(indexAd: Int) {
        view?.onAdFailedToLoad(indexAd)
    }

    override fun onAdsNextButtonClicked() {
        view?.displayNextQuestion()
    }

    /**
     * Challenge variant: the ad is appended after the answered question and before the next one.
     * Example: start 3, interval 2 inserts after the 3rd, 5th, 7th answers. isAdAvailableForQuiz
     * rules out a zero interval before the modulo.
     */
    private fun insertNextAdItemIfNeeded(
        lastQuestionAnsweredNumber: Int,
        totalQuestionsCount: Int
    ) {
        val shouldInsertAdItem =
            if (isAdAvailableForQuiz(totalQuestionsCount)) {
                lastQuestionAnsweredNumber >= adStartIndex &&
                        (lastQuestionAnsweredNumber - adStartIndex) % adInterval == 0
            } else {
                false
            }

        if (shouldInsertAdItem) {
            val questionIndexInAdItemList =
                lastQuestionAnsweredNumber

            QuestionAdItem(index = questionIndexInAdItemList).run {
                questionItemList.add(this)
                view?.addAdItemToList(this)
            }
        }
    }

    override fun hasWordingExercise(): Boolean {
        return hasWordingExercise
    }

    override fun isCurrentItemAd(): Boolean {
        return this.isCurrentItemAd
    }

    override fun isFavorite(): Boolean {
        return this.isFavorite
    }

    /**
     * Random quizzes take their lock status from the discipline or from the current library book.
     * Others use the chapter above a sub-chapter. A first free try is recorded as consumed as a
     * side effect of this lookup. A null category is always free.
     */
    private fun getContentLockStatus(category: Category?): ContentLockStatus {
        return if (QuizMode.RANDOM == this.quizMode) {
            if (this.parentCategory != null) {
                contentLockedManager.getRandomQuizLockStatus(this.parentCategory!!)
            } else {
                contentLockedManager.getRandomQuizLockStatus(libraryService.getCurrentLibraryBookDisplayed())
            }
        } else {
            category?.run {
                // In case of subchapter, we must use the parent chapter's lock status
                val categoryToLookAt =
                    if (ContentType.SUB_CHAPTER == this.contentType) {
                        lbContentDataSource.getParentCategory(this as Content) ?: this
                    } else {
                        this
                    }

                contentLockedManager.getQuizLockedStatus(this, categoryToLookAt).also { lockedStatus ->
                    if (ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockedStatus) {
                        contentLockedManager.saveQuizChapterFreeConsumedId(
                            this,
                            quizContentType
                        )
                    }
                }
            } ?: let {
                ContentLockStatus.UNLOCKED_ALWAYS_FREE
            }
        }
    }

    override fun isSupportEmailAvailable(): Boolean {
        return appConfigurationService.getAppConfiguration()?.emailSupport?.isNotEmpty() == true
    }

    /**
     * Falls back to the discipline stored in the shared session bundle when none can be resolved.
     */
    private fun getParentDiscipline(): Category? {
        return (
                if (ContentType.DISCIPLINE == parentCategory?.contentType) {
                    parentCategory
                } else {
                    lbContentDataSource.getParentDiscipline(parentCategory)
                }
                ) ?: SharedSessionBundle.getTempDisciplineOpened()
    }

    /**
     * Only question pages can be reported. The question id is appended in brackets when present,
     * and titles fall back to the category and then to empty text.
     */
    override fun onReportContentCliked() {
        if (currentItemPosition < questionItemList.size && currentItemPosition >= 0) {
            val parentDisciplineName = disciplineCategory?.title
                ?: parentCategory?.title
                ?: ""

            val associatedQuestionItem = questionItemList[currentItemPosition]
            val quizTitle: String
            val questionSlug: String

            if (associatedQuestionItem is QuestionItem) {
                quizTitle = associatedQuestionItem.parentQuiz?.title
                    ?: parentCategory?.title
                            ?: ""

                val questionId = associatedQuestionItem.question?.id
                questionSlug = if (!questionId.isNullOrEmpty()) {
                    " ($questionId)"
                } else {
                    ""
                }
            } else {
                return
            }

            view?.openEmailToReportContent(
                parentDisciplineName,
                parentCategory?.title ?: "",
                quizTitle,
                "${associatedQuestionItem.question?.name ?: ""} $questionSlug",
                libraryService.getLibraryTitleForCategory(parentCategory),
                UserProfileUtils.extractUserInfoForReportingContent(userSessionManager),
                QuizMode.ANNALS == this.quizMode
            )
        }
    }

    /**
     * The share event is always built but sent only for non-annals shares, where shareType is set.
     * Custom text replaces the chapter and quiz placeholders ignoring case.
     */
    override fun onShareButtonClicked() {
        val appEvent = appEventManager.createShareAppEvent(
            contentId = firstQuizId,
            shareType = SharingType.QUIZ,
            parentCategory = parentCategory,
            parentDiscipline = disciplineCategory
        )
        // Only non-annals shares are tracked
        var shareType: SharingType? = null
        if (annalsQuiz != null && parentCategory != null) {
            view?.displayShareDialog(
                SharingType.ANNALS_QUIZ,
                contentId = annalsQuiz?.id(),
                onDoneAppEvent = null,
                parentCategory?.title ?: " : ${annalsQuiz?.title}"
            )
        } else {
            val shareTypeDefault = if (quizData.trainingType == null) {
                SharingType.QUIZ
            } else if (TrainingType.EXAM == quizData.trainingType) {
                SharingType.EXAM
            } else {
                SharingType.TESTING
            }
            shareType = shareTypeDefault.apply {
                this.customSharingText = customerSharingText?.replace(
                    oldValue = "<chapterName>",
                    newValue = parentCategory?.title ?: "",
                    ignoreCase = true
                )?.replace(
                    oldValue = "<quizName>",
                    newValue = firstQuiz?.title ?: "",
                    ignoreCase = true
                )
            }
            view?.displayShareDialog(
                shareType,
                contentId = parentCategory?.id(),
                onDoneAppEvent = appEventManager.getCompletedShareAppEvent(appEvent),
                parentCategory?.title
            )
        }
        shareType?.run {
            doTrackAppEvent(appEvent)
        }
    }

    /**
     * Coaching is tracked unless the category sits in a children's library book.
     */
    override fun isCoachingTrackable(): Boolean {
        return parentCategory == null || !isInChildrenContentLibraryBook(parentCategory)
    }

    /**DEBUG ONLY**/
    fun debugFinishDimensionTestQuiz(answerIndex: Int, alternateResponses: Boolean) {
        parentCategory?.let { category ->
            val libraryBookId = ContentUtils.getCategoryLibraryBookId(category)
            if (alternateResponses) {
                DebugQuizUtils.fillDimensionTestQuizAlternate(
                    libraryBookId,
                    lbContentDataSource,
                    quizProgressionService,
                    category,
                    questionsLists,
                    answerIndex,
                    quizData.inParentTestMode
                )
            } else if (answerIndex >= 0) {
                DebugQuizUtils.fillDimensionTestQuiz(
                    libraryBookId,
                    lbContentDataSource,
                    quizProgressionService,
                    category,
                    questionsLists,
                    answerIndex,
                    quizData.inParentTestMode
                )
            } else {
                DebugQuizUtils.fillDimensionTestQuizRandom(
                    libraryBookId,
                    lbContentDataSource,
                    quizProgressionService,
                    category,
                    questionsLists,
                    quizData.inParentTestMode
                )
            }
            view?.focusQuestion(questionsLists.size - 1)
        }
    }

    /**DEBUG ONLY**/
    fun debugFinishQuizForAdaptive(threshold: Int) {
        parentCategory?.let { category ->
            val libraryBookId = ContentUtils.getCategoryLibraryBookId(category)
            when (threshold) {
                1 -> {
                    DebugQuizUtils.fillQuestionsCorrectForMidResponsesAdaptiveThreshold(libraryBookId, lbContentDataSource, quizProgressionService, category, questionsLists, quizData.inParentTestMode)?.run {
                        if (this.isNotEmpty()) {
                            onQuizFinished(true)
                        }
                    }
                }
                2 -> {
                    DebugQuizUtils.fillQuestionsAllCorrect(libraryBookId, lbContentDataSource, quizProgressionService, category, questionsLists, quizData.inParentTestMode)
                    onQuizFinished(true)
                }
                else -> {
                    DebugQuizUtils.fillQuestionsAllIncorrect(libraryBookId, lbContentDataSource, quizProgressionService, category, questionsLists, quizData.inParentTestMode)
                    onQuizFinished(true)
                }
            }
        }
    }

    private fun getTotalQuestionsForAppEvent(): Int {
        return this.questionsCount
    }

    override fun getMinimalDurationForCoachingStatsInSec(): Int {
        return minimalStudyTimeInSeconds
    }

    /**
     * Each tick replaces the total and adds its interval to the time still owed to the
     * progression.
     */
    override fun onTimeSpentTimerTick(totalTimeInMs: Float, intervalInMs: Long) {
        appEventTimeSpentInMs = totalTimeInMs
        quizElapsedTimeToAdd += intervalInMs.toFloat()
    }

    override fun onTimeSpentTimerPaused(timeInMs: Float) {
        appEventTimeSpentInMs = timeInMs
    }

    override fun onTimeSpentTimerStopped(timeInMs: Float) {
        appEventTimeSpentInMs = timeInMs
    }

    companion object {
        /**
         * Seconds reported as minimal coaching study time once the first answer is given.
         */
        private const val FIRST_ANSWER_ADDITIONAL_STUDY_TIME_IN_SECONDES = 60
        private const val RANDOM_QUIZ_INCLUDE_EXTRA_CHAPTERS = false
    }
}
