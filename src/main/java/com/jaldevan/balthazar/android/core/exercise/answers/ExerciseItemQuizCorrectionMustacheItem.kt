/*
 * Holds one quiz item's correction as plain values: its wording, star strings, good and bad
 * answers in separate lists, and an optional explanation. The defaulted flags mark it as quiz and
 * not pairing.
 */
package com.jaldevan.balthazar.android.core.exercise.answers

import com.jaldevan.balthazar.android.content.model.ExerciseItemType

data class ExerciseItemQuizCorrectionMustacheItem(
    val exerciseItemType: String? = ExerciseItemType.QUIZ.apiValue,

    val exerciseItemWording: String?,

    val stars: List<String>,

    val goodAnswers: List<Answer>,
    val badAnswers: List<Answer>,

    val explanation: String?,

    val isExerciseItemQuiz: Boolean = true,
    val isExerciseItemPairing: Boolean = false
) : IExerciseItemCorrectionMustacheItem {

    /**
     * One answer's text, with an extra CSS class string for its display.
     */
    data class Answer(
        val content: String?,
        val additionalClassCSS: String = ""
    )

}
