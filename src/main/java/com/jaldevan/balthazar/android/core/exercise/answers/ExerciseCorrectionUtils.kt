/*
 * Turns exercise items and a member's progression into the data that a Mustache correction
 * template renders. buildExerciseCorrectionMustacheData is the public entry point: it keeps the
 * quiz, pairing and flashcard items and works out a title, an explanation and a star list for each
 * one. It then hands quiz items to getQuizCorrectAnswers and getQuizIncorrectAnswers and pairing
 * items to getPairingItems, each of which reads the item's progression looked up by item id. All
 * of this lives in a stateless companion object, so the calls need no particular order.
 */
package com.jaldevan.balthazar.android.core.exercise.answers

import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemFlashcard
import com.jaldevan.balthazar.android.content.model.ExerciseItemPairing
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemPairingProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus

class ExerciseCorrectionUtils {

    companion object {

        /**
         * CSS class added to a quiz answer the member selected, but only in multiple-answer
         * quizzes; every other answer gets an empty class string.
         */
        private const val CSS_CLASS_QUIZ_MULTICHOICE_ANSWER_SELECTED = "selected"

        /**
         * Output items keep the order of exerciseItems. A null exerciseProgression means no item
         * has any progression: quiz answers are then never marked selected, every pair is shown as
         * incorrect, and flashcards show their explanation as a good answer.
         */
        fun buildExerciseCorrectionMustacheData(
            exerciseItems: List<ExerciseItem>,
            exerciseProgression: ExerciseMemberProgression?,
            challengStarsByQuestionId: Map<String, Int> = emptyMap(),
            isParentInChildLibraryBook: Boolean = false,
            labelExerciseItemPairingHeader: String?
        ): ExerciseCorrectionMustacheData {

            // True only when a progression exists and its status is FINISHED; a null progression
            // counts as not finished.
            val isExerciseFinished = ExerciseProgressionStatus.FINISHED == exerciseProgression?.status
            // The filter is by class, but the when below chooses by itemType, so an item whose
            // itemType is none of QUIZ, PAIRING or FLASHCARD falls to else, and mapNotNull drops
            // it.
            val displayableExerciseItems = exerciseItems.filter { it is ExerciseItemQuiz || it is ExerciseItemPairing || it is ExerciseItemFlashcard }

            return ExerciseCorrectionMustacheData(
                items = displayableExerciseItems.mapNotNull { exerciseItem ->
                    val exerciseItemMemberProgression = exerciseProgression?.itemsProgressions?.get(exerciseItem.id)
                    // Pairing items take the caller-supplied header label as their title instead
                    // of an instruction.
                    val title = if (exerciseItem is ExerciseItemQuiz) {
                        exerciseItem.instruction?.html
                    } else if (exerciseItem is ExerciseItemPairing) {
                        labelExerciseItemPairingHeader
                    } else if (exerciseItem is ExerciseItemFlashcard) {
                        exerciseItem.instruction?.html
                    } else {
                        ""
                    }
                    // Pairing items get an empty explanation, and the pairing branch below does
                    // not use it.
                    val explanation = if (exerciseItem is ExerciseItemQuiz) {
                        exerciseItem.explanation?.html
                    } else if (exerciseItem is ExerciseItemFlashcard) {
                        exerciseItem.explanation?.html
                    } else {
                        ""
                    }

                    // if profile is parent and parent find the child who's currently enrolled in this library book and has not done the exercise
                    val isExerciseItemFinished = isParentInChildLibraryBook && isExerciseFinished.not()
                    // Items absent from the map get zero stars.
                    val challengeStars = challengStarsByQuestionId[exerciseItem.id] ?: 0

                    when (exerciseItem.itemType) {
                        // The stars list holds one single-space string per star so that the
                        // template can loop over it; for example, 3 stars give three entries, and
                        // a count of 0 or less gives an empty list.
                        ExerciseItemType.QUIZ ->
                            ExerciseItemQuizCorrectionMustacheItem(
                                exerciseItemWording = title,
                                stars = (0 until challengeStars).map { " " },
                                goodAnswers = getQuizCorrectAnswers(exerciseItem, exerciseItemMemberProgression, isExerciseItemFinished),
                                badAnswers = getQuizIncorrectAnswers(exerciseItem, exerciseItemMemberProgression, isExerciseItemFinished),
                                explanation = explanation
                            )
                        // The pairing title has &lt; and &gt; turned back into angle brackets, so
                        // a label holding escaped markup renders as tags; a null title stays null.
                        ExerciseItemType.PAIRING ->
                            ExerciseItemPairingCorrectionMustacheItem(
                                exerciseItemWording = title?.replace("&lt;", "<")?.replace("&gt;",">"),
                                stars = (0 until challengeStars).map { " " },
                                pairs = getPairingItems(exerciseItem, exerciseItemMemberProgression)
                            )
                        // A flashcard's explanation appears as a good answer when its item
                        // progression is correct or when there is no progression at all, and as a
                        // bad answer when an item progression exists and is not correct. When a
                        // progression exists but has no entry for this item, both lists stay
                        // empty.
                        ExerciseItemType.FLASHCARD ->
                            ExerciseItemQuizCorrectionMustacheItem(
                                exerciseItemType = ExerciseItemType.FLASHCARD.apiValue,
                                exerciseItemWording = title,
                                stars = emptyList(),
                                goodAnswers = if ((exerciseItemMemberProgression?.isCorrect() == true) || (exerciseProgression == null))listOf(
                                    ExerciseItemQuizCorrectionMustacheItem.Answer(
                                        content = explanation
                                    )
                                ) else emptyList(),
                                badAnswers = if ((exerciseItemMemberProgression == null) || exerciseItemMemberProgression.isCorrect()) emptyList() else listOf(
                                    ExerciseItemQuizCorrectionMustacheItem.Answer(
                                        content = explanation
                                    )
                                ),
                                explanation = ""
                            )
                        else -> null
                    }
                }
            )
        }

        /**
         * Lists every correct choice in choice order, whether or not it was picked. Example: in a
         * multiple-answer quiz with correct choices A (picked) and B (not picked), A gets
         * "selected" and B an empty class; in a single-answer quiz both get an empty class. A
         * non-quiz item yields an empty list.
         */
        private fun getQuizCorrectAnswers(
            exerciseItem: ExerciseItem,
            exerciseItemProgression: ExerciseItemMemberProgression?,
            isParentViewingExerciseNotFinishedInChildLibraryBook: Boolean
        ): List<ExerciseItemQuizCorrectionMustacheItem.Answer> {
            val correctAnswers = mutableListOf<ExerciseItemQuizCorrectionMustacheItem.Answer>()
            if (exerciseItem is ExerciseItemQuiz) {
                // A progression that is missing or is not a quiz progression counts as no answers
                // picked.
                val answersSelected = (exerciseItemProgression as? ExerciseItemQuizProgression)?.answersIds ?: emptyList()
                exerciseItem.choices.forEach { choice ->
                    if (choice.isCorrect) {
                        val isAnswerSelected = answersSelected.contains(choice.id)
                        // Mark the selected correct answers only if the exercise allows multiple answers selection
                        correctAnswers.add(ExerciseItemQuizCorrectionMustacheItem.Answer(
                            content = choice.contentHTML,
                            additionalClassCSS = if (isAnswerSelected && exerciseItem.allowMultipleAnswers && !isParentViewingExerciseNotFinishedInChildLibraryBook)
                                CSS_CLASS_QUIZ_MULTICHOICE_ANSWER_SELECTED else ""
                        ))
                    }
                }
            }
            return correctAnswers
        }

        /**
         * Example: with wrong choices C (picked) and D (not picked), normally only C is listed,
         * and it is marked selected only in a multiple-answer quiz; with the parent flag set, both
         * C and D are listed and neither gets the selected class. A non-quiz item yields an empty
         * list.
         */
        private fun getQuizIncorrectAnswers(
            exerciseItem: ExerciseItem,
            exerciseItemProgression: ExerciseItemMemberProgression?,
            isParentViewingExerciseNotFinishedInChildLibraryBook: Boolean
        ): List<ExerciseItemQuizCorrectionMustacheItem.Answer> {
            val incorrectAnswers = mutableListOf<ExerciseItemQuizCorrectionMustacheItem.Answer>()
            if (exerciseItem is ExerciseItemQuiz) {
                val answersSelected = (exerciseItemProgression as? ExerciseItemQuizProgression)?.answersIds ?: emptyList()
                exerciseItem.choices.forEach { choice ->
                    if (choice.isCorrect.not()) {
                        val isAnswerSelected = answersSelected.contains(choice.id)
                        // Display only the selected incorrect answers, or all of them for a parent viewing an unfinished exercise
                        if (isAnswerSelected || isParentViewingExerciseNotFinishedInChildLibraryBook) {
                            incorrectAnswers.add(
                                ExerciseItemQuizCorrectionMustacheItem.Answer(
                                    content = choice.contentHTML,
                                    additionalClassCSS = if (isAnswerSelected && exerciseItem.allowMultipleAnswers && !isParentViewingExerciseNotFinishedInChildLibraryBook)
                                        Companion.CSS_CLASS_QUIZ_MULTICHOICE_ANSWER_SELECTED else ""
                                )
                            )
                        }
                    }
                }
            }
            return incorrectAnswers
        }

        /**
         * Emits one entry per item pair, in order, with its question and answer HTML. isCorrect
         * comes from isPairCorrectAtFirstAttempt for that pair id and is false when the
         * progression is missing or is not a pairing progression; a non-pairing item yields an
         * empty list.
         */
        private fun getPairingItems(
            exerciseItem: ExerciseItem,
            exerciseItemProgression: ExerciseItemMemberProgression?
        ): List<ExerciseItemPairingCorrectionMustacheItem.Pair> {
            val pairs = mutableListOf<ExerciseItemPairingCorrectionMustacheItem.Pair>()
            if (exerciseItem is ExerciseItemPairing) {
                exerciseItem.pairs.forEach { pair ->
                    pairs.add(
                        ExerciseItemPairingCorrectionMustacheItem.Pair(
                            questionContent = pair.questionHTML,
                            answerContent = pair.answerHTML,
                            isCorrect = (exerciseItemProgression as? ExerciseItemPairingProgression)?.isPairCorrectAtFirstAttempt(pair.id) ?: false
                        )
                    )
                }
            }
            return pairs
        }

    }

}
