/*
 * Holds the values a question's web template reads (wording, explanation, choices, answer state
 * and the titles shown for a correct or incorrect answer) and passes them on as BaseMustacheData.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question

import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

/**
 * The main color default is read from AppThemeManager each time an instance is built without one,
 * so items created before a theme change keep the old color; answersIndexes defaults to an empty
 * list.
 */
data class QuestionOptimMustacheItem (

    val wording:String?,
    val explanation:String?,
    val flipButtonText:String?,
    val isMultiChoice:Boolean,

    val shouldDisplayAnswer:Boolean,

    val explanationCorrectTitleText:String?,
    val explanationIncorrectTitleText:String?,
    val explanationIncorrectAnswerSingleText:String?,
    val explanationIncorrectAnswerPluralText:String?,
    val isAnswered:Boolean,

    val choices:List<QuestionChoiceOptimMustacheItem>,

    val answersIndexes:List<String> = emptyList(),
    override var mainColorCSS: String? = AppThemeManager.getMainColorAsHex(),
    val choiceSelectedBackgroundColorCSS:String?

):BaseMustacheData()
