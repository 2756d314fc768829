/*
 * Runs a single quiz page inside an exercise for the shared ExerciseViewModel, publishing
 * everything the page shows as one QuizUIState in _itemState. loadData must run first: it fills
 * the lateinit fields, fixes the choice order, restores any saved answer and publishes a fresh
 * state. Every later call (page change, answer, selection change, sound toggle, async ad and media
 * callbacks) copies that state and changes only its own fields. An answer is stored as an
 * ExerciseItemQuizProgression in the exercise progression and reported to the view model, and the
 * bottom buttons are recomputed from mode, answered state and current selection.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.ExerciceItemChoice
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseItemPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.IExerciseViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemBottomUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemProgressionState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState
import kotlinx.coroutines.launch

/**
 * Keeps only per-page fields; progression, debug flags, ads, media and persistence are all reached
 * through viewModel.
 */
class ExerciseItemQuizDelegate(private val viewModel: ExerciseViewModel) :
    IExerciseViewModelDelegate {

    // observed data
    private val _itemState = MutableLiveData<ExerciseItemUIState.QuizUIState>()

    /**
     * These lateinit fields are set only in loadData, so the private helpers that read them must
     * not run before it.
     */
    private lateinit var pageId: String
    private lateinit var mode: ExerciseMode
    private var exerciseId: String? = null
    private lateinit var exerciseItemId: String
    private lateinit var exerciseItemInfo: ExerciseItemPageInfo
    private lateinit var exerciseItem: ExerciseItemQuiz
    /**
     * Built on the first loadData only and kept afterwards, so a shuffled order stays the same
     * when the page is loaded again; selected indexes elsewhere refer to positions in this list.
     */
    private var choicesForDisplay: MutableList<ExerciceItemChoice>? = null
    /**
     * Read by refreshBottomButtons to pick between the answered and unanswered button layouts.
     */
    private var questionState: ExerciseItemProgressionState? = null
    /**
     * True while at least one choice is ticked; reset on every loadData and updated by
     * onChoicesSelectionChanged.
     */
    private var hasSelectedMultiChoices: Boolean = false

    /**
     * The last ad returned by the view model, handed back to it on the next loadAdForExerciseItem
     * call.
     */
    private var adBottomBanner: INomadAd? = null

    fun getItemState(): MutableLiveData<ExerciseItemUIState.QuizUIState> {
        return _itemState
    }

    override fun onPageChanged(
        currentPageIndex: Int,
        currentPageId: String?,
        isSwipingBack: Boolean
    ) {
        // With ?. the copy and its pageId argument are skipped while no state exists yet, so a
        // page change before loadData does nothing.
        _itemState.value = _itemState.value?.copy(
            isPageCurrentlyDisplayed = currentPageId == pageId
        )
    }

    fun loadData(pageInfo: ExerciseItemPageInfo) {
        pageId = pageInfo.pageId
        mode = pageInfo.exerciseMode
        exerciseId = pageInfo.exercise?.id
        exerciseItemId = pageInfo.item.id
        exerciseItemInfo = pageInfo
        exerciseItem = pageInfo.item as ExerciseItemQuiz
        hasSelectedMultiChoices = false
        // Copy first and shuffle the copy, so the item's own choices list keeps its order.
        if (choicesForDisplay == null) {
            choicesForDisplay = mutableListOf()
            choicesForDisplay?.addAll(pageInfo.item.choices)
            if ((pageInfo.item.mixChoices)) {
                choicesForDisplay?.shuffle()
            }
        }
        val itemsProgressions = viewModel.getExerciseProgression().itemsProgressions
        var alreadyAnswered: Boolean
        val answeredChoicesIds: List<String>

        // get question state from saved data
        val progression = itemsProgressions[exerciseItemId]
        // In quiz read-only debug mode the page always shows as answered with every correct choice
        // selected, and nothing is written back (see doUpdateProgressionForQuestion).
        if (!viewModel.debugModeManager.isQuizReadOnlyModeEnabled()) {
            // A pending retry for this page's retry mode hides any saved answer, so the question
            // is asked again; otherwise the saved isAnswered flag decides, and no saved entry
            // means unanswered.
            alreadyAnswered = if (pageInfo.retryMode != null
                && viewModel.progressionsService.getTemporaryRetryMode() == pageInfo.retryMode
            ) {
                false
            } else if (progression != null) {
                progression.isAnswered
            } else {
                false
            }
            // Saved answer ids are only restored from a quiz progression; an answered entry of
            // another type yields an empty list.
            answeredChoicesIds = if (alreadyAnswered) {
                (progression as? ExerciseItemQuizProgression)?.answersIds ?: emptyList()
            } else {
                emptyList()
            }
        } else {
            alreadyAnswered = true
            answeredChoicesIds = choicesForDisplay?.filter { it.isCorrect }?.map { it.id }?.toList()
                ?: emptyList()
        }

        questionState = if (alreadyAnswered) {
            ExerciseItemProgressionState.ANSWERED
        } else {
            ExerciseItemProgressionState.UNANSWERED
        }
        // Builds a new state instead of copying, which also replaces any earlier bottomUIState, so
        // the button refresh below must follow it.
        _itemState.value = ExerciseItemUIState.QuizUIState(
            question = exerciseItem,
            questionIndex = pageInfo.indexInExercise ?: 0,
            itemsTotalCount = pageInfo.exerciseItemsCount ?: 0,
            choicesForDisplay = choicesForDisplay ?: emptyList(),
            questionStatus = questionState ?: ExerciseItemProgressionState.UNANSWERED,
            answeredChoicesIds = answeredChoicesIds,
            canDisplayAnswer = shouldDisplayAnswer(),
            bottomUIState = ExerciseItemBottomUIState(
                exerciseItemId = exerciseItem.id,
                exerciseItemType = ExerciseItemType.QUIZ,
                linkedItemStatement = exerciseItem.linkedExerciseItemStatement,
                showPauseExamButton = pageInfo.exercise?.isTimed == true,
                showReportErrorButton = viewModel.isReportErrorEnabled(),
                hintHTML = if (!exerciseItem.hintHtml.isNullOrBlank()) exerciseItem.hintHtml else null,
                customerBannerCategory = exerciseItemInfo.customerBannerCategory,
                showParentTestModeBanner = pageInfo.isInParentTestMode
            ),
            starsNumber = pageInfo.challengeQuestionStarsNumber
        )
        // The ad, media and debug steps all copy _itemState, so they have to run after the state
        // above has been published.
        refreshBottomButtons()
        loadAdForQuestion()
        loadInstructionMedia()

        // debug mode
        debugDisplayCorrectChoices()
        loadSoundBottomButtonState()
    }

    private fun loadInstructionMedia() {
        exerciseItem.instruction?.mediaId?.let { mediaId ->
            viewModel.loadExerciseItemAssociatedMedia(exerciseItemInfo, mediaId) {
                // Copies the latest state when the media arrives, so changes made since loadData
                // are kept.
                _itemState.value = _itemState.value?.copy(audioMedia = it)
            }
        }
    }

    /**
     * selectedIndexes are positions in choicesForDisplay, converted to choice ids below; for
     * example indexes [0, 2] over choices with ids a, b, c give answered ids [a, c].
     */
    fun onQuestionAnswered(isCorrect: Boolean, selectedIndexes: List<Int>) {
        val shouldDisplayAnswer = shouldDisplayAnswer()
        // Touch is locked only when the answer is revealed, so in exams, surveys and dimension
        // tests the choices stay editable.
        if (shouldDisplayAnswer) {
            _itemState.value = _itemState.value?.copy(enableTouchOnQuestion = false)
        }
        questionState = ExerciseItemProgressionState.ANSWERED
        val answeredChoices = choicesForDisplay?.filterIndexed { index, _ ->
            selectedIndexes.contains(index)
        }?.map { it.id }?.toList() ?: emptyList()
        _itemState.value = _itemState.value?.copy(
            questionStatus = ExerciseItemProgressionState.ANSWERED,
            answeredChoicesIds = answeredChoices
        )
        // viewModelScope dispatches on Dispatchers.Main.immediate and
        // doUpdateProgressionForQuestion never suspends, so when called on the main thread the
        // progression is written before onPageAnswered and the tracking read below.
        viewModel.viewModelScope.launch {
            doUpdateProgressionForQuestion(isCorrect, answeredChoices)
        }

        // Notifies ViewModel
        viewModel.onPageAnswered(
            pageId,
            isCorrect,
            ExerciseItemType.QUIZ,
            exerciseItemInfo.isLastItemInExercise()
        )
        refreshBottomButtons()
        // Tracks the answer ids read back from the stored progression rather than answeredChoices;
        // when nothing was written (read-only mode), whatever was stored before is reported.
        viewModel.trackExerciseItemAnswered(
            exerciseItemId,
            (viewModel.getExerciseProgression().itemsProgressions[exerciseItemId] as? ExerciseItemQuizProgression)?.answersIds
                ?: emptyList(),
            isCorrect
        )
    }

    /**
     * Only changes whether the validate button is enabled; the answer itself is reported later
     * through onQuestionAnswered.
     */
    fun onChoicesSelectionChanged(selectedIndexes: List<Int>) {
        hasSelectedMultiChoices = selectedIndexes.isNotEmpty()
        refreshBottomButtons()
    }

    /**
     * Each branch copies the current bottom state and sets only some flags, so any flag a branch
     * does not name keeps its earlier value.
     */
    private fun refreshBottomButtons() {
        // The previous button appears in exam or survey mode beyond the first item: index 0 hides
        // it, index 2 in an exam shows it.
        val isPreviousButtonVisible =
            (isInExam() || mode == ExerciseMode.SURVEY) && (exerciseItemInfo.indexInExercise ?: 0) > 0
        if (isPreviousButtonVisible) {
            refreshBottomUIState(
                getBottomUIState().copy(
                    showPreviousItemButton = true
                )
            )
        }
        if (isInExam()) {
            // Enabled only for multi-answer items with either a live selection or saved answers;
            // single-answer exam items leave it false, and the validate button is hidden for them
            // anyway.
            val isNextEnabled =
                exerciseItem.allowMultipleAnswers && (hasSelectedMultiChoices || _itemState.value?.answeredChoicesIds?.isNotEmpty() == true)
            if (exerciseItemInfo.isLastItemInExercise()) {
                refreshBottomUIState(
                    getBottomUIState().copy(
                        showEndExerciseButton = true,
                        showPreviousItemButton = isPreviousButtonVisible,
                        showValidateMultiChoicesButton = exerciseItem.allowMultipleAnswers,
                        isValidateMultiChoicesButtonEnabled = isNextEnabled
                    )
                )
            } else {
                refreshBottomUIState(
                    getBottomUIState().copy(
                        showNextItemButton = true,
                        showPreviousItemButton = isPreviousButtonVisible,
                        showValidateMultiChoicesButton = exerciseItem.allowMultipleAnswers,
                        isValidateMultiChoicesButtonEnabled = isNextEnabled
                    )
                )
            }
        } else if (ExerciseItemProgressionState.ANSWERED == questionState) {
            if (exerciseItemInfo.isLastItemInExercise()) {
                refreshBottomUIState(
                    getBottomUIState().copy(
                        showEndExerciseButton = true,
                        showPreviousItemButton = isPreviousButtonVisible,
                        showValidateMultiChoicesButton = false
                    )
                )
            } else {
                refreshBottomUIState(
                    getBottomUIState().copy(
                        showNextItemButton = true,
                        showPreviousItemButton = isPreviousButtonVisible,
                        showValidateMultiChoicesButton = false
                    )
                )
            }
        } else {
            // An unanswered single-answer question gets no extra buttons here.
            if (exerciseItem.allowMultipleAnswers) {
                refreshBottomUIState(
                    getBottomUIState().copy(
                        showValidateMultiChoicesButton = true,
                        showPreviousItemButton = isPreviousButtonVisible,
                        isValidateMultiChoicesButtonEnabled = hasSelectedMultiChoices
                    )
                )
            }
        }
        if (ExerciseItemProgressionState.ANSWERED == questionState && shouldDisplayAnswer()) {
            refreshBottomUIState(
                getBottomUIState().copy(
                    showPreviousItemButton = isPreviousButtonVisible
                )
            )
        }
    }

    private fun refreshBottomUIState(newBottomUIState: ExerciseItemBottomUIState) {
        _itemState.value =
            _itemState.value?.copy(bottomUIState = newBottomUIState)
    }

    /**
     * Falls back to a minimal state carrying only the item id and QUIZ type when nothing has been
     * published yet.
     */
    private fun getBottomUIState(): ExerciseItemBottomUIState {
        return _itemState.value?.bottomUIState ?: ExerciseItemBottomUIState(
            exerciseItemId = exerciseItemId,
            exerciseItemType = ExerciseItemType.QUIZ
        )
    }

    /**
     * Surveys and dimension tests have no right or wrong answer to reveal.
     */
    private fun isExerciseWithoutCorrectStatus(): Boolean {
        return ExerciseMode.DIMENSIONS_TEST == exerciseItemInfo.exerciseMode || ExerciseMode.SURVEY == exerciseItemInfo.exerciseMode
    }

    /**
     * False in exams, surveys and dimension tests; it controls touch locking and the
     * canDisplayAnswer flag.
     */
    private fun shouldDisplayAnswer(): Boolean {
        return !isExerciseWithoutCorrectStatus() && !isInExam()
    }

    private fun isInExam(): Boolean {
        return mode == ExerciseMode.EXAM
    }

    /**
     * Saves the answer to the exercise progression and updates the exercise status; read-only
     * debug mode skips all of it.
     */
    private fun doUpdateProgressionForQuestion(
        isChoiceCorrect: Boolean,
        answersIds: List<String>
    ) {
        if (viewModel.debugModeManager.isQuizReadOnlyModeEnabled()) {
            return
        }
        val exerciseProgression = viewModel.getExerciseProgression()
        // A finished exercise opened in retry mode is reset for that retry and the temporary retry
        // mode is cleared; in that case the status is not set here.
        if (exerciseProgression.status == ExerciseProgressionStatus.FINISHED
            && viewModel.checkExerciseProgressionFinished(exerciseProgression) && exerciseItemInfo.retryMode != null
        ) {
            viewModel.progressionsService.resetExerciseProgressionForRetryMode(
                exerciseProgression,
                exerciseItemInfo.retryMode
            )
            viewModel.progressionsService.clearTemporaryRetryMode()
        } else {
            // Exams always stay in progress; otherwise, the last item or a completed check marks
            // the exercise finished, e.g. item 3 of 5 with others unanswered stays IN_PROGRESS.
            if (!exerciseItemInfo.isLastItemInExercise() && !viewModel.checkExerciseProgressionFinished(
                    exerciseProgression
                )
                || isInExam()
            ) {
                exerciseProgression.status = ExerciseProgressionStatus.IN_PROGRESS
            } else {
                exerciseProgression.status = ExerciseProgressionStatus.FINISHED
            }
        }
        // Scoring is all or nothing: a correct answer earns maxPoints, a wrong one 0, with
        // maxPoints as the maximum in both cases.
        exerciseProgression.itemsProgressions[exerciseItemId] = ExerciseItemQuizProgression(
            exerciseItemId,
            ExerciseItemType.QUIZ,
            if (isChoiceCorrect) exerciseItem.maxPoints.toFloat() else 0f,
            exerciseItem.maxPoints.toFloat(),
            isChoiceCorrect,
            answersIds
        )
        // Exercises with temporary progressions are saved to temporary storage instead of the
        // regular progression.
        if (!viewModel.isExerciseWithTemporaryProgressions()) {
            viewModel.progressionsService
                .updateExerciseProgression(exerciseProgression, false)
        } else {
            viewModel.progressionsService.updateTemporaryExerciseProgression(exerciseProgression)
        }
    }

    private fun loadAdForQuestion() {
        // The callback keeps the new ad so the next load can pass it back, and shows it with the
        // quiz banner ad type.
        viewModel.loadAdForExerciseItem(exerciseItemInfo, adBottomBanner) {
            adBottomBanner = it
            refreshBottomUIState(getBottomUIState().copy(adBanner = it, adType = AdType.QUIZ_QUESTION_BANNER))
        }
    }

    private fun loadSoundBottomButtonState() {
        // The sound button exists only in adventure mode; its state is null when the view model
        // has no media player manager.
        if (ExerciseMode.ADVENTURE == mode) {
            refreshBottomUIState(
                getBottomUIState().copy(showSoundButtonState = viewModel.mediaPlayerManager?.isSoundEnabled)
            )
        }
    }

    /**
     * The button state is set to the inverse of the value passed in, not read back from the media
     * player manager.
     */
    fun onToggleSoundButtonClicked(soundEnabled: Boolean) {
        val mediaPlayerManager = viewModel.mediaPlayerManager
        mediaPlayerManager?.toggleSound()
        if (mediaPlayerManager?.isSoundEnabled == true) {
            // Turning sound on starts the flavor's adventure music at a lowered volume, while
            // turning it off pauses it.
            mediaPlayerManager.startBackgroundMusic(FlavorUtils.getAdventureBackgroundMusicResource())
            mediaPlayerManager.decreaseBackgroundMusicVolume()
        } else {
            mediaPlayerManager?.pauseBackgroundMusic()
        }
        refreshBottomUIState(getBottomUIState().copy(showSoundButtonState = !soundEnabled))
    }

    /**
     * In cheat mode, stores the 1-based display positions of correct choices, e.g. correct choices
     * at indexes 0 and 2 give [1, 3].
     */
    private fun debugDisplayCorrectChoices() {
        if (viewModel.debugModeManager.isCheatModeEnabled()) {
            val correctChoiceIndexes = choicesForDisplay?.mapIndexedNotNull { index, choice ->
                if (choice.isCorrect) {
                    index + 1
                } else {
                    null
                }
            }?.toList() ?: emptyList()
            _itemState.value = _itemState.value?.copy(debugCorrectChoicesIndexes = correctChoiceIndexes)
        }
    }

    /**
     * Holds nothing that needs releasing when the view model is cleared.
     */
    override fun onCleared() {}
}
