/*
 * Carries everything needed to render one quiz question from a template: wording, explanation, the
 * titles and texts for each outcome, the choices, the answer indexes and colours.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

internal data class ExerciseQuizMustacheItem(
    val wording: String?,
    val explanation: String?,
    val isMultiChoice: Boolean,
    val shouldDisplayAnswer: Boolean,
    val explanationCorrectTitleText: String?,
    val explanationIncorrectTitleText: String?,
    val explanationIncorrectAnswerSingleText: String?,
    val explanationIncorrectAnswerPluralText: String?,
    val isAnswered: Boolean,
    val choices: List<ExerciseQuizChoiceMustacheItem>,
    val answersIndexes: List<String> = emptyList(),
    override var mainColorCSS: String? = AppThemeManager.mainColorAsHex,
    val choiceSelectedBackgroundColorCSS: String?,
    val wordingBackgroundColorCSS: String?) : BaseMustacheData()
