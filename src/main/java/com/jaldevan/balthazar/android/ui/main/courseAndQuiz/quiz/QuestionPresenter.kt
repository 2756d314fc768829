/*
 * Holds one question page's state between its view and the content, progression, ad and app-event
 * services. The host sets the quiz, question id, index, totals, training type and sponsor before
 * loadQuestion. The answer rules and the ad check read parentCategory and the customer banner flag
 * as they are when loadQuestion runs. loadQuestion reads and possibly shuffles the choices, starts
 * the ad and audio, reads the saved progression and asks the view to draw. Choice clicks,
 * selection reports and the validate button all end in onQuestionAnswered, which saves the answer,
 * shows the correction and refreshes the bottom buttons. Visibility callbacks pair enter and exit
 * app events through lastAppEventSent.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import android.os.Handler

import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback
import com.jaldevan.balthazar.android.core.ads.AdsManager
import com.jaldevan.balthazar.android.core.ads.AdsType
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils
import com.jaldevan.balthazar.android.core.datasources.IBusinessDatasource
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.progressions.model.QuestionProgression
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.utils.ContentUtils

import timber.log.Timber

/**
 * Presenter of the older question page (QuestionFragment), on the v5 sources: it reads the
 * question from the library book content, its saved answer from the content progressions (the
 * temporary ones for random questions, the sponsor's for a job test), records the member's answer,
 * drives the bottom buttons, loads the quiz banner ad and the customer banner and tracks the
 * question app events of the quiz session. Choice indexes given to and received from the view are
 * positions on the page; the progressions keep each choice's real index in the question.
 * The view's displayQuestion and onQuestionAnswered arguments are given as QuestionFragment reads
 * them: (question, right indexes, status, selected indexes, several right answers, exam mode) and
 * (question, flip to the explanation, answer counted correct).
 */
class QuestionPresenter(contentDatasource: IContentDatasource,
                        private val libraryBookContentDatasource: ILibraryBookContentDatasource,
                        private val contentProgressionManager: IContentProgressionManager,
                        private val businessDatasource: IBusinessDatasource?,
                        private val analyticsManager: IAnalyticsManager,
                        private val adsManager: AdsManager?,
                        private val isCheatMode: Boolean,
                        private val sharedPreferencesUtils: SharedPreferencesUtils,
                        private val appEventsManager: AppEventsManager)
    : GetCategoryPresenter<QuestionMvp.IView>(libraryBookContentDatasource, contentDatasource), QuestionMvp.IPresenter {

    /**
     * May stay null until loadQuestion loads it from quizId.
     */
    private var quiz: Quiz? = null
    private var quizId: String? = null
    /**
     * Passed into every question, correction and answer app event of this page.
     */
    private var appEventQuizSessionId: String? = null
    private var trainingType: TrainingType? = null
    private var questionId: String? = null
    private var question: Question? = null
    /**
     * Zero-based position in the quiz; together with totalNumberOfQuestion it decides
     * isLastQuestion and which questions carry an ad banner.
     */
    private var questionIndex: Int = 0
    private var totalNumberOfQuestion: Int = 0
    private var parentSponsorInfoId: String? = null
    /**
     * Random questions read and write temporary progressions and report a fixed quiz id in their
     * app events.
     */
    private var isRandomQuizQuestion: Boolean = false

    // Answer state
    private var isQuestionAnswered: Boolean = false
    /**
     * Page positions of the selected or answered choices, never real indexes.
     */
    private var selectedIndexes: List<Int> = emptyList()
    /**
     * Set when the validate button has asked the view for its selection; the next onChoiceSelected
     * then answers the question instead of only updating the button.
     */
    private var isWaitingForSelectedIndexes: Boolean = false

    // Audio for question, null when the question has none.
    private var hasAudio: Boolean = false
    /**
     * hasAudio is derived from this field by refreshQuestionAudio.
     */
    private var audioMedia: MediaWithFile? = null

    // Banners and app events
    private var customerBannerDisplayed: Boolean = false
    /**
     * An ad image loaded while the page was hidden; its impression is recorded on the next change
     * to visible.
     */
    private var pendingBannerAdToTrack: NativeCustomTemplateAd? = null
    private var isPageVisible: Boolean = false
    private var questionIsCurrentlyFocused: Boolean = false
    private var isDisplayingExplanation: Boolean = false
    /**
     * Last of ENTER or EXIT sent for this question; it keeps a second enter event from being sent
     * while the question is already entered.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null

    override fun setQuiz(quiz: Quiz?) {
        this.quiz = quiz
    }

    override fun setTrainingType(trainingType: TrainingType?) {
        this.trainingType = trainingType
    }

    override fun getQuestionId(): String? = questionId

    override fun setQuestionId(questionId: String?) {
        this.questionId = questionId
    }

    override fun setQuestionIndex(questionIndex: Int) {
        this.questionIndex = questionIndex
    }

    override fun setTotalNumberOfQuestion(totalNumberOfQuestion: Int) {
        this.totalNumberOfQuestion = totalNumberOfQuestion
    }

    override fun setParentSponsorInfo(parentSponsorInfo: String?) {
        this.parentSponsorInfoId = parentSponsorInfo
    }

    override fun setIsRandomQuizQuestion(isRandomQuizQuestion: Boolean) {
        this.isRandomQuizQuestion = isRandomQuizQuestion
    }

    override fun setQuizId(quizId: String?, quizSessionId: String?) {
        this.quizId = quizId
        this.appEventQuizSessionId = quizSessionId
    }

    override fun getAppEventQuizSessionId(): String? = appEventQuizSessionId

    /**
     * Both category callbacks end in the customer banner lookup of onCategoryLoaded.
     */
    override fun onCategoryReady(category: Category?) {
        parentCategory = category
        onCategoryLoaded(category)
    }

    override fun onCategoryLoaded(category: Category?) {
        parentCategory = category
        // The customer banner is shown when the category or its discipline has a customer
        // baseline. It then stands in place of the ad banners.
        val customerCategory = when {
            category == null -> null
            !TextUtils.isEmpty(category.customerBaseline) -> category
            else -> libraryBookContentDatasource.getParentDiscipline(category)?.takeIf { !TextUtils.isEmpty(it.customerBaseline) }
        }
        customerCategory?.let {
            // The flag is set only when the category with icon is found; loadAdForQuestion reads
            // it and loads no ad banner when it is set.
            libraryBookContentDatasource.getCategoryWithIcon(it.id())?.let { categoryWithIcon ->
                customerBannerDisplayed = true
                view?.displayCustomerBanner(categoryWithIcon)
            }
        }
    }

    private val isInExam: Boolean
        get() = TrainingType.EXAM == trainingType

    private val isQuizWithoutCorrectStatus: Boolean
        get() = ContentUtils.isQuizWithoutCorrectStatus(parentCategory, quiz)

    /**
     * The correction is shown only outside exams and only for quizzes that have a correct status.
     */
    private val shouldDisplayAnswer: Boolean
        get() = !isQuizWithoutCorrectStatus && !isInExam

    /**
     * Example: with 10 questions, index 9 is the last; with a total of 0, every index counts as
     * last.
     */
    private val isLastQuestion: Boolean
        get() = questionIndex >= totalNumberOfQuestion - 1

    override fun loadQuestion() {
        view?.setQuestionQuizSoundButtonVisible(false)
        // The quiz object is preferred; only its id may have been passed.
        if (quiz == null && quizId != null) {
            quiz = libraryBookContentDatasource.getQuiz(quizId)
        }
        val loadedQuestion = libraryBookContentDatasource.getQuestion(questionId)
        // A missing question stops the load with the sound button already hidden and no question
        // drawn.
        if (loadedQuestion == null) {
            Timber.e("Question %s not found", questionId)
            return
        }
        // Choices are shuffled only when the quiz asks for it; realIndex keeps each choice's
        // position in the question.
        loadedQuestion.choices.forEachIndexed { i, choice ->
            choice.realIndex = i
            choice.displayIndex = i
        }
        // Example: choices A, B, C shuffled to C, A, B get displayIndex 0, 1, 2 and keep realIndex
        // 2, 0, 1.
        question = if (quiz?.mixAnswers == true) {
            loadedQuestion.copyWithNewChoiceList(loadedQuestion.choices.shuffled()).also { shuffled ->
                shuffled.choices.forEachIndexed { i, choice -> choice.displayIndex = i }
            }
        } else loadedQuestion

        // The ad check runs before the progression is read, and the audio is handled separately
        // through onQuestionMediasLoaded.
        loadAdForQuestion(questionIndex)
        onQuestionMediasLoaded(libraryBookContentDatasource.getMediaFiles(loadedQuestion))
        loadQuestionProgression()

        if (!TextUtils.isEmpty(quiz?.content)) {
            view?.displayQuizWordingButton()
        }
        // A zero or negative total hides the question counter.
        if (totalNumberOfQuestion <= 0) {
            view?.hideQuestionCounter()
        }
    }

    private fun getRightChoicesIndexes(): List<Int> {
        // Positions in the displayed order; example: with choices shown as C, A, B and only A
        // right, the result is [1].
        return question?.choices?.mapIndexedNotNull { index, choice -> if (choice.isRight) index else null } ?: emptyList()
    }

    private fun loadQuestionProgression() {
        val question = question ?: return
        val rightIndexes = getRightChoicesIndexes()
        // Example: right positions [0, 2] are shown as 1 and 3.
        if (isCheatMode) {
            // Cheat mode shows the right answers in one-based numbering.
            view?.displayRightAnwsers(rightIndexes.map { it + 1 })
        }

        // Random questions come first, then a sponsor's job test, then the category's own
        // progression.
        val questionProgression: QuestionProgression? = when {
            isRandomQuizQuestion -> contentProgressionManager.getTemporaryQuestionProgression(question)
            parentSponsorInfoId != null -> contentProgressionManager.getQuestionProgressionForJobTest(question, parentSponsorInfoId, quiz)
            else -> contentProgressionManager.getQuestionProgression(question, parentCategory, quiz)
        }
        // A missing progression counts as unanswered.
        isQuestionAnswered = questionProgression?.isAnswered() == true
        val status = when {
            !isQuestionAnswered -> QuestionProgressionStatus.UNANSWERED
            else -> questionProgression?.status ?: QuestionProgressionStatus.UNANSWERED
        }
        // Saved answers are real indexes: they are shown at the choices' current positions.
        selectedIndexes = if (isQuestionAnswered) toDisplayIndexes(questionProgression?.questionsAnsweredIndexes ?: emptyList()) else emptyList()

        // The fifth argument tells the view whether the question has more than one right choice.
        view?.displayQuestion(question, rightIndexes, status, selectedIndexes, rightIndexes.size > 1, isInExam)
        if (isInExam) {
            view?.displayExamMode()
        } else if (isQuestionAnswered && shouldDisplayAnswer) {
            view?.displayExplanationButton()
        }
        refreshBottomButton()
    }

    private fun toDisplayIndexes(realIndexes: List<Int>): List<Int> {
        val choices = question?.choices ?: return emptyList()
        // Example: shown as C, A, B (real 2, 0, 1), saved real [0] becomes position [1]; a real
        // index with no matching choice is dropped.
        return realIndexes.mapNotNull { real -> choices.indexOfFirst { it.realIndex == real }.takeIf { it >= 0 } }
    }

    private fun toRealIndexes(displayIndexes: List<Int>): List<Int> {
        val choices = question?.choices ?: return emptyList()
        // Positions outside the choice list are dropped.
        return displayIndexes.mapNotNull { choices.getOrNull(it)?.realIndex }
    }

    override fun onChoiceClicked(index: Int, choiceNavigateIndex: Int) {
        val question = question ?: return
        // A click answers a single-choice question; a multichoice question waits for the validate
        // button. Outside exams, an answered question cannot be answered again.
        if (question.isMultichoice || (isQuestionAnswered && !isInExam)) {
            return
        }
        // The clicked position alone becomes the answer of a single-choice question.
        onQuestionAnswered(listOf(index))
    }

    override fun onChoiceSelected(indexes: List<Int>?) {
        // A null selection counts as nothing selected.
        selectedIndexes = indexes ?: emptyList()
        if (isWaitingForSelectedIndexes) {
            // Answer of view.getSelectedIndexes(), asked by the validate button.
            isWaitingForSelectedIndexes = false
            // An empty reply leaves the question unanswered, with the wait already cleared.
            if (selectedIndexes.isNotEmpty()) {
                onQuestionAnswered(selectedIndexes)
            }
            return
        }
        // The bottom button follows the selection only while the multichoice question can still be
        // answered.
        if (question?.isMultichoice == true && (!isQuestionAnswered || isInExam)) {
            if (selectedIndexes.isNotEmpty()) {
                view?.enableBottomButton()
            } else {
                view?.disableBottomButton()
            }
        }
    }

    private fun onQuestionAnswered(answerIndexes: List<Int>) {
        val question = question ?: return
        val rightIndexes = getRightChoicesIndexes()
        // Compared as sets, so order and repeats are ignored; example: right [0, 2] with answer
        // [2, 0] is correct, with answer [0] it is incorrect.
        val isCorrect = rightIndexes.toSet() == answerIndexes.toSet()
        // Keeps the exam jump to the next question to the first answer only.
        val wasAnswered = isQuestionAnswered
        isQuestionAnswered = true
        selectedIndexes = answerIndexes

        // Saved as real indexes, so a later shuffle still maps them back to the right choices.
        saveQuestionProgression(question, isCorrect, toRealIndexes(answerIndexes))

        if (shouldDisplayAnswer) {
            view?.disableTouchOnQuestion()
            view?.highlightRightAnswer(rightIndexes, answerIndexes)
            view?.displayAnswer(isCorrect)
            view?.displayExplanationButton()
        }
        // A quiz without a correct status is always reported as correct. The view flips to the
        // explanation only when the correction is shown.
        view?.onQuestionAnswered(question, shouldDisplayAnswer, isCorrect || isQuizWithoutCorrectStatus)
        refreshBottomButton()

        // In exams, the first answer moves on to the next question.
        if (isInExam && !wasAnswered && parentSponsorInfoId == null && !FlavorUtils.isAppUnique() && !isLastQuestion) {
            Handler().postDelayed({ view?.jumpToNextQuestion() }, 100)
        }

        // The app event carries the real indexes and the same correctness value the view received.
        doTrackAppEvent(appEventsManager.createQuestionAnsweredAppEvent(questionId, parentCategory, parentSponsorInfoId,
                appEventQuizId, appEventQuizSessionId, toRealIndexes(answerIndexes), isCorrect || isQuizWithoutCorrectStatus))
    }

    private fun saveQuestionProgression(question: Question, isCorrect: Boolean, realIndexes: List<Int>) {
        // Quizzes without a correct status keep the answer without a status.
        val status: QuestionProgressionStatus? = when {
            isQuizWithoutCorrectStatus -> null
            isCorrect -> QuestionProgressionStatus.CORRECT
            else -> QuestionProgressionStatus.INCORRECT
        }
        when {
            // Temporary progressions always get a status; a missing status is stored as CORRECT.
            isRandomQuizQuestion -> contentProgressionManager.updateTemporaryQuestionProgression(question,
                    status ?: QuestionProgressionStatus.CORRECT, realIndexes)
            // A job test keys the progression on a SPONSORID content child instead of the
            // category.
            parentSponsorInfoId != null -> contentProgressionManager.updateQuestionProgression(sharedPreferencesUtils.multiAppId,
                    question, ContentChild(parentSponsorInfoId, ContentChildType.SPONSORID), status, realIndexes, quiz)
            else -> contentProgressionManager.updateQuestionProgression(sharedPreferencesUtils.multiAppId,
                    question, parentCategory, status, realIndexes, quiz)
        }
    }

    override fun onValidateButtonClicked() {
        // Example: an answerable multichoice question with nothing selected asks the view for its
        // selection; with a selection, it is answered at once. In any other case the button acts
        // as next.
        if (question?.isMultichoice == true && (!isQuestionAnswered || isInExam)) {
            if (selectedIndexes.isNotEmpty()) {
                onQuestionAnswered(selectedIndexes)
            } else {
                // The page answers through onChoiceSelected.
                isWaitingForSelectedIndexes = true
                view?.getSelectedIndexes()
            }
        } else {
            onNextButtonClicked()
        }
    }

    override fun onNextButtonClicked() {
        // Audio is stopped and the exit app events are sent before the view moves on.
        stopAudioMedia()
        questionDisappeared()
        view?.displayNextQuestion()
    }

    override fun onEndExamButtonClicked() {
        view?.validateExam()
    }

    override fun onShowQuizWordingButtonClicked() {
        stopAudioMedia()
        quiz?.let { view?.displayQuizWordingDialog(it) }
    }

    /**
     * Bottom buttons: in exams next, validate and end stay available whatever the answer; outside
     * exams an answered question offers next (or end on the last one), an unanswered multichoice
     * question the validate button, and an unanswered single-choice question none.
     */
    override fun refreshBottomButton() {
        val isMultichoice = question?.isMultichoice == true
        if (isInExam) {
            // In an exam, a multichoice question shows the validate button, disabled while nothing
            // is selected.
            if (isMultichoice) {
                view?.displayValidateQuestionButton()
                if (selectedIndexes.isEmpty()) {
                    view?.disableBottomButton()
                }
            }
            if (!isLastQuestion) {
                view?.displayNextButton()
            } else {
                view?.hideNextButton()
                if (!isMultichoice) {
                    // On the last exam question, a multichoice question shows no end button here;
                    // the validate-exam button is always offered.
                    view?.displayEndQuizButton(false)
                }
            }
            view?.displayValidateExamButton()
        } else if (isQuestionAnswered) {
            if (!isLastQuestion) {
                view?.displayNextButton()
            } else {
                // The end button is told whether the correction is shown.
                view?.displayEndQuizButton(shouldDisplayAnswer)
            }
            view?.hideValidateButon()
        } else if (isMultichoice) {
            view?.displayValidateQuestionButton()
            if (selectedIndexes.isEmpty()) {
                view?.disableBottomButton()
            }
        } else {
            // An unanswered single-choice question needs no button, since a click on a choice
            // answers it.
            view?.hideBottomButton()
        }
    }

    //region Audio

    private fun onQuestionMediasLoaded(mediaWithFiles: List<MediaWithFile>) {
        // Cleared first, so a question without audio hides the sound button.
        audioMedia = null
        refreshQuestionAudio()
        // Only the first audio media of the question is used; a missing file is fetched first.
        val mediaFileAudio = mediaWithFiles.firstOrNull { MediaType.AUDIO == it.media?.typeName } ?: return
        if (mediaFileAudio.mediaFile?.exists() == true) {
            audioMedia = mediaFileAudio
            refreshQuestionAudio()
        } else {
            // The fetch may call back later; its result then replaces the audio, and a result
            // without a file leaves the sound button hidden.
            libraryBookContentDatasource.fetchMediaFile(mediaFileAudio, ContentCallback { fetched ->
                audioMedia = fetched
                refreshQuestionAudio()
            })
        }
    }

    private fun refreshQuestionAudio() {
        val fileAudio = audioMedia
        // Audio counts only when its media has a file.
        hasAudio = fileAudio?.mediaFile != null
        if (fileAudio != null && hasAudio) {
            view?.setAudioMedia(fileAudio)
        }
        view?.setQuestionQuizSoundButtonVisible(hasAudio)
    }

    override fun stopAudioMedia() {
        // The view is asked to stop only when the question has audio.
        if (hasAudio) {
            view?.stopAudioMedia()
        }
    }

    //endregion

    //region Ads and customer banner

    private fun loadAdForQuestion(index: Int) {
        // Read from parentCategory, so the category must be known for the customer discipline
        // check.
        val parentDiscipline = libraryBookContentDatasource.getParentDiscipline(parentCategory)
        // No banner for a sponsor's quiz, under a customer discipline or beside a customer banner.
        if (adsManager == null || parentSponsorInfoId != null || customerBannerDisplayed
                || (parentDiscipline != null && !TextUtils.isEmpty(parentDiscipline.customerBaseline))) {
            return
        }
        val adStartIndex = AdsUtils.getAdQuizBannerStartIndex(null)
        val adInterval = AdsUtils.getAdQuizBannerInterval(null)
        // Banners go on every adInterval-th question counted from adStartIndex (one-based).
        val currentPosition = index + 1
        // Example: with start 2 and interval 3, positions 2, 5 and 8 (indexes 1, 4 and 7) get a
        // banner, and position 3 does not.
        if (currentPosition >= adStartIndex && (currentPosition - adStartIndex) % adInterval == 0) {
            adsManager.loadAd(AdsType.QUIZ_QUESTION_BANNER, false, object : AdLoaderCallback {
                override fun onCustomTemplateAdLoaded(nativeCustomTemplateAd: NativeCustomTemplateAd?) {
                    // The question index is handed to the view with the ad.
                    nativeCustomTemplateAd?.let { view?.displayAdImage(it, index) }
                }

                override fun onAdFailedToLoad() {}
            })
        }
    }

    override fun onAdImageLoaded(ad: NativeCustomTemplateAd?) {
        // A null ad is ignored.
        if (ad == null) return
        // An impression counts only while the page is visible; otherwise it waits for it.
        if (isPageVisible) {
            trackAdBannerDisplayed(ad)
        } else {
            pendingBannerAdToTrack = ad
        }
    }

    private fun trackAdBannerDisplayed(ad: NativeCustomTemplateAd) {
        // Any exception from recording or tracking is caught and logged, so it does not reach the
        // view.
        try {
            ad.recordImpression()
            doTrackAppEvent(appEventsManager.createAdDisplayedAppEvent(ad, AdsType.QUIZ_QUESTION_BANNER))
            BusinessAnalyticsUtils.trackAdDisplayedEvent(analyticsManager, null, AdsType.QUIZ_QUESTION_BANNER.apiName, null)
        } catch (e: Exception) {
            Timber.e("Error tracking Ad Banner displayed")
        }
    }

    override fun onAdClicked(ad: NativeCustomTemplateAd?) {
        if (ad == null) return
        // A sponsor's ad records the member's lead, then its deep link (or web site) opens.
        val sponsorId = AdsUtils.getSponsorId(ad)
        val sponsorInfoId = AdsUtils.getSponsorInfoId(ad)
        // A lead is submitted only when both the sponsor id and the sponsor info id are present.
        if (sponsorId.isNotEmpty() && sponsorInfoId.isNotEmpty()) {
            businessDatasource?.submitSponsorLead(sponsorId, SponsorLeadEngagmentType.AD, sponsorInfoId)
        }
        // The deep link wins; the web site url is used only when the deep link is empty.
        val url = AdsUtils.getDeeplink(ad).ifEmpty { AdsUtils.getUrl(ad) }
        BusinessAnalyticsUtils.trackAdClickedEvent(analyticsManager, AdsType.QUIZ_QUESTION_BANNER.apiName, null)
        if (url.isNotEmpty()) {
            AnalyticsUtils.trackAdRedirectUrl(analyticsManager, url)
            view?.launchUrlIntent(url, false)
        }
        doTrackAppEvent(appEventsManager.createAdClickedAppEvent(ad, AdsType.QUIZ_QUESTION_BANNER))
    }

    override fun onCustomerBannerClicked(category: CategoryWithIcon?) {
        val customerWebLink = category?.category?.customerWebLink
        if (!TextUtils.isEmpty(customerWebLink)) {
            // The non-null assertion follows the emptiness check above.
            view?.launchUrlIntent(customerWebLink!!, false)
        }
        // The click app event is sent even when the customer has no web link.
        category?.let { doTrackAppEvent(appEventsManager.createCustomerBannerClicked(it.category)) }
    }

    //endregion

    //region Visibility and app events

    override fun onFragmentIsVisibleChanged(isVisible: Boolean) {
        isPageVisible = isVisible
        if (isVisible) {
            // A banner loaded while the page was hidden is recorded once and then forgotten.
            pendingBannerAdToTrack?.let {
                trackAdBannerDisplayed(it)
                pendingBannerAdToTrack = null
            }
        } else {
            // Audio is stopped whenever the page stops being visible.
            stopAudioMedia()
        }
    }

    override fun questionAppeared() {
        questionIsCurrentlyFocused = true
        // An enter event is sent only if the last event was not already an enter.
        if (LastAppEventSessionType.ENTER != lastAppEventSent) {
            trackQuestionViewAppEvent()
            lastAppEventSent = LastAppEventSessionType.ENTER
            // An explanation that is already open also starts a correction view.
            if (isDisplayingExplanation) {
                trackCorrectionAppEvent(false)
            }
        }
    }

    override fun questionDisappeared() {
        questionIsCurrentlyFocused = false
        // The correction exit is sent only if its enter was sent.
        if (LastAppEventSessionType.ENTER == lastAppEventSent && isDisplayingExplanation) {
            trackCorrectionAppEvent(true)
        }
        lastAppEventSent = LastAppEventSessionType.EXIT
    }

    override fun onFragmentBecameForeground() {
        // Re-sends the enter app event of the question shown when the app left.
        if (questionIsCurrentlyFocused) {
            // Forced to ENTER, since going to the background had set EXIT.
            lastAppEventSent = LastAppEventSessionType.ENTER
            trackQuestionViewAppEvent()
            if (isDisplayingExplanation) {
                trackCorrectionAppEvent(false)
            }
        }
    }

    override fun onFragmentBecameBackground() {
        // Closes an open correction view before the exit is recorded.
        if (questionIsCurrentlyFocused && isDisplayingExplanation) {
            trackCorrectionAppEvent(true)
        }
        lastAppEventSent = LastAppEventSessionType.EXIT
    }

    override fun onExplanationVisibilityChanged(explanationVisible: Boolean) {
        isDisplayingExplanation = explanationVisible
        // Example: opening the explanation while entered sends the correction start; closing it
        // sends the exit.
        if (LastAppEventSessionType.ENTER == lastAppEventSent) {
            trackCorrectionAppEvent(!isDisplayingExplanation)
        }
    }

    private val appEventQuizId: String?
        get() = if (isRandomQuizQuestion) "quizDuJour" else quiz?.id ?: quizId

    private fun trackQuestionViewAppEvent() {
        doTrackAppEvent(appEventsManager.createQuestionViewAppEvent(questionId, parentCategory, parentSponsorInfoId,
                appEventQuizId, appEventQuizSessionId))
    }

    private fun trackCorrectionAppEvent(forExit: Boolean) {
        if (forExit) {
            doTrackAppEvent(appEventsManager.createQuestionCorrectionViewExitAppEvent(questionId, parentCategory,
                    parentSponsorInfoId, appEventQuizId, appEventQuizSessionId))
        } else {
            doTrackAppEvent(appEventsManager.createQuestionCorrectionViewStartAppEvent(questionId, parentCategory,
                    parentSponsorInfoId, appEventQuizId, appEventQuizSessionId))
        }
    }

    private fun doTrackAppEvent(appEvent: AppEvent?) {
        // Every app event of this presenter goes through this method.
        appEventsManager.trackAppEvent(appEvent)
    }

    //endregion
}
