/*
 * Drives one flashcard page of an exercise. loadData reads the page info and the view model's
 * exercise progression, decides whether the item counts as answered, and publishes a
 * FlashCardUIState through itemState. Later calls build each new state by copying the current one,
 * so loadData must run first; before it, the lateinit fields throw when read and copy-based
 * updates do nothing. A swipe builds a correct or incorrect progression, saves it to the normal or
 * temporary store, recounts the exercise's flashcard results, updates the bottom buttons and
 * reports the answer to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.flashcard

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.content.model.ExerciseItemFlashcard
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemFlashcardProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseItemPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.IExerciseViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemBottomUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemProgressionState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState.FlashCardUIState

/**
 * Holds the state of a single page. Every method except onCleared reads fields that loadData sets.
 */
class ExerciseItemFlashcardDelegate(private val viewModel: ExerciseViewModel) : IExerciseViewModelDelegate {

    private lateinit var pageId: String
    private var exerciseId: String? = null
    private lateinit var exerciseItemId: String
    private var exerciseItemInfo: ExerciseItemPageInfo? = null
    private lateinit var exerciseItem: ExerciseItemFlashcard
    private var currentItemProgression: ExerciseItemFlashcardProgression? = null
    private var currentItemProgressionState: ExerciseItemProgressionState? = null
    private lateinit var mode: ExerciseMode

    /**
     * Has no value until loadData assigns one, so every `?.copy` update before that leaves it
     * empty.
     */
    private val _itemState = MutableLiveData<FlashCardUIState>()
    /**
     * Returns the backing object itself, and the page's UI observes it.
     */
    val itemState: MutableLiveData<FlashCardUIState>
        get() = _itemState

    override fun onPageChanged(
        currentPageIndex: Int,
        currentPageId: String?,
        isSwipingBack: Boolean
    ) {
        // The page counts as displayed only when the new current page id equals this delegate's
        // pageId, and a null id gives false.
        _itemState.value = _itemState.value?.copy(
            isPageCurrentlyDisplayed = currentPageId == pageId,
        )
        // Passing null makes refreshCounters fall back to the stored progression's result while it
        // recounts totals that other pages may have changed.
        refreshCounters(null)
    }

    fun loadData(pageInfo: ExerciseItemPageInfo) {
        pageId = pageInfo.pageId
        mode = pageInfo.exerciseMode
        exerciseId = pageInfo.exercise?.id
        exerciseItemId = pageInfo.item.id
        exerciseItemInfo = pageInfo
        // Throws ClassCastException if the page carries any item type other than a flashcard.
        exerciseItem = pageInfo.item as ExerciseItemFlashcard

        val exerciseProgression = viewModel.getExerciseProgression()
        val itemsProgressions = exerciseProgression.itemsProgressions

        // The safe cast gives null when the item has no progression yet or when its progression is
        // of another type.
        currentItemProgression = itemsProgressions[exerciseItemId] as? ExerciseItemFlashcardProgression

        // When the page's retry mode equals the service's temporary retry mode, the item is shown
        // fresh and any stored answer is ignored. A null retryMode never matches.
        if (pageInfo.retryMode != null && viewModel.progressionsService.getTemporaryRetryMode() == pageInfo.retryMode) {
            currentItemProgressionState = ExerciseItemProgressionState.UNANSWERED
            currentItemProgression = null
        } else {
            currentItemProgressionState = if (
                currentItemProgression != null &&
                currentItemProgression!!.isAnswered
            ) {
                ExerciseItemProgressionState.ANSWERED
            } else {
                ExerciseItemProgressionState.UNANSWERED
            }
        }

        var correctCount = 0
        var incorrectCount = 0
        // The counters are filled only when the item is answered or has no progression, and an
        // unanswered stored progression leaves both at 0. For example, flashcard progressions with
        // isCorrect true, true, false and null give 2 correct and 1 incorrect, because null counts
        // in neither.
        if (currentItemProgressionState == ExerciseItemProgressionState.ANSWERED || currentItemProgression == null) {
            val flashcardProgressions = exerciseProgression.itemsProgressions.values.filterIsInstance<ExerciseItemFlashcardProgression>()
            correctCount = flashcardProgressions.count { it.isCorrect == true }
            incorrectCount = flashcardProgressions.count { it.isCorrect == false }
        }

        // isPageCurrentlyDisplayed starts from isFirstPage, and onPageChanged corrects it later.
        // The tutorial is offered only for unanswered items whose page allows it.
        // isAnsweredCorrect stays null unless the item is answered with a stored progression.
        val flashCardUIState = FlashCardUIState(
            isPageCurrentlyDisplayed = exerciseItemInfo?.isFirstPage == true,
            exerciseItemId = exerciseItemId,
            instructionHtml = exerciseItem.instruction?.html,
            explanationHtml = exerciseItem.explanation,
            title = exerciseItemInfo?.exercise?.title ?: "",
            isLastItemInExercise = exerciseItemInfo?.isLastItemInExercise() == true,
            canShowTutorial = ExerciseItemProgressionState.ANSWERED != currentItemProgressionState && exerciseItemInfo?.showTutorialForItem == true,
            isAnsweredCorrect = if (currentItemProgressionState == ExerciseItemProgressionState.ANSWERED && currentItemProgression != null) currentItemProgression?.isCorrect else null,
            bottomUIState = ExerciseItemBottomUIState(
                exerciseItemId = exerciseItem.id,
                exerciseItemType = ExerciseItemType.FLASHCARD,
                showReportErrorButton = viewModel.isReportErrorEnabled(),
                linkedItemStatement = exerciseItem.linkedExerciseItemStatement,
                showParentTestModeBanner = pageInfo.isInParentTestMode,
                customerBannerCategory = exerciseItemInfo?.customerBannerCategory,
            ),
            flashcardItemsCorrectCount = correctCount,
            flashcardItemsIncorrectCount = incorrectCount
        )

        // Must be assigned before refreshBottomButtons, which copies from this value.
        _itemState.value = flashCardUIState
        refreshBottomButtons()
    }

    private fun refreshBottomButtons() {
        // A missing index counts as 0, so the first page and pages without an index get no
        // previous button.
        val hasPreviousPage = (exerciseItemInfo?.indexInExercise ?: 0) > 0
        if (hasPreviousPage) {
            refreshBottomUIState(getBottomUIState().copy(showPreviousItemButton = true))
        }
        // In EXAM mode the next button appears even before an answer. In every other mode an
        // unanswered card keeps only the previous button set here.
        if (ExerciseItemProgressionState.ANSWERED == currentItemProgressionState ||
            ExerciseMode.EXAM == mode
        ) {
            // Both branches set the same flags: next shown, previous shown only when a page exists
            // before this one, end hidden.
            if (exerciseItemInfo?.isLastItemInExercise() == true) {
                // Last page = Next or finish buttons
                refreshBottomUIState(
                    getBottomUIState().copy(
                        showNextItemButton = true,
                        showPreviousItemButton = hasPreviousPage,
                        showEndExerciseButton = false,
                    )
                )
            } else {
                // Answer already provided = retry / next buttons
                refreshBottomUIState(
                    getBottomUIState().copy(
                        showNextItemButton = true,
                        showPreviousItemButton = hasPreviousPage,
                        showEndExerciseButton = false,
                    )
                )
            }
        }
    }

    /**
     * Used to update parent fragment buttons state
     */
    private fun refreshBottomUIState(newBottomUIState: ExerciseItemBottomUIState) {
        // Does nothing while _itemState has no value.
        _itemState.value = _itemState.value?.copy(bottomUIState = newBottomUIState)
    }

    /**
     * Used to update parent fragment buttons state
     */
    private fun getBottomUIState(): ExerciseItemBottomUIState {
        // The fallback holds only the id and type. Before loadData, refreshBottomUIState drops it
        // anyway, because the state it copies into is null.
        return _itemState.value?.bottomUIState ?: ExerciseItemBottomUIState(
            exerciseItemId = exerciseItemId,
            exerciseItemType = ExerciseItemType.FLASHCARD,
        )
    }

    /**
     * Shows tutorial and feedback texts when the card is flipped, unless already answered
     */
    fun onCardExplanationFlipped(isExplanationVisible: Boolean) {
        // Answered items hide the correct, incorrect and tutorial buttons, and unanswered items
        // show them.
        val isAnswered = ExerciseItemProgressionState.ANSWERED == currentItemProgressionState
        refreshBottomUIState(
            getBottomUIState().copy(
                showSetCorrectButton = !isAnswered,
                showSetIncorrectButton = !isAnswered,
                showTutoButton = !isAnswered
            )
        )
    }

    /**
     * Order matters. The progression is built first, then saved, which marks the item ANSWERED and
     * stores it in the exercise progression. Only after that do the counters include the new
     * answer and refreshBottomButtons see the answered state. The view model is notified last.
     */
    fun onCardSwiped(isCorrect: Boolean) {
        doUpdateProgressionForFlashcard(isCorrect)
        doSaveProgression()
        _itemState.value = _itemState.value?.copy(isAnsweredCorrect = isCorrect)
        // In read-only debug mode nothing is stored, so the totals leave this card out even though
        // isAnsweredCorrect is set.
        refreshCounters(isCorrect)
        refreshBottomUIState(
            getBottomUIState().copy(
                showSetCorrectButton = false,
                showSetIncorrectButton = false,
                showTutoButton = false
            )
        )
        refreshBottomButtons()
        viewModel.onPageAnswered(
            pageId,
            isCorrect,
            ExerciseItemType.FLASHCARD,
            exerciseItemInfo?.isLastItemInExercise() == true
        )
    }

    private fun refreshCounters(newCurrentItemCorrectState: Boolean?) {
        // While a matching temporary retry mode is active, the counters and isAnsweredCorrect stay
        // frozen. Once doUpdateProgressionForFlashcard clears that mode, this guard stops
        // returning early.
        if (exerciseItemInfo?.retryMode != null && viewModel.progressionsService.getTemporaryRetryMode() == exerciseItemInfo?.retryMode) {
            return
        }

        // An explicit value wins. Otherwise the stored progression's result is used, and it is
        // null when neither exists.
        val isCorrect = newCurrentItemCorrectState ?: currentItemProgression?.isCorrect
        val exerciseProgression = viewModel.getExerciseProgression()
        val flashcardProgressions =
            exerciseProgression.itemsProgressions.values.filterIsInstance<ExerciseItemFlashcardProgression>()
        val correctCount = flashcardProgressions.count { it.isCorrect == true }
        val incorrectCount = flashcardProgressions.count { it.isCorrect == false }

        _itemState.value = _itemState.value?.copy(
            isAnsweredCorrect = isCorrect,
            flashcardItemsCorrectCount = correctCount,
            flashcardItemsIncorrectCount = incorrectCount
        )
    }


    /**
     * Update the locally updated exercise progression
     */
    private fun doUpdateProgressionForFlashcard(selectedAnswer: Boolean) {
        // Do not update progression values if in readonly mode
        if (viewModel.debugModeManager.isQuizReadOnlyModeEnabled()) return
        // Reset exercise state if needed ("retry exercise" mode)
        val exerciseProgression = viewModel.getExerciseProgression()
        // Resetting needs the status to be FINISHED, checkExerciseProgressionFinished to agree,
        // and the page's retry mode to match the temporary one.
        if (ExerciseProgressionStatus.FINISHED == exerciseProgression.status &&
            viewModel.checkExerciseProgressionFinished(exerciseProgression)
        ) {
            if (exerciseItemInfo?.retryMode != null && viewModel.progressionsService.getTemporaryRetryMode() == exerciseItemInfo?.retryMode) {
                viewModel.progressionsService.resetExerciseProgressionForRetryMode(
                    exerciseProgression,
                    exerciseItemInfo?.retryMode
                )
                // After this call, later loadData and refreshCounters calls no longer treat pages
                // as retry pages.
                viewModel.progressionsService.clearTemporaryRetryMode()
                // Update/save exercise progression
                if (!viewModel.isExerciseWithTemporaryProgressions()) {
                    viewModel.progressionsService.updateExerciseProgression(
                        exerciseProgression,
                        false
                    )
                } else {
                    viewModel.progressionsService.updateTemporaryExerciseProgression(
                        exerciseProgression
                    )
                }
                // Current item progression is reset
                currentItemProgression = null
            }
        }
        // Correct answers earn the item's max points, wrong ones earn none
        currentItemProgression = ExerciseItemFlashcardProgression(
            id = exerciseItemId,
            itemType = ExerciseItemType.FLASHCARD,
            points = if (selectedAnswer) exerciseItem.maxPoints.toFloat() else 0f,
            maxPoints = exerciseItem.maxPoints.toFloat(),
            isCorrect = selectedAnswer
        )
    }

    /**
     * Save the locally updated exercise progression
     */
    private fun doSaveProgression() {
        // Set before the read-only check, so buttons treat the card as answered even when nothing
        // is saved.
        currentItemProgressionState = ExerciseItemProgressionState.ANSWERED
        // Do not save progression values if in readonly mode
        if (viewModel.debugModeManager.isQuizReadOnlyModeEnabled()) return

        val exerciseProgression = viewModel.getExerciseProgression()
        // Set exercise progression state
        if (exerciseItemInfo?.isLastItemInExercise() == true ||
            viewModel.checkExerciseProgressionFinished(exerciseProgression)
        ) {
            // Answering the last item marks the exercise FINISHED even if earlier items are still
            // unanswered.
            exerciseProgression.status = ExerciseProgressionStatus.FINISHED
        } else {
            exerciseProgression.status = ExerciseProgressionStatus.IN_PROGRESS
        }
        // Add current item progression
        currentItemProgression?.let {
            // Keyed by item id, so answering again replaces the earlier progression instead of
            // adding a second one.
            exerciseProgression.itemsProgressions[exerciseItemId] = it
            // Update/save exercise progression
            if (!viewModel.isExerciseWithTemporaryProgressions()) {
                viewModel.progressionsService.updateExerciseProgression(
                    exerciseProgression,
                    false
                )
            } else {
                viewModel.progressionsService.updateTemporaryExerciseProgression(exerciseProgression)
            }
        }
    }

    /**
     * The delegate holds only its fields and its LiveData, and nothing here needs closing.
     */
    override fun onCleared() {
        // No resources to free right now
    }


}
