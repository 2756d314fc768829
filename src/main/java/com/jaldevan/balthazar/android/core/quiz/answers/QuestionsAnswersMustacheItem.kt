/*
 * Wraps the list of prepared questions as BaseMustacheData for template rendering.
 */
package com.jaldevan.balthazar.android.core.quiz.answers

import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

data class QuestionsAnswersMustacheItem(val questions: List<QuestionWithAnswerMustacheItem>): BaseMustacheData()
