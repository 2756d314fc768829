package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question.QuestionChoiceOptimMustacheItem

/**
 * Template data of the older question page (QuestionFragment): the wording page reads body, the
 * choices and explanation pages read wording, choices, isMultiChoice, isAnswered,
 * shouldDisplayAnswer and explanation. The index lists are JavaScript array literals, e.g. "[0, 2]".
 */
data class QuestionMustacheItem(
    val body: String?,
    val wording: String?,
    val explanation: String?,
    val isMultiChoice: Boolean,
    val choices: List<QuestionChoiceOptimMustacheItem>,
    val isAnswered: Boolean,
    val shouldDisplayAnswer: Boolean,
    val mathjaxBaseUrl: String,
    val fontsBaseUrl: String
) : BaseMustacheData(webResourcesBaseUrl = mathjaxBaseUrl, fontResourcesBaseUrl = fontsBaseUrl) {

    companion object {
        /**
         * A question counts as answered when its status is CORRECT or INCORRECT; only then do the
         * pages show the correction.
         */
        @JvmStatic
        fun create(mathjaxBaseUrl: String,
                   fontsBaseUrl: String,
                   question: Question,
                   rightAnswerTitle: String?,
                   wrongAnswerTitle: String?,
                   givenAnswerTitle: String?,
                   questionStatus: QuestionProgressionStatus?,
                   rightChoicesIndexes: String?,
                   selectedChoicesIndexes: String?,
                   hasMultipleRightAnswers: Boolean,
                   correctAnswerWording: String?): QuestionMustacheItem {
            val isAnswered = QuestionProgressionStatus.CORRECT == questionStatus || QuestionProgressionStatus.INCORRECT == questionStatus
            return QuestionMustacheItem(
                body = question.content,
                wording = null,
                explanation = question.explanation,
                isMultiChoice = question.isMultichoice,
                choices = question.choices.mapIndexed { index, choice -> QuestionChoiceOptimMustacheItem(index, choice.content, choice.isRight) },
                isAnswered = isAnswered,
                shouldDisplayAnswer = isAnswered,
                mathjaxBaseUrl = mathjaxBaseUrl,
                fontsBaseUrl = fontsBaseUrl)
        }
    }
}
