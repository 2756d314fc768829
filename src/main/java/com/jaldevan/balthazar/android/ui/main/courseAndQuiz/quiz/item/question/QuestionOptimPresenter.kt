/*
 * Drives a single question page of a quiz. loadQuestion stores the QuestionItem and fetches the
 * Question on a background dispatcher, then onQuestionLoaded numbers the choices and loads stars,
 * the banner ad, audio and the saved progression before asking the view to render. An answer goes
 * through onQuestionAnswered, which writes a survey or regular progression in the background,
 * notifies the view and may auto-advance after 100 ms. State shared across calls includes
 * questionState, the multichoice selection flag, the enter/exit app event flags and a queued ad
 * impression that waits until the page is visible. loadQuestion must run before anything else,
 * because most getters read the lateinit questionData.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question

import android.os.Handler

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.appEvents.service.createQuestionAnsweredAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createQuestionCorrectionViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createQuestionCorrectionViewStartAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createQuestionViewAppEvent
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.progressionsV2.QuestionMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.SurveyQuestionMultichoiceMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.SurveyQuizMemberProgression
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * MVP presenter for one question; businessDatasource and challengeService may be null and are only
 * reached through safe calls or helper utilities, and isExerciceCounterEnabled gates every
 * exercise counter update.
 */
class QuestionOptimPresenter(internal val lbContentDataSource: ILibraryBookContentDatasource,
                        private val quizProgressionsService: QuizProgressionsService,
                        private val businessDatasource: IBusinessService?,
                        private val libraryService: LibraryService,
                        private val analyticsManager: IAnalyticsManager,
                        private val adsService: AdsService,
                        private val debugModeManager: DebugModeManager,
                        private val appEventsManager: AppEventsService,
                        appConfigurationService: IAppConfigurationService,
                        private val challengeService: IChallengeService?,
                        private val isExerciceCounterEnabled: Boolean) : BaseCoroutinePresenter<QuestionOptimMvp.IView>(), QuestionOptimMvp.IPresenter {

    /**
     * Set only by loadQuestion; isSurveyQuestion, the progression getters and doTrackAppEvent all
     * read it, so calling them first throws UninitializedPropertyAccessException.
     */
    private lateinit var questionData: QuestionItem
    /**
     * Replaced by a shuffled copy in shuffleAnswersIfAllowed, so later reads such as
     * getRightChoicesList see the display order.
     */
    private var question: Question? = null
    override var questionId: String? = null
        private set
    private var quiz: Quiz? = null
    private var parentCategory: Category? = null
    private var parentSponsorInfoId: String? = null
    /**
     * Overwritten in loadQuestion with quizData?.quizMode, which may be null; a null mode matches
     * none of the mode checks, so it behaves like a normal quiz.
     */
    private var quizMode: QuizMode? = QuizMode.NORMAL
    override var appEventQuizSessionId: String? = null
        private set
    /**
     * Updated by onChoiceSelectionChanged, and only for multichoice questions; the bottom button
     * refresh reads it to keep the validate button disabled while nothing is selected.
     */
    private var isMultichoiceWithSelectedChoices: Boolean = false
    /**
     * While true, entering or leaving the question also sends correction start or exit events.
     */
    private var isDisplayingExplanation: Boolean = false

    // Regular question state
    private var questionState: QuestionState? = null

    // Audio for question, may be null when no audio set.
    private var hasAudio: Boolean = false
    private var audioMedia: MediaWithFile? = null

    // Index of the current question
    private var indexQuestion: Int = 0
    // Total number of questions
    private var totalNumberOfQuestion: Int = 0

    /**
     * Both come from app configuration once in init; loadAdForQuestion treats adStartIndex as the
     * 1-based position of the first banner and adInterval as the spacing between banners.
     */
    private val adStartIndex: Int
    private val adInterval: Int

    /**
     * Decides whether an ad impression is recorded at once or queued in pendingBannerAdToTrack.
     */
    private var isPageVisible: Boolean = false
    /**
     * True between questionAppeared and questionDisappeared; the foreground and background
     * callbacks use it to resend the paired enter and exit events.
     */
    private var questionIsCurrentlyFocused: Boolean = false
    /**
     * Null until the first event; stays ENTER after a view event and EXIT after leaving, so that
     * enter events are not sent twice in a row.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null
    /**
     * Set by onCategoryLoaded, which runs before the question loads, so loadAdForQuestion sees it
     * and skips quiz banners.
     */
    private var customerBannerDisplayed: Boolean = false
    /**
     * Holds at most one ad; a second load while hidden overwrites the first, so only the latest
     * impression is recorded.
     */
    private var pendingBannerAdToTrack: INomadAd? = null

    private var selectedChoicesIndexes: List<Int>? = null

    /**
     * Reads the configuration once for each value; ad spacing cannot change for the life of the
     * presenter.
     */
    init {
        this.adStartIndex = AdsUtils.getAdQuizBannerStartIndex(appConfigurationService.getAppConfiguration())
        this.adInterval = AdsUtils.getAdQuizBannerInterval(appConfigurationService.getAppConfiguration())
    }

    /**
     * Walks up to the closest category carrying customer sponsor data and shows its banner only
     * when that category's customerBaseline is non-empty. The flag is set before the icon lookup,
     * so ads stay suppressed even when getCategoryWithIcon returns null.
     */
    private fun onCategoryLoaded(category: Category?) {
        this.parentCategory = category

        parentCategory?.let {
            // Check if we need to display customer banner for this quiz.
            val parentCategoryWithSponsor = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(it, lbContentDataSource)
            if (parentCategoryWithSponsor != null) {
                val customerBaseline = parentCategoryWithSponsor.customerBaseline
                if (!customerBaseline.isNullOrEmpty()) {
                    val parentCategoryWithIcon = lbContentDataSource.getCategoryWithIcon(parentCategoryWithSponsor.id())
                    this.customerBannerDisplayed = true
                    parentCategoryWithIcon?.let { view?.displayCustomerBanner(it) }
                }
            }
        }

    }

    private val isInExam: Boolean
        get() = QuizMode.EXAM == quizMode

    /**
     * When true, answers are stored with a null isCorrect and are reported to the view and to
     * events as correct.
     */
    private val isQuizWithoutCorrectStatus: Boolean
        get() = ContentUtils.isQuizWithoutCorrectStatus(parentCategory, quiz)

    /**
     * Check if we need to save progressions for displayed quizz in temporary file
     */
    private val isQuizWithTemporaryProgressions: Boolean
        get() = !FlavorUtils.canSaveProgressions()
                || QuizMode.RANDOM == quizMode
                || QuizMode.CHALLENGE == quizMode
                || QuizMode.SPONSORINFO == quizMode && !isQuizWithoutCorrectStatus
                || questionData.quizData?.inParentTestMode == true

    /**
     * The answer is revealed only for quizzes with a correct status outside exam mode; in an exam
     * this is false, so touch stays enabled after answering.
     */
    private val shouldDisplayAnswer: Boolean
        get() = !isQuizWithoutCorrectStatus && !isInExam


    /**
     * Entry point for a page. It copies the item fields and runs onCategoryLoaded synchronously,
     * so the customer banner flag exists before ads load. It hides the sound button until audio is
     * found, then fetches the question. If uiScope is null, the question never loads.
     */
    override fun loadQuestion(questionData: QuestionItem) {
        this.questionData = questionData
        this.questionId = questionData.question?.id
        this.indexQuestion = questionData.questionIndex
        this.totalNumberOfQuestion = questionData.totalQuestionsCount

        // Load associated quiz and category
        this.parentCategory = questionData.quizData?.parentCategory
        this.quizMode = questionData.quizData?.quizMode
        this.quiz = questionData.parentQuiz
        this.parentSponsorInfoId = questionData.quizData?.sponsorInfoId
        this.appEventQuizSessionId = questionData.appEventQuizSessionId
        onCategoryLoaded(this.parentCategory)

        // Parent test mode also forces temporary progressions through
        // isQuizWithTemporaryProgressions.
        if (questionData.quizData?.inParentTestMode == true) {
            view?.displayQuizAsParentTestModeWarning()
        }
        view?.setQuestionQuizSoundButtonVisible(false)

        // Only getQuestion runs on dispatcherBackground; onQuestionLoaded resumes on uiScope and
        // makes its own datasource calls (media, progression) there.
        uiScope?.launch {
            val question = withContext(dispatcherBackground) {
                lbContentDataSource.getQuestion(questionId)
            }
            onQuestionLoaded(question)
        }
    }

    /**
     * Replaces the quiz and reloads the question synchronously; with the counter enabled and a
     * question found, setExerciceCounter runs twice, once inside onQuestionLoaded and once here.
     */
    private fun onParentQuizLoaded(quiz: Quiz) {
        this.quiz = quiz
        onQuestionLoaded(lbContentDataSource.getQuestion(questionId))
        setExerciceCounter()
    }

    /**
     * For a null question, only the wording button may appear. Otherwise the order is stars,
     * banner ad, choice indexes, medias, then progression; the progression step may shuffle and
     * renumber displayIndex.
     */
    private fun onQuestionLoaded(question: Question?) {
        question?.let {
            this.question = it
            loadChallengeDifficultyStarsForQuestion()

            this.loadAdForQuestion(indexQuestion)

            // Indices
            for ((i, answer) in question.choices.withIndex()) {
                answer.realIndex = i
                // default display index, others may be set using shuffleAnswersIfAllowed() by the caller.
                answer.displayIndex = i
            }
            onQuestionMediasLoaded(lbContentDataSource.getMediaFiles(question))
            loadQuestionProgression()
        }

        // Shown even when the question failed to load.
        if (questionData.hasQuizWording) {
            view?.displayQuizWordingButton()
        }
        if (isExerciceCounterEnabled && question != null) {
            setExerciceCounter()
        }
    }

    /**
     * Every read asks the service again, so callers copy it into a local and apply reset, status
     * and answers to that one object. Random, challenge and parent test modes, flavors that cannot
     * save progressions, and sponsor-info quizzes with a correct status use the temporary store. A
     * missing firstQuizId becomes an empty string.
     */
    private val quizMemberProgression: QuizMemberProgression
        get() = if (isQuizWithTemporaryProgressions) {
            quizProgressionsService.getTemporaryQuizProgression(questionData.totalQuestionsCount)
        } else quizProgressionsService.getQuizProgression(
                questionData.firstQuizId ?: "",
                questionData.totalQuestionsCount,
                ContentUtils.getCategoryLibraryBookId(parentCategory),
                null)

    /**
     * An IN_PROGRESS progression also counts as finished once it holds an entry for every
     * question: with totalQuestions 10, ten entries give true and nine give false. Any other
     * status gives false.
     */
    private fun checkQuizProgressionFinished(quizProgression: QuizMemberProgression): Boolean {
        return when {
            QuizProgressionStatus.FINISHED == quizProgression.status -> true
            QuizProgressionStatus.IN_PROGRESS == quizProgression.status -> quizProgression.questionsProgressions.size == quizProgression.totalQuestions
            else -> false
        }
    }

    /**
     * Check for existing progression for that question and refresh view as needed, by
     * displaying or hiding answer and highlighting previously selected choices.
     */
    private fun loadQuestionProgression() {
        // Right answers are sent 1-based and in unshuffled order, because shuffling happens later:
        // right choices at 0 and 2 reach the view as [1,3].
        if (debugModeManager.isCheatModeEnabled()) {
            view?.displayRightAnwsers(getRightChoicesList(this.question).map{it + 1})
        }
        // Normal mode displaying saved answer
        if (debugModeManager.isQuizReadOnlyModeEnabled()) {
            // Read-only debug mode skips the stored progression entirely and shows the right
            // answers as already chosen.
            debugFakeQuestionDisplayAsAnswered()
            return
        }
        // Check if we're in a survey question multichoice
        val isSurveyQuestionsMultichoice = isSurveyQuestion()
        // Survey branch: no shuffling, no correct status and no answer reveal; only the stored
        // response indexes are passed.
        if (isSurveyQuestionsMultichoice) {
            val surveyQuizProgression = surveyQuizProgression
            val surveyQuizMemberProgression: SurveyQuizMemberProgression = surveyQuizProgression
            val surveyQuestionMemberProgression = surveyQuizMemberProgression.questionsProgressions[questionId]
            questionState = if (surveyQuestionMemberProgression?.isAnswered() == true) QuestionState.ANSWERED else QuestionState.UNANSWERED
            question?.let { question ->
                val responseIndexes = (surveyQuestionMemberProgression as? SurveyQuestionMultichoiceMemberProgression)?.responsesIndexes
                view?.displayQuestion(question, responseIndexes, null, false, false)
            }
        } else {
            val quizProgression = quizMemberProgression

            //if a member chose to retry a quiz with inRetryMode and have finished the quiz progression,
            // the quiz progression needs to be reset according to the current QuizRetryMode
            if (questionData.inQuizRetryMode != null && checkQuizProgressionFinished(quizProgression)) {
                if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == questionData.inQuizRetryMode) {
                    quizProgression.removeIncorrectQuestionProgressions()
                } else {
                    quizProgression.questionsProgressions.clear()
                }
            }

            // A missing entry for this question leaves it UNANSWERED.
            val questionProgression = quizProgression.questionsProgressions[questionId]
            questionState = if (questionProgression?.isAnswered() == true) QuestionState.ANSWERED else QuestionState.UNANSWERED
            val shouldDisplayAnswer = shouldDisplayAnswer
            // Shuffling happens before display, so the view receives the shuffled copy along with
            // the stored responsesIndexes.
            shuffleAnswersIfAllowed()
            question?.let { question ->
                view?.displayQuestion(question, questionProgression?.responsesIndexes, questionProgression?.isCorrect, shouldDisplayAnswer, isInExam)
            }
        }

        // Update bottom buttons if in exam
        if (isInExam) {
            view?.displayExamMode()
        }
    }


    /**
     * Checks if a question is part of a challenge mode and sets the number of stars assigned to the question to the view.
     */
    private fun loadChallengeDifficultyStarsForQuestion(){
        // Stars appear only in challenge mode and only for a positive star count.
        if (QuizMode.CHALLENGE == quizMode) {
            val challengeSessionQuestion = challengeService?.getChallengeQuestionInSession(questionId)
            if(challengeSessionQuestion != null && challengeSessionQuestion.numberStars > 0){
                view?.displayQuestionStars(challengeSessionQuestion.numberStars)
            }
        }
    }

    /**
     * The counter shows only when there is more than one exercise. The quiz title is preferred;
     * without one, the counter shows index and total, for example exercise 2 of 3.
     */
    private fun setExerciceCounter() {
        if (!isExerciceCounterEnabled) {
            return
        }
        when {
            questionData.totalExercicesCount > 1 -> {
                val exerciceTitle = questionData.parentQuiz?.title

                // Quiz has a title
                if (!exerciceTitle.isNullOrEmpty()) {
                    view?.displayExerciceTitle(exerciceTitle)
                } else {
                    // Fallback to generic exercice counter
                    view?.displayExerciceIndex(questionData.exerciceIndex, questionData.totalExercicesCount)
                }
            }
            else -> {}
        }
    }

    /**
     * State and bottom button update on the UI thread at once; the progression write runs in the
     * background before the view is told. The answered app event is built outside the coroutine,
     * so it can be tracked before the progression is written.
     */
    override fun onQuestionAnswered(isCorrect: Boolean, selectedIndexes: List<Int>) {
        if (shouldDisplayAnswer) {
            view?.disableTouchOnQuestion()
        }

        // Captured before overwriting so that auto-advance fires only on a first answer, not when
        // an already answered question is answered again.
        val previousQuestionState = questionState
        questionState = QuestionState.ANSWERED
        refreshBottomButton()

        uiScope?.launch {
            inBackground {
                if (isSurveyQuestion()) {
                    doUpdateProgressionForSurveyQuestionMultichoice(selectedIndexes)
                } else {
                    doUpdateProgressionForQuestion(isCorrect, selectedIndexes)
                }
            }
            // Quizzes without a correct status are reported to the view as correct.
            question?.let { view?.onQuestionAnswered(it, shouldDisplayAnswer, isCorrect || isQuizWithoutCorrectStatus) }

            // The Handler is created inside the uiScope coroutine, so the 100 ms jump is posted to
            // that thread's looper.
            if (isInExam && parentSponsorInfoId == null && !FlavorUtils.isAppUnique()) {
                // This when compares UNANSWERED against previousQuestionState; it is the
                // first-answer check written as a subject match.
                when (QuestionState.UNANSWERED) {
                    previousQuestionState -> // We can only jump with timer if this is the actual mode question.
                        Handler().postDelayed({ view?.jumpToNextQuestion() }, 100)
                    else -> {}
                }
            } else {
                // Outside the exam case, only survey questions auto-advance here.
                when {
                    isSurveyQuestion() -> afterSurveyQuestionAnswered(previousQuestionState)
                }
            }
        }
        // Do not track AppEvent for surveys
        doTrackAppEvent(appEventsManager.createQuestionAnsweredAppEvent(questionId, parentCategory, parentSponsorInfoId, appEventQuizId, appEventQuizSessionId, selectedIndexes, isCorrect || isQuizWithoutCorrectStatus))
    }

    // Update progressions for normal quiz
    private fun doUpdateProgressionForQuestion(answerIsCorrect: Boolean, selectedIndexes: List<Int>) {
        // Without a questionId nothing is saved. The stored isCorrect is null for quizzes without
        // a correct status.
        val questionId = questionId ?: return
        val isCorrect: Boolean? = if (!isQuizWithoutCorrectStatus) answerIsCorrect else null

        val quizProgression = quizMemberProgression
        // A finished progression in retry mode is reset and the retry mode is saved; its status is
        // left to the service in this branch.
        if(checkQuizProgressionFinished(quizProgression) && questionData.inQuizRetryMode != null){
            quizProgressionsService.resetQuizProgressionForQuizRetryMode(quizProgression, questionData.inQuizRetryMode)
            quizProgressionsService.saveQuizRetryMode(questionData.firstQuizId,questionData.inQuizRetryMode)
        }
        else {
            // Status rule: the last question, or a progression already holding every answer, marks
            // it FINISHED, except in exam mode, where it stays IN_PROGRESS. For example, answering
            // question 5 of 5 in normal mode gives FINISHED.
            if (questionData.isLastQuestion || checkQuizProgressionFinished(quizProgression)) {
                val quizMode = questionData.quizData?.quizMode
                //should not set the quiz as finished in exam mode
                if (quizMode != QuizMode.EXAM) {
                    quizProgression.status = QuizProgressionStatus.FINISHED
                } else {
                    quizProgression.status = QuizProgressionStatus.IN_PROGRESS
                }
            } else {
                quizProgression.status = QuizProgressionStatus.IN_PROGRESS
            }
        }
        // Re-answering replaces the previous entry for this question.
        quizProgression.questionsProgressions[questionId] = QuestionMemberProgression(questionId, selectedIndexes, isCorrect)
        // Counts entries whose isCorrect is true: 3 true, 1 false and 1 null give 3. The count is
        // null when the current answer has no correct status.
        val correctAnswers = if (isCorrect != null) quizProgression.questionsProgressions.values.count { it.isCorrect == true } else null
        quizProgression.correctAnswers = correctAnswers
        // Saves to the same store that quizMemberProgression read from.
        if (!isQuizWithTemporaryProgressions) {
            quizProgressionsService.updateQuizProgression(quizProgression, false)
        } else {
            quizProgressionsService.updateTemporaryQuizProgression(quizProgression)
        }
    }

    /**
     * The selection is always stored, but the bottom button is toggled only for multichoice
     * questions: an empty list disables it, and any selection enables it.
     */
    override fun onChoiceSelectionChanged(choiceSelectedIndexList: List<Int>) {
        selectedChoicesIndexes = choiceSelectedIndexList

        if (question?.isMultichoice == true) {
            isMultichoiceWithSelectedChoices = choiceSelectedIndexList.isNotEmpty()
            if (isMultichoiceWithSelectedChoices) {
                view?.enableBottomButton()
            } else {
                view?.disableBottomButton()
            }
        }
    }

    /**
     * A first tap on an unanswered multichoice question asks the view to validate the selection; a
     * tap on any other question leaves the page, stopping audio and sending exit events first.
     */
    override fun onValidateButtonClicked() {
        if (isSurveyQuestion()) {
            onValidateButtonClickedForSurveyQuestion()
        } else {
            // Multichoice question and not answered
            if (question?.isMultichoice == true && QuestionState.UNANSWERED == questionState) {
                view?.validateMultiChoiceSelection()
                // Disabled only when the answer will be shown and this is not the last question:
                // with 5 questions, index 3 passes (3 < 4) and index 4 does not.
                if (shouldDisplayAnswer && indexQuestion < totalNumberOfQuestion - 1) {
                    // Disable bottom button
                    view?.disableBottomButton()
                }
            } else {
                stopAudioMedia()
                questionDisappeared()
                view?.displayNextQuestion()
            }
        }
    }

    override fun onEndExamButtonClicked() {
        view?.validateExam()
    }

    /**
     * Audio stops and exit events are sent before the view navigates, so they belong to this
     * question.
     */
    override fun onNextButtonClicked() {
        stopAudioMedia()
        questionDisappeared()
        view?.displayNextQuestion()
    }

    /**
     * Same order as onNextButtonClicked, toward the previous page.
     */
    override fun onPreviousButtonClicked() {
        stopAudioMedia()
        questionDisappeared()
        view?.displayPreviousQuestion()
    }

    override fun onShowQuizWordingButtonClicked() {
        stopAudioMedia()
        quiz?.let { view?.displayQuizWordingDialog(it) }
    }

    /**
     * Set bottom button display.
     */
    override fun refreshBottomButton() {
        if (isSurveyQuestion()) {
            refreshBottomButtonForSurveyQuestion()
            return
        }

        if (isInExam) {
            // In exams, a previous button appears on every question after the first.
            if (indexQuestion > 0) {
                view?.displayPreviousButton()
            } else {
                view?.hidePreviousButton()
            }
            if (question?.isMultichoice == true) {
                view?.displayValidateQuestionButton()
                if (!isMultichoiceWithSelectedChoices) {
                    view?.disableBottomButton()
                }
            }
            // On the last exam question the next button is hidden and the end button shown only
            // for single-choice questions; the validate-exam button is shown on every exam
            // question.
            if (indexQuestion < totalNumberOfQuestion - 1) {
                view?.displayNextButton()
            } else {
                view?.hideNextButton()
                if (question?.isMultichoice == false) {
                    view?.displayEndQuizButton(shouldDisplayAnswer)
                }
            }
            view?.displayValidateExamButton()
        } else if (QuestionState.ANSWERED == questionState) {
            if (indexQuestion < totalNumberOfQuestion - 1) {
                view?.displayNextButton()
            } else {
                view?.displayEndQuizButton(shouldDisplayAnswer)
            }
            if (shouldDisplayAnswer) {
                view?.hideValidateButon()
            }
        } else {
            // Unanswered: multichoice shows a validate button, disabled until something is
            // selected; single choice hides the bottom button.
            if (question?.isMultichoice == true) {
                view?.displayValidateQuestionButton()
                if (!isMultichoiceWithSelectedChoices) {
                    view?.disableBottomButton()
                }
            } else {
                view?.hideBottomButton()
            }
        }
    }

    /**
     * Indexes follow the current choices order, which is the shuffled order once shuffling has
     * run.
     */
    private fun getRightChoicesList(question: Question?): List<Int> {
        val chocesIndexList = mutableListOf<Int>()
        question?.choices?.forEachIndexed { index, answer ->
            if(answer.isRight()) {
                chocesIndexList.add(index)
            }
        }
        return chocesIndexList
    }

    /**
     * Runs only when quiz.mixAnswers is true. Null choices are dropped, the copy replaces
     * question, and displayIndex is renumbered 0..n-1 while realIndex keeps the source position.
     * Each call reshuffles, so every load can show a new order.
     */
    private fun shuffleAnswersIfAllowed() {
        when {
            quiz?.mixAnswers == true && question != null -> {

                question = question?.copyWithNewChoiceList(question!!.choices.filterNotNull().shuffled())
                var i = 0
                for (answer in question?.choices!!) {
                    answer.displayIndex = i
                    i++
                }
            }
            else -> {}
        }
    }

    /**
     * Reads the mode from questionData rather than the quizMode field; both hold the same value
     * after loadQuestion.
     */
    private fun isSurveyQuestion(): Boolean {
        return QuizMode.SURVEY_MULTICHOICE == questionData.quizData?.quizMode
    }

    /**
     * Fetched anew on each read, like quizMemberProgression; callers keep a local copy while they
     * mutate it.
     */
    private val surveyQuizProgression: SurveyQuizMemberProgression
        get() = quizProgressionsService.getSurveyQuizProgression(
                questionData.firstQuizId ?: "",
                questionData.totalQuestionsCount,
                ContentUtils.getCategoryLibraryBookId(parentCategory))

    /**
     * Status rule: FINISHED when every question is answered or this is the last question,
     * otherwise IN_PROGRESS. With total 5, 3 answered on the last question gives FINISHED; 3
     * answered earlier gives IN_PROGRESS. The second argument tells the service whether the survey
     * is finished.
     */
    private fun doUpdateProgressionForSurveyQuestionMultichoice(selectedIndexes: List<Int>) {
        val questionId = questionId ?: return

        val surveyQuizProgression = surveyQuizProgression
        surveyQuizProgression.questionsProgressions[questionId] = SurveyQuestionMultichoiceMemberProgression(questionId, selectedIndexes)

        val answeredCount = surveyQuizProgression.questionsProgressions.values.count { it.isAnswered() == true }
        when {
            answeredCount == surveyQuizProgression.totalQuestions -> surveyQuizProgression.status = QuizProgressionStatus.FINISHED
            else -> surveyQuizProgression.status = when {
                !questionData.isLastQuestion -> QuizProgressionStatus.IN_PROGRESS
                else -> QuizProgressionStatus.FINISHED
            }
        }
        quizProgressionsService.updateSurveyQuizProgression(surveyQuizProgression, QuizProgressionStatus.FINISHED == surveyQuizProgression.status)
    }

    /**
     * Survey validation always moves on after an optional multichoice validation, whatever
     * questionState holds.
     */
    private fun onValidateButtonClickedForSurveyQuestion() {
        if (question?.isMultichoice == true) {
            view?.validateMultiChoiceSelection()
        }
        questionDisappeared()
        view?.displayNextQuestion()
    }

    /**
     * Refresh only the bottom button for survey question.
     */
    private fun refreshBottomButtonForSurveyQuestion() {
        // Both blocks may apply, so an answered multichoice survey question can show validate and
        // then next or end.
        if (question?.isMultichoice == true) {
            view?.displayValidateQuestionButton()
            if (!isMultichoiceWithSelectedChoices) {
                view?.disableBottomButton()
            }
        }
        if (QuestionState.ANSWERED == questionState) {
            if (indexQuestion < totalNumberOfQuestion - 1) {
                view?.displayNextButton()
            } else {
                view?.displayEndQuizButton(shouldDisplayAnswer)
            }
        }
    }

    /**
     * Auto-advance only after a first answer and never from the last question.
     */
    private fun afterSurveyQuestionAnswered(previousQuestionState: QuestionState?) {
        if (!questionData.isLastQuestion && QuestionState.UNANSWERED == previousQuestionState
        ) {
            Handler().postDelayed({ view?.jumpToNextQuestion() }, 100)
        }
    }

    /**
     * Called once question medias are loaded.
     */
    private fun onQuestionMediasLoaded(mediaWithFiles: List<MediaWithFile>) {
        // Clears the previous audio first so that a stale file never stays attached. Only the
        // first AUDIO media is used; its file arrives through the fetchMediaFile callback, and a
        // missing library book id becomes an empty string.
        audioMedia = null
        refreshQuestionAudio()
        view?.setQuestionQuizSoundButtonVisible(false)
        val mediaFileAudio = mediaWithFiles.firstOrNull { MediaType.AUDIO == it.media?.typeName }
        mediaFileAudio?.let {
            val mediaId = it.media?.id()
            val libraryBookId = quiz?.fromLibraryBookId ?: ""
            lbContentDataSource.fetchMediaFile(mediaId, libraryBookId, SynchroSource.DEFAULT) {
                audioMedia = it
                refreshQuestionAudio()
            }
        }
    }

    /**
     * Display or hide audio button state depending on loaded audio media file.
     */
    private fun refreshQuestionAudio() {
        // The sound button follows hasAudio; a null media hides it without touching the view's
        // audio source.
        val fileAudio = audioMedia
        if (fileAudio == null) {
            hasAudio = false
        } else {
            hasAudio = true
            view?.setAudioMedia(fileAudio)
        }
        view?.setQuestionQuizSoundButtonVisible(hasAudio)
    }

    /**
     * Unload playing media sound.
     * For example : when question changes.
     */
    override fun stopAudioMedia() {
        // The view is asked to stop only when audio was attached.
        if (hasAudio) {
            view?.stopAudioMedia()
        }
    }

    //region Ads

    private fun loadAdForQuestion(index: Int) {
        // Banners.
        val parentDiscipline = lbContentDataSource.getParentDiscipline(parentCategory)
        // Banners need ads enabled, no sponsor-info quiz, main content displayed, and a discipline
        // without a customer baseline; a null discipline also qualifies.
        if (adsService.isAdsEnabled()
                && parentSponsorInfoId == null
                && libraryService.isCurrentLibraryBookDisplayedMainContent()
                && (parentDiscipline == null || TextUtils.isEmpty(parentDiscipline.customerBaseline))) {

            // Locked quizzes, pages showing a customer banner and survey questions get no banner.
            if (!questionData.isQuizLocked && !customerBannerDisplayed && !isSurveyQuestion()) {

                // Get index of current question in full list.
                val currentPosition = index + 1

                // Load banner ads specific questions.
                if (currentPosition >= adStartIndex) {
                    // With adStartIndex 3 and adInterval 4, positions 3, 7, 11 and so on get a
                    // banner and position 5 does not. With 10 questions, position 7 gives 7+4 >
                    // 10, so it is the last banner and no next ad is preloaded. An adInterval of
                    // zero makes the modulo throw ArithmeticException.
                    if ((currentPosition - adStartIndex) % adInterval == 0) {
                        val isLastBannerOfQuiz = currentPosition + adInterval > totalNumberOfQuestion
                        // Load custom ad or display given one
                        adsService.loadQuizBannerAd({ customAd ->
                            if (customAd != null && !isAdAlreadyDisplayed(customAd)) {
                                view?.displayAdImage(customAd, index)
                            }
                        }, preloadNextAd = !isLastBannerOfQuiz)
                    }
                }
            }
        }
    }

    private fun isAdAlreadyDisplayed(customAd: INomadAd): Boolean {
        return false
    }

    //region Ad Interactions

    override fun onAdClicked(customAd: INomadAd?) {
        // Sends the sponsor redirect, then tracks the click as a quiz question banner event.
        SponsorsUtils.onSponsorRedirect(analyticsManager, businessDatasource, customAd, view, AdType.QUIZ_QUESTION_BANNER.apiName)
        doTrackAppEvent(appEventsManager.createAdClickedAppEvent(customAd, AdType.QUIZ_QUESTION_BANNER))
    }

    /**
     * An impression counts only while the page is visible; otherwise it waits for
     * onFragmentBecameVisible.
     */
    override fun onAdImageLoaded(customAd: INomadAd) {
        if (isPageVisible) {
            trackAdBannerDisplayed(customAd)
        } else {
            pendingBannerAdToTrack = customAd
        }
    }

    private fun trackAdBannerDisplayed(customAd: INomadAd) {
        // Any exception is logged and swallowed, so a failure skips the remaining steps: if
        // recordImpression throws, neither the app event nor the business event is sent.
        try {
            // Record CPM.
            customAd.recordImpression()
            doTrackAppEvent(appEventsManager.createAdDisplayedAppEvent(customAd, AdType.QUIZ_QUESTION_BANNER))
            // Track business event.
            BusinessAnalyticsUtils.trackAdDisplayedEvent(analyticsManager, businessDatasource, AdType.QUIZ_QUESTION_BANNER.apiName, customAd.getSponsorInfoId())
        } catch (e: Exception) {
            Timber.e("Error tracking Ad Banner displayed")
        }
    }

    override fun onCustomerBannerClicked(disciplineCategoryWithIcon: CategoryWithIcon?) {
        val customerSponsorInfoId = disciplineCategoryWithIcon?.category?.customerSponsorInfoId
        // A non-empty customerSponsorInfoId goes through the sponsor redirect; otherwise a
        // non-empty customerWebLink is opened directly. The click is tracked whenever the argument
        // is non-null.
        if (disciplineCategoryWithIcon != null
                && disciplineCategoryWithIcon.category != null
                && customerSponsorInfoId != null && customerSponsorInfoId.isNotEmpty()) {
            val customerWebLink = disciplineCategoryWithIcon.category?.customerWebLink
            val customerColor = disciplineCategoryWithIcon.category?.customerColor
            SponsorsUtils.onSponsorRedirect(customerSponsorInfoId, businessDatasource, view, customerWebLink, customerColor)
        } else {
            val c = disciplineCategoryWithIcon?.category
            if (c != null) {
                val customerWebLink = c.customerWebLink
                if (customerWebLink != null && customerWebLink.isNotEmpty()) {
                    view?.launchUrlIntent(customerWebLink)
                }
            }
        }
        // Track App Event
        disciplineCategoryWithIcon?.let { category ->
            doTrackAppEvent(appEventsManager.createCustomerBannerClicked(category.category))
        }
    }

    /**
     * Left empty; visibility is handled by onFragmentBecameVisible and onFragmentBecameNotVisible.
     */
    override fun onFragmentIsVisibleChanged(isVisibleToUser: Boolean) {}

    override fun onFragmentBecameVisible() {
        isPageVisible = true
        // Events may need to be set asap.
        if (pendingBannerAdToTrack != null) {
            // Records the impression queued while the page was hidden and clears it so it is
            // counted once.
            trackAdBannerDisplayed(pendingBannerAdToTrack!!)
            pendingBannerAdToTrack = null
        }
    }

    override fun onFragmentBecameNotVisible() {
        isPageVisible = false
    }

    //endregion

    //endregion

    //region Managing app events tracking

    override fun questionAppeared() {
        // A view event is sent only when the last event was not ENTER; a correction start follows
        // if the explanation is already open.
        questionIsCurrentlyFocused = true
        // Track view question.
        if (LastAppEventSessionType.ENTER != lastAppEventSent) {
            trackQuestionViewAppEvent()
            lastAppEventSent = LastAppEventSessionType.ENTER
            // Track view correction if needed.
            if (isDisplayingExplanation) {
                trackCorrectionAppEvent(false)
            }
        }
    }

    /**
     * A correction exit is sent only inside an entered session; lastAppEventSent becomes EXIT
     * either way.
     */
    override fun questionDisappeared() {
        questionIsCurrentlyFocused = false
        // Track correction exit.
        if (LastAppEventSessionType.ENTER == lastAppEventSent) {
            // Push exit correction.
            if (isDisplayingExplanation) {
                trackCorrectionAppEvent(true)
            }
        }
        lastAppEventSent = LastAppEventSessionType.EXIT
    }

    /**
     * Skips the ENTER check because onFragmentBecameBackground has already set EXIT; the focus
     * flag alone decides the resend.
     */
    override fun onFragmentBecameForeground() {
        // Re-send enter app event if needed
        if (questionIsCurrentlyFocused) {
            lastAppEventSent = LastAppEventSessionType.ENTER
            trackQuestionViewAppEvent()
            if (isDisplayingExplanation) {
                trackCorrectionAppEvent(false)
            }
        }
    }

    /**
     * Closes an open correction when focused; EXIT is recorded in every case so that foregrounding
     * resends the events.
     */
    override fun onFragmentBecameBackground() {
        // Leave enter if necessary
        if (questionIsCurrentlyFocused) {
            if (isDisplayingExplanation) {
                trackCorrectionAppEvent(true)
            }
        }
        lastAppEventSent = LastAppEventSessionType.EXIT
    }

    /**
     * Within an entered session, showing the explanation sends a correction start and hiding it
     * sends an exit.
     */
    override fun onExplanationVisibilityChanged(nowShowingExplanation: Boolean) {
        isDisplayingExplanation = nowShowingExplanation
        if (LastAppEventSessionType.ENTER == lastAppEventSent) {
            trackCorrectionAppEvent(!isDisplayingExplanation)
        }
    }

    /**
     * Random mode reports the fixed id "quizDuJour" instead of the quiz id.
     */
    private val appEventQuizId: String?
        get() = if (QuizMode.RANDOM == quizMode) "quizDuJour" else quiz?.id

    // Track enter question event
    private fun trackQuestionViewAppEvent() {
        doTrackAppEvent(
            appEventsManager.createQuestionViewAppEvent(questionId,
                parentCategory,
                parentSponsorInfoId,
                appEventQuizId,
                appEventQuizSessionId
            )
        )
    }

    /**
     * forExit picks between the exit and the start event; both carry the same question, category,
     * sponsor and session data.
     */
    private fun trackCorrectionAppEvent(forExit: Boolean) {
        if (!forExit) {
            doTrackAppEvent(
                appEventsManager.createQuestionCorrectionViewStartAppEvent(questionId,
                    parentCategory,
                    parentSponsorInfoId,
                    appEventQuizId,
                    appEventQuizSessionId
                )
            )
        } else {
            doTrackAppEvent(
                appEventsManager.createQuestionCorrectionViewExitAppEvent(questionId,
                    parentCategory,
                    parentSponsorInfoId,
                    appEventQuizId,
                    appEventQuizSessionId
                )
            )
        }
    }

    /**
     * Track app event safely.
     */
    private fun doTrackAppEvent(appEvent: AppEvent?) {
        // Drops every event in read-only debug mode and for survey questions; the event, null or
        // not, is otherwise handed to trackAppEvent.
        if (!debugModeManager.isQuizReadOnlyModeEnabled() && !isSurveyQuestion()) {
            appEventsManager.trackAppEvent(appEvent)
        }
    }

    //endregion

    private fun debugFakeQuestionDisplayAsAnswered() {
        // act as if question was already answered
        questionState = QuestionState.ANSWERED
        // The fake progression uses right-choice indexes from the unshuffled choices with
        // isCorrect true, and it is only displayed, never saved.
        val shouldDisplayAnswer = shouldDisplayAnswer

        val debugQuestionProgression = QuestionMemberProgression(questionId?: "", getRightChoicesList(question).toList(),true)

        question?.let{
            view?.displayQuestion(it, debugQuestionProgression.responsesIndexes, true, shouldDisplayAnswer, isInExam)
        }
        if (isInExam) {
            view?.displayExamMode()
        }
    }

}
