/*
 * Holds one quiz choice for the template: index, text and correctness.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

internal data class ExerciseQuizChoiceMustacheItem(val index: Int, val content: String?, val isCorrect: Boolean)
