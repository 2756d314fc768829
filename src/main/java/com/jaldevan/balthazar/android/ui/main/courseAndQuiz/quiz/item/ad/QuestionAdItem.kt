/*
 * Marks the position of an ad page among the quiz's question items.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad

import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.IQuestionItem

data class QuestionAdItem(
    val index: Int
) : IQuestionItem
