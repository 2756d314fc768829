/*
 * Function object that returns true only for question items that are QuestionAdItem instances, and
 * false for every other item.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad.QuestionAdItem

internal object AddAdsToItemListPredicate : (IQuestionItem) -> Boolean {
    override fun invoke(questionItem: IQuestionItem): Boolean {
        return questionItem is QuestionAdItem
    }
}
