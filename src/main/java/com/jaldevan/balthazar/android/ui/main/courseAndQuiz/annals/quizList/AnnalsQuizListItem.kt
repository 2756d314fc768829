/*
 * Pairs a quiz with its completed, correct and total content counts, forming one row of the annals
 * list.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList

import com.jaldevan.balthazar.android.content.model.Quiz

data class AnnalsQuizListItem(
    val quiz: Quiz?,
    val numberOfContentCompleted: Int,
    val numberOfContentCorrect: Int,
    val numberOfContentTotal: Int
)
