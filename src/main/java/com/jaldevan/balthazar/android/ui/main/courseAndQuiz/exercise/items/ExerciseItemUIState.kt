/*
 * Holds immutable UI state snapshots for the pages of an exercise: a quiz question, a pairing
 * item, a flashcard and a statement page. Each is a data class, so it gets value equality and
 * copy() for building a changed state from an existing one. Defaults start a quiz question
 * unanswered, with the answer hidden and touch disabled.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items

import com.jaldevan.balthazar.android.content.model.ExerciceItemChoice
import com.jaldevan.balthazar.android.content.model.ExerciceItemPair
import com.jaldevan.balthazar.android.content.model.ExerciseItemHTML
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * Sealed, so its subclasses are fixed at compile time and a when over it can be exhaustive.
 */
sealed class ExerciseItemUIState {

    /**
     * questionIndex and itemsTotalCount place the question within the exercise, answeredChoicesIds
     * holds the ids of picked choices, and debugCorrectChoicesIndexes stays null unless given.
     */
    data class QuizUIState(
        val question: ExerciseItemQuiz,
        val questionIndex: Int,
        val itemsTotalCount: Int,
        val isPageCurrentlyDisplayed: Boolean = false,
        val choicesForDisplay: List<ExerciceItemChoice>,
        val questionStatus: ExerciseItemProgressionState = ExerciseItemProgressionState.UNANSWERED,
        val answeredChoicesIds : List<String> = emptyList(),
        val canDisplayAnswer: Boolean = false,
        val enableTouchOnQuestion: Boolean = false,
        val bottomUIState: ExerciseItemBottomUIState,
        val audioMedia: MediaWithFile? = null,
        val starsNumber : Int,
        val debugCorrectChoicesIndexes: List<Int>? = null
    ): ExerciseItemUIState()

    /**
     * simultaneousDisplayedPairCount and goalPairCount are plain counts, and no range is checked
     * on them here.
     */
    data class PairingUIState(
        val isPageCurrentlyDisplayed: Boolean = false,
        val exerciseItemId: String,
        val instructionHtml: String?,
        val pairs: List<ExerciceItemPair>,
        val labels: ExerciceItemPair?,
        val allPairingsFinished: Boolean,
        val debugCorrectAnswers: Boolean,
        val simultaneousDisplayedPairCount: Int,
        val goalPairCount: Int,
        val isLastItemInExercise: Boolean,
        val bottomUIState: ExerciseItemBottomUIState,
        val audioMedia: MediaWithFile? = null
    )

    /**
     * isAnsweredCorrect is nullable, so it carries three cases: null, true and false.
     */
    data class FlashCardUIState(
        val isPageCurrentlyDisplayed: Boolean = false,
        val exerciseItemId: String,
        val instructionHtml: String?,
        val explanationHtml: ExerciseItemHTML?,
        val isAnsweredCorrect: Boolean?,
        val flashcardItemsCorrectCount: Int,
        val flashcardItemsIncorrectCount: Int,
        val title: String?,
        val isLastItemInExercise: Boolean,
        val canShowTutorial: Boolean,
        val bottomUIState: ExerciseItemBottomUIState
    )

    /**
     * Unlike the other states, this one defaults isPageCurrentlyDisplayed to true and has no
     * bottomUIState.
     */
    data class StatementUIState(
        val title: String?,
        val contentHTML: String?,
        val media: MediaWithFile?,
        val timeInSeconds: Long?,
        val isIntro: Boolean,
        val isPageCurrentlyDisplayed: Boolean = true,
    )
}
