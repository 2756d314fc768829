/*
 * Holds one answer choice: its position, optional text and correctness flag.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question

data class QuestionChoiceOptimMustacheItem(
    val index: Int,
    val content: String?,
    val isCorrect: Boolean
)
