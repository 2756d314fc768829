/*
 * Holds a member's progression for a deprecated survey quiz: book id, optional status, question
 * count, and each question's progression keyed in a mutable map.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
class SurveyQuizMemberProgression(
  val libraryBookId: String?,
  var status: QuizProgressionStatus? = null,
  val totalQuestions: Int,
  val questionsProgressions: MutableMap<String, ISurveyQuestionMemberProgression> = mutableMapOf()
) : ProgressionV2()
