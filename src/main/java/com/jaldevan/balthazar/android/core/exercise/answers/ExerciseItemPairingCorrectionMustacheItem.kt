/*
 * Holds one pairing item's correction as plain values: its wording, star strings and each
 * question–answer pair with its correctness. The defaulted flags mark it as pairing and not quiz.
 */
package com.jaldevan.balthazar.android.core.exercise.answers

import com.jaldevan.balthazar.android.content.model.ExerciseItemType

data class ExerciseItemPairingCorrectionMustacheItem(
    val exerciseItemType: String? = ExerciseItemType.PAIRING.apiValue,

    val exerciseItemWording: String?,

    val stars: List<String>,

    val pairs: List<Pair>,

    val isExerciseItemQuiz: Boolean = false,
    val isExerciseItemPairing: Boolean = true
) : IExerciseItemCorrectionMustacheItem {

    /**
     * One matched pair in the correction; isCorrect tells whether this match counts as right.
     */
    data class Pair(
        val questionContent: String?,
        val answerContent: String?,
        val isCorrect: Boolean
    )

}
