/*
 * Holds the quiz wording and the full question list that the fragment renders on each update.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

import com.jaldevan.balthazar.android.content.model.Question

data class QuizDynamicExerciceLinkUIState(
    val quizWording: String?,
    val questions: List<Question>
)
