/*
 * Holds a multiple-choice survey question's progression, marked deprecated, as the chosen response
 * indexes; the question counts as answered once at least one index is chosen.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.SurveyItemType

@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
data class SurveyQuestionMultichoiceMemberProgression(
    val id: String,
    val responsesIndexes: List<Int>
  ) : ISurveyQuestionMemberProgression {

  override fun isAnswered(): Boolean {
    return responsesIndexes.isNotEmpty()
  }

  override fun id(): String {
    return id
  }

  override fun type(): SurveyItemType {
    return SurveyItemType.MULTICHOICE
  }
}
