/*
 * A question is in exactly one of two states, answered or unanswered.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question

enum class QuestionState {
    ANSWERED, UNANSWERED
}
