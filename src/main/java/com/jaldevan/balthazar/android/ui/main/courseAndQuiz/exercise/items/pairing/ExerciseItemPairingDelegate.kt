/*
 * Drives one pairing exercise page: it builds the page's UI state from the page info and stored
 * progression, then records each link attempt and saves the result when the pairing ends. loadData
 * must run first because every other method reads the lateinit fields it fills. Later changes are
 * all made by copying the current itemState value. Attempts build up in attemptsInCurrentSession,
 * and doUpdateProgressionForPair turns them into currentItemProgression. onPairingItemFinished
 * then writes that progression into the exercise progression through the view model's progressions
 * service, and marks the page answered.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.pairing

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.content.model.ExerciseItemPairing
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemPairingProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseItemPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.IExerciseViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemBottomUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemProgressionState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState

/**
 * Acts as the view model delegate for pairing items. The owning ExerciseViewModel supplies the
 * progression, the debug flags and the media loading.
 */
class ExerciseItemPairingDelegate(private val viewModel: ExerciseViewModel) : IExerciseViewModelDelegate {

    // Exercise info
    private lateinit var pageId: String
    private lateinit var mode: ExerciseMode
    private var exerciseId: String? = null
    private lateinit var exerciseItemId: String
    private lateinit var exerciseItemInfo: ExerciseItemPageInfo
    private lateinit var exerciseItem: ExerciseItemPairing

    // Item state
    private val _itemState = MutableLiveData<ExerciseItemUIState.PairingUIState>()
    val itemState: MutableLiveData<ExerciseItemUIState.PairingUIState>
        get() = _itemState

    /**
     * Is set to ANSWERED only by doSaveProgression or when a stored progression is already
     * answered. refreshBottomButtons reads it to decide whether to show the navigation buttons.
     */
    private var currentItemProgressionState: ExerciseItemProgressionState? = null

    private var currentItemProgression: ExerciseItemPairingProgression? = null // loading current progression
    private val attemptsInCurrentSession = mutableListOf<ExerciseItemPairingProgression.ExerciseItemPairingProgressionAttempt>() // store user's attempts during this session(= exercise loading for the first time)

    fun loadData(pageInfo: ExerciseItemPageInfo) {
        pageId = pageInfo.pageId
        mode = pageInfo.exerciseMode
        exerciseId = pageInfo.exercise?.id
        exerciseItemId = pageInfo.item.id
        exerciseItemInfo = pageInfo
        // The cast throws if the page item is not a pairing item, so this delegate must only be
        // given pairing pages.
        exerciseItem = pageInfo.item as ExerciseItemPairing

        // Progression
        currentItemProgression = viewModel.getExerciseProgression().itemsProgressions[exerciseItemId] as? ExerciseItemPairingProgression
        // When the page belongs to the retry mode that is currently active, the item is shown
        // unanswered even if it was answered before, so it can be replayed.
        currentItemProgressionState = if (pageInfo.retryMode != null && viewModel.progressionsService.getTemporaryRetryMode() == pageInfo.retryMode)
            ExerciseItemProgressionState.UNANSWERED
        else
            if (currentItemProgression?.isAnswered == true) ExerciseItemProgressionState.ANSWERED else ExerciseItemProgressionState.UNANSWERED

        val shuffledPairs = if (ExerciseRetryMode.ERRORS_ONLY==pageInfo.retryMode) {

            exerciseItem.pairs

        }
        else {
            exerciseItem.pairs
        }

        // Reset attempts
        attemptsInCurrentSession.clear()


        // Item state building
        val exerciseItemHtml = exerciseItem.instruction?.html
        val simultaneousDisplayedPairCount = exerciseItem.simultaneousDisplayedPairCount
        val goalPairCount = exerciseItem.goalPairCount
        val exerciceItemPair = exerciseItem.pairLabel
        val exerciseItemUIState = ExerciseItemUIState.PairingUIState(
            isPageCurrentlyDisplayed = false,
            exerciseItemId = exerciseItemId,
            instructionHtml = exerciseItemHtml,
            pairs = shuffledPairs,
            labels = exerciceItemPair,
            allPairingsFinished = ExerciseItemProgressionState.ANSWERED==currentItemProgressionState,
            debugCorrectAnswers = viewModel.debugModeManager.isCheatModeEnabled(),
            simultaneousDisplayedPairCount = simultaneousDisplayedPairCount,
            goalPairCount = goalPairCount,
            isLastItemInExercise = exerciseItemInfo.isLastItemInExercise(),
            bottomUIState = ExerciseItemBottomUIState(
                exerciseItemId = exerciseItem.id,
                exerciseItemType = ExerciseItemType.PAIRING,
                showReportErrorButton = viewModel.isReportErrorEnabled(),
                linkedItemStatement = exerciseItem.linkedExerciseItemStatement,
                showParentTestModeBanner = pageInfo.isInParentTestMode,
                customerBannerCategory = exerciseItemInfo.customerBannerCategory,
                hintHTML = exerciseItem.hintHtml?.takeIf { it.isNotBlank() },
            ),
            audioMedia = null,
        )
        // This must be set before refreshBottomButtons, because the button update copies from the
        // current state value.
        _itemState.value = exerciseItemUIState
        refreshBottomButtons()
        // Load ad if any
        loadAdForExerciseItem() // no ad loading for now

        loadInstructionMedia()
    }

    private fun loadInstructionMedia() {
        exerciseItem.instruction?.mediaId?.also {
            // The callback copies the loaded file into whatever state is current when it arrives.
            // If the state is still null, it stays null.
            viewModel.loadExerciseItemAssociatedMedia(exerciseItemInfo, it) { file ->
                _itemState.value = _itemState.value?.copy(audioMedia = file)
            }
        }

    }

    private fun loadAdForExerciseItem() {
    }

    override fun onPageChanged(currentPageIndex: Int, currentPageId: String?, isSwipingBack: Boolean) {
        // Only the page whose id matches is marked as displayed. A null currentPageId marks this
        // page as not displayed.
        _itemState.value = _itemState.value?.copy(isPageCurrentlyDisplayed = (currentPageId==pageId))
    }

    private fun refreshBottomButtons() {

        // The elvis operator binds tighter than the comparison, so this reads as (indexInExercise
        // ?: 0) > 0. A missing index counts as the first item. For example, in EXAM mode at index
        // 2 the back button shows, and at index 0 it does not.
        var shouldDisplayBottomBackButton = mode==ExerciseMode.EXAM && exerciseItemInfo.indexInExercise?:0>0
        if (shouldDisplayBottomBackButton)
            refreshBottomUIState(getBottomUIState().copy(showPreviousItemButton = true))

        // Outside EXAM mode, next and end buttons appear only after the item is answered. In EXAM
        // mode they show at once, so the user can move freely between items.
        if (ExerciseItemProgressionState.ANSWERED != currentItemProgressionState && ExerciseMode.EXAM!=mode)
            return

        // On the last item, the end button replaces the next button. Each copy reads the state
        // updated just above, so earlier flags are kept.
        if (exerciseItemInfo.isLastItemInExercise()) {
            refreshBottomUIState(
                getBottomUIState().copy(
                    showEndExerciseButton = true,
                    showPreviousItemButton = shouldDisplayBottomBackButton
                )
            )
        } else {
            refreshBottomUIState(
                getBottomUIState().copy(
                    showNextItemButton = true,
                    showPreviousItemButton = shouldDisplayBottomBackButton
                )
            )
        }
    }

    private fun refreshBottomUIState(newBottomUIState: ExerciseItemBottomUIState) {
        _itemState.value = _itemState.value?.copy(bottomUIState = newBottomUIState)
    }

    private fun getBottomUIState(): ExerciseItemBottomUIState {
        // This falls back to a minimal bottom state if loadData has not set the item state yet.
        return _itemState.value?.bottomUIState ?: ExerciseItemBottomUIState(
            exerciseItemId,
            ExerciseItemType.PAIRING
        )
    }

    fun onAttemptedToLink(
        correct: Boolean,
        questionPairId: String,
        answerPairId: String,
        pairIdsDisplayed: List<String>
    ) {
        doUpdateProgressionForPair(
            isCorrect = correct,
            questionId = questionPairId,
            answerId = answerPairId,
            pairIdsDisplayed = pairIdsDisplayed
        )
    }

    /**
     * Saving comes first because doSaveProgression sets the ANSWERED state. Without it,
     * refreshBottomButtons would return early outside EXAM mode and show no next or end button.
     */
    fun onPairingItemFinished() {
        // Saving progression
        doSaveProgression()

        // Refreshing item
        refreshBottomButtons()
        _itemState.value = _itemState.value?.copy(allPairingsFinished = true)

        viewModel.onPageAnswered(pageId, false, ExerciseItemType.PAIRING, exerciseItemInfo.isLastItemInExercise())
    }

    private fun doUpdateProgressionForPair(
        isCorrect: Boolean,
        questionId: String,
        answerId: String,
        pairIdsDisplayed: List<String>
    ) {
        // In read-only quiz mode, attempts are not recorded at all.
        if (viewModel.debugModeManager.isQuizReadOnlyModeEnabled()) return

        // Resetting progression after retry
        val exerciseProgression = viewModel.getExerciseProgression()
        // The first attempt after a finished exercise, in the active retry mode, resets that
        // progression. It also ends the temporary retry mode, so later attempts skip this block.
        if (exerciseProgression.status == ExerciseProgressionStatus.FINISHED
            && viewModel.checkExerciseProgressionFinished(exerciseProgression)) {

            if (exerciseItemInfo.retryMode!=null && viewModel.progressionsService.getTemporaryRetryMode()==exerciseItemInfo.retryMode) {

                // Resetting progression for the new temporary retry mode
                viewModel.progressionsService.resetExerciseProgressionForRetryMode(exerciseProgression, exerciseItemInfo.retryMode)
                // Stopping retry mode
                viewModel.progressionsService.clearTemporaryRetryMode()
                // Saving progression
                if (!viewModel.isExerciseWithTemporaryProgressions()) {
                    viewModel.progressionsService.updateExerciseProgression(exerciseProgression, syncImmediately = false)
                }
                else {
                    viewModel.progressionsService.updateTemporaryExerciseProgression(exerciseProgression)
                }
                // Dropping the old item progression and attempts makes the retry's score depend
                // only on the new attempts.
                currentItemProgression = null
                attemptsInCurrentSession.clear()
            }
        }

        attemptsInCurrentSession.add(
            ExerciseItemPairingProgression.ExerciseItemPairingProgressionAttempt(
            questionPairId = questionId,
            answerPairId = answerId,
            isCorrect = isCorrect))

        // Every attempt, correct or not, adds to this count.
        val totalPairs = attemptsInCurrentSession.size
        val newAttemptProgression = ExerciseItemPairingProgression(
            id = exerciseItemId,
            itemType = ExerciseItemType.PAIRING,
            points = if (totalPairs>0) (exerciseItem.maxPoints*exerciseItem.goalPairCount)/totalPairs.toFloat() else 0f,
            maxPoints = exerciseItem.maxPoints.toFloat(),
            attemptsCount = totalPairs,
            displayedPairIds = pairIdsDisplayed,
            attempts = attemptsInCurrentSession
        )
        currentItemProgression = newAttemptProgression
    }

    /**
     * The ANSWERED state is set even in read-only mode, so the UI still moves on while nothing is
     * stored.
     */
    private fun doSaveProgression() {
        currentItemProgressionState = ExerciseItemProgressionState.ANSWERED
        // Storing progression
        if (!viewModel.debugModeManager.isQuizReadOnlyModeEnabled()) {
            val exerciseProgression = viewModel.getExerciseProgression()
            // The exercise is marked FINISHED when this is the last item, or when the view model
            // reports the whole progression as finished. Otherwise it stays IN_PROGRESS.
            if (!exerciseItemInfo.isLastItemInExercise()
                && !viewModel.checkExerciseProgressionFinished(exerciseProgression)) {
                exerciseProgression.status = ExerciseProgressionStatus.IN_PROGRESS
            } else {
                exerciseProgression.status = ExerciseProgressionStatus.FINISHED
            }
            // This is written only when a progression exists, either loaded in loadData or built
            // from an attempt. Otherwise the status change is not saved here.
            currentItemProgression?.also {
                exerciseProgression.itemsProgressions[exerciseItemId] = it
                if (!viewModel.isExerciseWithTemporaryProgressions()) {
                    viewModel.progressionsService.updateExerciseProgression(exerciseProgression, syncImmediately = false)
                } else {
                    viewModel.progressionsService.updateTemporaryExerciseProgression(exerciseProgression)
                }
            }
        }
    }

    override fun onCleared() {
    }

}
