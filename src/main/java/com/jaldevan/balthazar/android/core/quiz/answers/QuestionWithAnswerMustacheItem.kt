/*
 * One question as rendered: its text, its explanation, one blank entry per star, and its right and
 * wrong choices.
 */
package com.jaldevan.balthazar.android.core.quiz.answers

data class QuestionWithAnswerMustacheItem(
    val content: String?,
    val explanation:String?,
    val stars:List<String>,
    val goodAnswers: List<AnswerMustacheItem>,
    val badAnswers: List<AnswerMustacheItem>
)
