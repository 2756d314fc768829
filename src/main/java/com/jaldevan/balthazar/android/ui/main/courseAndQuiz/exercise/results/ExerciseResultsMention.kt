/*
 * Mention bands shown as result labels, lowest band first.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

enum class ExerciseResultsMention {
    REPEAT_A_YEAR,
    RETAKE,
    GOOD_ENOUGH,
    WELL,
    VERY_WELL,
    PERFECT
}
