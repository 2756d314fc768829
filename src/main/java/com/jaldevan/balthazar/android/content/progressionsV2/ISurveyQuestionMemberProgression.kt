package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.SurveyItemType

/**
 * Old QUIZ to remove. Kept only for progressions migration for v7.0
 */
@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
interface ISurveyQuestionMemberProgression : IQuestionProgression {

    /**
     * Survey item type of this question.
     */
    fun type(): SurveyItemType
}
